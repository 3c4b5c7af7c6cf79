package com.torlara.truth315.camera;

/**
 * 录像分辨率
 */
public enum VideoResolution {
	RES_480P(640, 480);

	private final int width;
	private final int height;

	VideoResolution(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
