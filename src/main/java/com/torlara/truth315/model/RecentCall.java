package com.torlara.truth315.model;

/**
 * 通话记录中的一条
 */
public class RecentCall {

	private String name; // 姓名
	private String number; // 电话号码
	private String detail; // 通话时间
	private int type; // 通话类型

	public RecentCall(String name, String number, String detail, int type) {
		this.name = name;
		this.number = number;
		this.detail = detail;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getDetail() {
		return detail;
	}
}
