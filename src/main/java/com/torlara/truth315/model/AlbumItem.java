package com.torlara.truth315.model;

import android.graphics.Bitmap;

/**
 * 头像选择列表中的一张图片
 */
public class AlbumItem {

	private long id; // 媒体库ID
	private String bucketId; // 所在文件夹ID
	private String bucketName; // 所在文件夹名称
	private String displayName; // 显示名称
	private String path; // 文件路径
	private int mediaType; // 媒体类型
	private Bitmap thumbnail; // 缩略图

	public void setId(long id) {
		this.id = id;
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

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}
}
