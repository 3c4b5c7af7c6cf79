package com.torlara.truth315.model;

/**
 * 短信会话（一个联系人的短信）
 */
public class SmsContact {

	private int groupId; // 会话ID
	private int smsCount; // 短信数量
	private String contactName; // 联系人姓名
	private String phoneNumber; // 电话号码
	private String lastMessage; // 最后一条短信
	private String lastDate; // 最后一条短信的时间

	public SmsContact(int groupId, int smsCount, String contactName,
			String phoneNumber, String lastMessage, String lastDate) {
		this.groupId = groupId;
		this.smsCount = smsCount;
		this.contactName = contactName;
		this.phoneNumber = phoneNumber;
		this.lastMessage = lastMessage;
		this.lastDate = lastDate;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getSmsCount() {
		return smsCount;
	}

	public String getContactName() {
		return contactName;
	}

	/** 联系人姓名，同contactName */
	public String getName() {
		return contactName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	/** 电话号码，同phoneNumber */
	public String getNumber() {
		return phoneNumber;
	}
}
