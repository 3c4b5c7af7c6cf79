package com.torlara.truth315.model;

/**
 * 用户头像信息
 */
public class HeadInfo {

	private String userId; // 用户ID
	private String account; // 账号
	private String picExtend; // 图片扩展名
	private String picContent; // 图片内容（Base64）

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPicExtend() {
		return picExtend;
	}

	public void setPicExtend(String picExtend) {
		this.picExtend = picExtend;
	}

	public String getPicContent() {
		return picContent;
	}

	public void setPicContent(String picContent) {
		this.picContent = picContent;
	}

	/** 图片内容，同picContent */
	public void setImageData(String imageData) {
		this.picContent = imageData;
	}

	/** 图片内容，同picContent */
	public String getPortrait() {
		return picContent;
	}

	/** 图片内容，同picContent */
	public String getPortraitData() {
		return picContent;
	}
}
