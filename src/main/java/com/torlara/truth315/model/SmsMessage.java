package com.torlara.truth315.model;

/**
 * 一条短信
 */
public class SmsMessage {

	private int groupId; // 会话ID
	private String phoneNumber; // 对方号码
	private String body; // 短信内容
	private String date; // 时间
	private int type; // 短信类型：1接收，2发送
	private boolean header; // 是否为日期分隔行

	public SmsMessage(int groupId, String phoneNumber, String body,
			String date, int type) {
		this.groupId = groupId;
		this.phoneNumber = phoneNumber;
		this.body = body;
		this.date = date;
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	/** 短信内容，同body */
	public String getContent() {
		return body;
	}

	public String getDate() {
		return date;
	}

	/** 时间，同date */
	public String getTime() {
		return date;
	}

	/** 收件箱中的短信（type为1） */
	public boolean isReceived() {
		return type == 1;
	}

	public boolean isHeader() {
		return header;
	}
}
