package com.torlara.truth315.model;

/**
 * 短信验证码请求（SMSInfo）
 */
public class ListRequest {

	private String receive; // 接收验证码的手机号
	private String verifyCode; // 验证码
	private int smsType; // 短信类型：1注册，2绑定手机，3找回密码
	private int toolType; // 客户端类型
	private String userAccount; // 用户账号
	private String exitsMbPhone; // 是否检查手机号已绑定

	public String getReceive() {
		return receive;
	}

	/** 手机号，同receive */
	public void setMobile(String mobile) {
		this.receive = mobile;
	}

	/** 手机号，同receive */
	public void setPhone(String phone) {
		this.receive = phone;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	/** 验证码，同verifyCode */
	public void setCode(String code) {
		this.verifyCode = code;
	}

	public int getSmsType() {
		return smsType;
	}

	/** 短信类型，同smsType */
	public void setType(int type) {
		this.smsType = type;
	}

	/** 短信类型，同smsType */
	public void setRequestType(int requestType) {
		this.smsType = requestType;
	}

	public int getToolType() {
		return toolType;
	}

	/** 客户端类型，同toolType */
	public void setClientType(int clientType) {
		this.toolType = clientType;
	}

	/** 客户端类型，同toolType */
	public void setSubType(int subType) {
		this.toolType = subType;
	}

	/** 客户端类型，同toolType */
	public void setChannel(int channel) {
		this.toolType = channel;
	}

	public String getUserAccount() {
		return userAccount;
	}

	/** 用户账号，同userAccount */
	public void setExtra(String extra) {
		this.userAccount = extra;
	}

	/** 用户账号，同userAccount */
	public void setToken(String token) {
		this.userAccount = token;
	}

	public String getExitsMbPhone() {
		return exitsMbPhone;
	}

	/** 是否检查手机号已绑定，同exitsMbPhone */
	public void setCheckFlag(String checkFlag) {
		this.exitsMbPhone = checkFlag;
	}

	/** 同exitsMbPhone */
	public void setRemark(String remark) {
		this.exitsMbPhone = remark;
	}

	/** 同exitsMbPhone */
	public void setMessage(String message) {
		this.exitsMbPhone = message;
	}
}
