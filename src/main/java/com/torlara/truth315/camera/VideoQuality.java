package com.torlara.truth315.camera;

/**
 * 录像质量：视频码率
 */
public enum VideoQuality {
	LOW(500000);

	private final int bitRate;

	VideoQuality(int bitRate) {
		this.bitRate = bitRate;
	}

	public int getBitRate() {
		return bitRate;
	}
}
