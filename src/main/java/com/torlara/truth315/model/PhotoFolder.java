package com.torlara.truth315.model;

import android.graphics.Bitmap;

/**
 * 图片/视频文件夹（媒体库中的一个bucket）
 */
public class PhotoFolder {

	private String bucketId; // 文件夹ID
	private String bucketName; // 文件夹名称
	private int count; // 文件数量
	private Bitmap thumbnail; // 封面缩略图

	/** 文件夹ID，同bucketId */
	public String getId() {
		return bucketId;
	}

	/** 文件夹ID，同bucketId */
	public String getFolderId() {
		return bucketId;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	/** 文件夹名称，同bucketName */
	public String getName() {
		return bucketName;
	}

	/** 文件夹名称，同bucketName */
	public String getFolderName() {
		return bucketName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	/** 封面，同thumbnail */
	public Bitmap getCover() {
		return thumbnail;
	}

	/** 封面，同thumbnail */
	public void setCover(Bitmap cover) {
		this.thumbnail = cover;
	}
}
