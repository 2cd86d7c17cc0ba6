/*
 * Watches the USB host and reports camera attach, connect, disconnect and removal to its
 * DeviceListener. register() creates the permission PendingIntent and registers the receiver; a
 * non-null permissionIntent marks the monitor as registered. requestPermission either connects at
 * once or waits for the permission broadcast. Each connect goes through processConnect, which
 * reuses or creates one UsbControlBlock per device in ctrlBlocks. On detach an open block is
 * reported, closed and dropped from the map. Access to ctrlBlocks locks the map itself, separately
 * from the monitor's own lock.
 */
package com.dradalia.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.dradalia.camerafi.TraceLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Watches the USB host: lists devices, tells cameras apart, asks permission, opens devices and
 * reports attach, connect, disconnect and removal to its DeviceListener.
 */
public class UsbMonitor {
	/**
	 * setPackage makes the request intent explicit, so the permission answer goes only to this
	 * app's receiver.
	 */
	private static final String ACTION_USB_PERMISSION = "com.dradalia.usb.USB_PERMISSION";
	// Interface Association (misc class 239, subclass 2) is how composite UVC cameras present.
	private static final int SUBCLASS_IAD = 2;
	/**
	 * It has the same value as SUBCLASS_IAD but is compared against an interface's subclass, not
	 * the device's.
	 */
	private static final int SUBCLASS_VIDEO_STREAMING = 2;

	private final Context context;
	private final UsbManager usbManager;
	private final DeviceListener listener;
	/**
	 * One block per opened device; every read and write of it locks on the map itself.
	 */
	private final Map<UsbDevice, UsbControlBlock> ctrlBlocks = new HashMap<UsbDevice, UsbControlBlock>();
	private PendingIntent permissionIntent;

	private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a device extra is dropped, and that includes a permission
			// answer.
			UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			if (device == null)
				return;
			String action = intent.getAction();
			TraceLog.l(TraceLog.getMethodName(), "%s %s", action, device.getDeviceName());
			if (ACTION_USB_PERMISSION.equals(action)) {
				if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
					processConnect(device);
			} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				if (isCameraDevice(device))
					listener.onAttach(device);
			} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				// On detach an open device is reported to onDisconnect before its block is closed,
				// so the listener still sees the connection open. close() then removes the block
				// from the map. onDeviceRemoved follows in every case, with null for a device that
				// was never opened.
				UsbControlBlock ctrlBlock;
				// The lock covers only the lookup and is never held while the listener is called.
				synchronized (ctrlBlocks) {
					ctrlBlock = ctrlBlocks.get(device);
				}
				if (ctrlBlock != null) {
					listener.onDisconnect(device, ctrlBlock);
					ctrlBlock.close();
				}
				listener.onDeviceRemoved(device, ctrlBlock);
			}
		}
	};

	public UsbMonitor(Context context, DeviceListener listener) {
		this.context = context.getApplicationContext();
		this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		this.listener = listener;
	}

	UsbManager getUsbManager() {
		return usbManager;
	}

	public synchronized void register() {
		// permissionIntent doubles as the registered flag, so a second register() does nothing.
		if (permissionIntent != null)
			return;
		Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
		// From Android 12 (S) on the flag is FLAG_MUTABLE, so the system can add the device and
		// granted extras to the broadcast.
		permissionIntent = PendingIntent.getBroadcast(context, 0, intent,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		// From Android 13 (TIRAMISU) on the receiver is registered as not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(usbReceiver, filter);
	}

	public synchronized void unregister() {
		if (permissionIntent == null)
			return;
		context.unregisterReceiver(usbReceiver);
		permissionIntent = null;
	}

	public List<UsbDevice> getDeviceList() {
		// This returns a snapshot copy, which CameraManager checks with contains() to see whether
		// the chosen camera is still attached.
		return new ArrayList<UsbDevice>(usbManager.getDeviceList().values());
	}

	public boolean isCameraDevice(UsbDevice device) {
		// A device counts as a camera when its device class is video, when it is misc class with
		// subclass 2, or when any of its interfaces has video class.
		if (device.getDeviceClass() == UsbConstants.USB_CLASS_VIDEO
				|| (device.getDeviceClass() == UsbConstants.USB_CLASS_MISC && device.getDeviceSubclass() == SUBCLASS_IAD))
			return true;
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO)
				return true;
		}
		return false;
	}

	/**
	 * A camera the native layer can stream from: it has a video streaming interface.
	 */
	public boolean isSupported(UsbDevice device) {
		// This check is stricter than isCameraDevice: a device passes only with a video interface
		// whose subclass is streaming.
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			UsbInterface intf = device.getInterface(i);
			if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO
					&& intf.getInterfaceSubclass() == SUBCLASS_VIDEO_STREAMING)
				return true;
		}
		return false;
	}

	public boolean hasPermission(UsbDevice device) {
		return usbManager.hasPermission(device);
	}

	/**
	 * Opens the device at once when permission is held; otherwise asks the user, and the answer
	 * comes back as a broadcast.
	 */
	public synchronized void requestPermission(UsbDevice device) {
		// When permission is already held, onConnect is called right away on the caller's thread.
		// Otherwise it comes later from the receiver, and only if the user grants permission.
		if (usbManager.hasPermission(device)) {
			processConnect(device);
		} else {
			if (permissionIntent == null)
				register();
			usbManager.requestPermission(device, permissionIntent);
		}
	}

	private void processConnect(UsbDevice device) {
		UsbControlBlock ctrlBlock;
		boolean createNew = false;
		synchronized (ctrlBlocks) {
			ctrlBlock = ctrlBlocks.get(device);
			// A device that is already open reuses its block and reports createNew false, so
			// repeated requests never open a second connection.
			if (ctrlBlock == null) {
				ctrlBlock = new UsbControlBlock(this, device);
				ctrlBlocks.put(device, ctrlBlock);
				createNew = true;
			}
		}
		listener.onConnect(device, ctrlBlock, createNew);
	}

	void removeControlBlock(UsbDevice device, UsbControlBlock ctrlBlock) {
		synchronized (ctrlBlocks) {
			// The entry is removed only when the map still holds this very block, so closing a
			// stale block cannot drop a newer block for the same device.
			if (ctrlBlocks.get(device) == ctrlBlock)
				ctrlBlocks.remove(device);
		}
	}
}
