package com.dradalia.usb;

import android.hardware.usb.UsbDevice;

/**
 * What UsbMonitor reports: a camera attached, a device opened (connect) or closed (disconnect),
 * a device removed (its control block when it was open, else null).
 */
public interface DeviceListener {
	void onAttach(UsbDevice device);

	void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

	void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

	void onDeviceRemoved(UsbDevice device, UsbControlBlock ctrlBlock);
}
