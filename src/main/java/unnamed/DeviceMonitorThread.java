/*
 * Background poller that, every 500 ms while no UVC camera is bound to the given CameraFi, looks
 * for an attached USB camera and starts the permission request for it. Before asking, it must win
 * the vault monitor's tryAcquire; if that fails, this round of the scan is dropped. After a
 * request it blocks in waitForDetach until UsbMonitorListener.onDeviceRemoved calls signalDetach.
 * Setting stopped ends the loop after the current sleep; an interrupt or any other exception also
 * ends it through the catch.
 */
package unnamed;

import android.hardware.usb.UsbDevice;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.TraceLog;

import java.util.List;

public class DeviceMonitorThread extends Thread {
	
	final CameraFi camera;
	/**
	 * Volatile so that a stop request written by another thread is seen by the loop without
	 * locking.
	 */
	public volatile boolean stopped = false;
	
	private DeviceMonitorThread(CameraFi camera) {
		this.camera = camera;
	}

	// Access constructor used by CameraFi; the second argument is ignored.
	public DeviceMonitorThread(CameraFi camera, DeviceMonitorThread ignored) {
		this(camera);
	}


	@Override
	public void run() {
		// No Runnable is passed to Thread by the constructor, so this super call does nothing.
		super.run();
		TraceLog.s(TraceLog.getMethodName());

		try {
			while (!stopped) {
				Thread.sleep(500);

				// Scanning only happens while no UVC camera is bound; once one exists the loop
				// just keeps sleeping.
				if (CameraFi.uvcCameraFor(camera) == null) {
					// check if there is already connected UVC device

					List<UsbDevice> list = CameraFi.mUSBMonitor.getDeviceList();

					int deviceSize = list.size();
					if ( deviceSize > 0 ) {
						for (int i = 0; i < deviceSize; i++) {

							UsbDevice device = list.get(i);

							TraceLog.l(TraceLog.getMethodName(), "deviceClass : %d DeviceSubClass : %d",  device.getDeviceClass(), device.getDeviceSubclass());

							if( CameraFi.mUSBMonitor.isCameraDevice(device) ) {

								boolean canUse = CameraFi.canUseCamera(CameraFi.getAppContext());

								// A camera device that fails these checks is skipped and the scan
								// moves on to the next device; the breaks below leave only the for
								// loop, so polling resumes after the next sleep.
								if(canUse && CameraFi.textureViewFor(camera).getSurfaceTexture() != null) {

									if (CameraFi.vaultMonitorFor(camera).tryAcquire()) {

										if (CameraFi.mUSBMonitor.isSupported(device)) {
											CameraFi.mUSBMonitor.requestPermission(device);
											TraceLog.l(TraceLog.getMethodName(), "Dettach waiting");
											CameraFi.vaultMonitorFor(camera).waitForDetach();
											TraceLog.l(TraceLog.getMethodName(), "Dettach waiting exit");
											break;
										} else {

											CameraFi.showNotSupportedDialog(device, 2);

											break;
										}
									} else {

										TraceLog.l(TraceLog.getMethodName(), "Already run from another thread");
										break;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			TraceLog.l(TraceLog.getMethodName(), "DeviceMonitorThread run %s", e.toString());
		}

		TraceLog.e(TraceLog.getMethodName());
	}
}
