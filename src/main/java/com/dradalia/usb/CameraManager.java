package com.dradalia.usb;

import android.hardware.usb.UsbDevice;

/**
 * The camera the user picked in the menu; it counts only while it is still attached.
 */
public class CameraManager {
	private final UsbMonitor monitor;
	private UsbDevice selectedCamera;

	public CameraManager(UsbMonitor monitor) {
		this.monitor = monitor;
	}

	public void selectDevice(UsbDevice device) {
		selectedCamera = device;
	}

	public boolean hasSelectedCamera() {
		return selectedCamera != null && monitor.getDeviceList().contains(selectedCamera);
	}

	public UsbDevice getSelectedCamera() {
		return selectedCamera;
	}
}
