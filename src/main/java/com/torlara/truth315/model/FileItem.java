package com.torlara.truth315.model;

/**
 * 省、市、区列表中的一项
 */
public class FileItem {

	private String id; // 编号
	private String name; // 名称

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
