package com.torlara.truth315.model;

import java.io.Serializable;

/**
 * 相册中的一张图片或一段视频
 */
public class AlbumFile implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id; // 媒体库ID
	private String name; // 显示名称
	private String path; // 文件路径
	private byte[] thumbnail; // 缩略图

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public byte[] getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}
}
