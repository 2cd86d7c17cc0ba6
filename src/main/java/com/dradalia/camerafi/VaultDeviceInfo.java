package com.dradalia.camerafi;

/**
 * One video format of a camera as the native device info lists it: format code (9 MJPEG,
 * 3 YUYV), frame size and frame rate.
 */
public class VaultDeviceInfo {
	private int format;
	private int width;
	private int height;
	private int frameRate;

	public void setAll(int format, int width, int height, int frameRate) {
		this.format = format;
		this.width = width;
		this.height = height;
		this.frameRate = frameRate;
	}

	public int getFormat() {
		return format;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getFrameRate() {
		return frameRate;
	}
}
