package com.torlara.truth315.model;

/**
 * 用户资料。服务器没有给出的项保持"未设置"（数值为-1），界面据此显示未设置。
 */
public class ExtraUserInfo {

	private static final String UNSET = "未设置";

	private String nickname = UNSET; // 昵称
	private int sex = -1; // 性别：0男，1女
	private String dateOfBirth = UNSET; // 出生日期
	private int job = -1; // 职业
	private String province = UNSET; // 省
	private String city = UNSET; // 市
	private String county = UNSET; // 区/县
	private int age = -1; // 年龄
	private String phone = UNSET; // 手机
	private String email = UNSET; // 邮箱
	private String idCard = UNSET; // 身份证号
	private String address = UNSET; // 地址
	private String introduction = UNSET; // 个人简介

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/** 性别，同sex */
	public int getGender() {
		return sex;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public int getJob() {
		return job;
	}

	public void setJob(int job) {
		this.job = job;
	}

	/** 职业，同job */
	public int getOccupation() {
		return job;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	/** 区/县，同county */
	public String getDistrict() {
		return county;
	}

	public int getAge() {
		return age;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getAddress() {
		return address;
	}

	public String getIntroduction() {
		return introduction;
	}
}
