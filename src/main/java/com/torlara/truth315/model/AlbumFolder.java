package com.torlara.truth315.model;

import java.io.Serializable;

/**
 * 相册文件夹（媒体库中的一个bucket）
 */
public class AlbumFolder implements Serializable {
	private static final long serialVersionUID = 1L;

	private long bucketId; // 文件夹ID
	private String bucketName; // 文件夹名称
	private long imageId; // 封面图片ID
	private String imageName; // 封面图片名称
	private String imagePath; // 封面图片路径
	private int imageCount; // 文件数量

	public long getBucketId() {
		return bucketId;
	}

	public void setBucketId(long bucketId) {
		this.bucketId = bucketId;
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

	public void setImageId(long imageId) {
		this.imageId = imageId;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/** 封面路径，同imagePath */
	public String getCoverPath() {
		return imagePath;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	/** 文件数量，同imageCount */
	public int getFileCount() {
		return imageCount;
	}
}
