package com.torlara.truth315.camera;

import java.io.Serializable;

/**
 * 录像配置：分辨率、质量、最长时间（秒）和最大文件大小（MB），小于等于0表示不限
 */
public class CaptureConfiguration implements Serializable {
	private static final long serialVersionUID = 1L;

	private VideoResolution resolution;
	private VideoQuality quality;
	private int maxDuration;
	private int maxFileSize;

	public CaptureConfiguration(VideoResolution resolution, VideoQuality quality, int maxDuration, int maxFileSize) {
		this.resolution = resolution;
		this.quality = quality;
		this.maxDuration = maxDuration;
		this.maxFileSize = maxFileSize;
	}

	public VideoResolution getResolution() {
		return resolution;
	}

	public VideoQuality getQuality() {
		return quality;
	}

	public int getMaxDuration() {
		return maxDuration;
	}

	public int getMaxFileSize() {
		return maxFileSize;
	}
}
