package com.torlara.truth315.model;

/**
 * 文件夹中的文件总数
 */
public class FileList {

	private String folderId; // 文件夹ID
	private int total; // 文件总数

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/** 文件总数，同total */
	public int getTotalCount() {
		return total;
	}
}
