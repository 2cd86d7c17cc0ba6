/*
 * Wraps one USB device that is opened through the monitor's UsbManager as soon as the block is
 * built. It hands the native camera the device's ids, path, file descriptor and raw descriptors,
 * packed into a USBDeviceInfo. close() releases the connection and takes the block out of the
 * monitor's map.
 */
package com.dradalia.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.dradalia.camerafinative.USBDeviceInfo;

/**
 * One opened USB device: its connection and what the native camera needs to use it.
 */
public class UsbControlBlock {
	private final UsbMonitor monitor;
	private final UsbDevice device;
	private UsbDeviceConnection connection;

	public UsbControlBlock(UsbMonitor monitor, UsbDevice device) {
		this.monitor = monitor;
		this.device = device;
		// openDevice returns null when the device cannot be opened; the getters below then fall
		// back to -1 and an empty array instead of throwing.
		this.connection = monitor.getUsbManager().openDevice(device);
	}

	public UsbDevice getDevice() {
		return device;
	}

	public int getVendorId() {
		return device.getVendorId();
	}

	public int getProductId() {
		return device.getProductId();
	}

	public String getDeviceName() {
		return device.getDeviceName();
	}

	public int getFileDescriptor() {
		return connection != null ? connection.getFileDescriptor() : -1;
	}

	/**
	 * The descriptors the connection reads; none where it gives none.
	 */
	public byte[] getRawDescriptors() {
		byte[] raw = connection != null ? connection.getRawDescriptors() : null;
		return raw != null ? raw : new byte[0];
	}

	public USBDeviceInfo getDeviceInfo() {
		USBDeviceInfo info = new USBDeviceInfo();
		info.setVid(getVendorId());
		info.setPid(getProductId());
		info.setFd(getFileDescriptor());
		info.setDevPath(getDeviceName());
		info.setUsbRawDescriptor(getRawDescriptors());
		return info;
	}

	/**
	 * A second call finds the connection already null, so it only repeats the map removal, which
	 * then does nothing.
	 */
	public synchronized void close() {
		if (connection != null) {
			connection.close();
			connection = null;
		}
		// This runs after the connection is closed, so the block leaves the map only once it is no
		// longer usable.
		monitor.removeControlBlock(device, this);
	}
}
