package com.torlara.truth315.model;

/**
 * 通讯录联系人
 */
public class Contact {

	private String name; // 姓名
	private String number; // 电话号码
	private String sortKey; // 排序键

	public Contact(String name, String number, String sortKey) {
		this.name = name;
		this.number = number;
		this.sortKey = sortKey;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getSortKey() {
		return sortKey;
	}
}
