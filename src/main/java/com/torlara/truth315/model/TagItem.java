package com.torlara.truth315.model;

/**
 * 用户使用过的标签（userTagsTable的一行）
 */
public class TagItem {

	private String username; // 用户名
	private String tag; // 标签
	private int usedTimes; // 使用次数
	private long timestamp; // 最后使用时间

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/** 用户名，同username */
	public void setAccount(String account) {
		this.username = account;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/** 标签，同tag */
	public String getName() {
		return tag;
	}

	public int getUsedTimes() {
		return usedTimes;
	}

	public void setUsedTimes(int usedTimes) {
		this.usedTimes = usedTimes;
	}

	/** 使用次数，同usedTimes */
	public void setUseCount(int useCount) {
		this.usedTimes = useCount;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/** 最后使用时间，同timestamp */
	public void setLastUsedTime(long lastUsedTime) {
		this.timestamp = lastUsedTime;
	}
}
