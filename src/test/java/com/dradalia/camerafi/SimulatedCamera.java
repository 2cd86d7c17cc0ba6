// Stand-in for the USB camera hardware (the host's side): a simulated UVC camera on Robolectric's UsbManager.
package com.dradalia.camerafi;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsbManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the USB camera hardware, the host's side: a simulated UVC camera (a video
 * interface pair, class 14, and an audio interface pair, class 1) attached to Robolectric's
 * UsbManager with permission granted, and detached again with the broadcast Android sends. The
 * native side of the same camera is stubs/native (the vendor library stand-in).
 */
public final class SimulatedCamera {
	public static final int VENDOR_ID = 0x1d6c;
	public static final int PRODUCT_ID = 0x0103;
	public static final String DEVICE_NAME = "/dev/bus/usb/001/002";
	public static final String PRODUCT_NAME = "Simulated UVC Camera";
	public static final String SERIAL = "SIM0001";

	private final UsbDevice device;

	public SimulatedCamera() {
		this(DEVICE_NAME, VENDOR_ID, PRODUCT_ID);
	}

	public SimulatedCamera(String deviceName, int vendorId, int productId) {
		UsbConfiguration configuration = new UsbConfiguration(1, "UVC", 0x80, 250);
		configuration.setInterfaces(new Parcelable[] {
				new UsbInterface(0, 0, "Video Control", UsbConstants.USB_CLASS_VIDEO, 1, 0),
				new UsbInterface(1, 0, "Video Streaming", UsbConstants.USB_CLASS_VIDEO, 2, 0),
				new UsbInterface(2, 0, "Audio Control", UsbConstants.USB_CLASS_AUDIO, 1, 0),
				new UsbInterface(3, 0, "Audio Streaming", UsbConstants.USB_CLASS_AUDIO, 2, 0)});
		device = new UsbDevice.Builder(deviceName, vendorId, productId,
				UsbConstants.USB_CLASS_MISC, 2, 1, "Stand-in", PRODUCT_NAME, "1.00",
				new UsbConfiguration[] {configuration}, SERIAL, false, true, false, false, true)
				.build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return SERIAL;
					}
				});
	}

	public UsbDevice getDevice() {
		return device;
	}

	/** Plugs the camera in with permission granted and sends USB_DEVICE_ATTACHED. */
	public SimulatedCamera attach() {
		usbManager().addOrUpdateUsbDevice(device, true);
		send(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		return this;
	}

	/** Unplugs the camera and sends USB_DEVICE_DETACHED. */
	public void detach() {
		usbManager().removeUsbDevice(device);
		send(UsbManager.ACTION_USB_DEVICE_DETACHED);
	}

	private static ShadowUsbManager usbManager() {
		Context context = RuntimeEnvironment.getApplication();
		return shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE));
	}

	private void send(String action) {
		Intent intent = new Intent(action);
		intent.putExtra(UsbManager.EXTRA_DEVICE, device);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}
}
