/*
 * Ties the USB camera's lifetime to the preview TextureView's surface: when the surface becomes
 * available it registers the USB monitor and requests permission for a camera, and when the
 * surface is destroyed it unregisters the monitor and releases the camera. The static
 * CameraFi.bOnSurfaceTextureDestroyed flag is set to match each of these two events. The USB
 * monitor, vault monitor and camera manager are fetched once from the camera in the constructor,
 * so later replacements on the camera are not seen here.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.view.TextureView;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.TraceLog;

import java.util.List;

public class PreviewSurfaceListener implements TextureView.SurfaceTextureListener {

	private CameraFi camera;
	private com.dradalia.usb.UsbMonitor usbMonitor;
	private VaultMonitor vaultMonitor;
	private com.dradalia.usb.CameraManager cameraManager;

	public PreviewSurfaceListener(CameraFi camera) {
		TraceLog.s(TraceLog.getMethodName());
		this.camera = camera;
		this.usbMonitor = camera.getUSBMonitor();
		this.vaultMonitor = camera.getVaultMonitor();
		this.cameraManager = camera.getCameraManager();
		TraceLog.e(TraceLog.getMethodName());
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		TraceLog.s(TraceLog.getMethodName());

		TraceLog.e(TraceLog.getMethodName());
	}
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		TraceLog.s(TraceLog.getMethodName());

		CameraFi.bOnSurfaceTextureDestroyed = true;
		TraceLog.l(TraceLog.getMethodName(), "CameraFi.bOnSurfaceTextureDestroyed : " + CameraFi.bOnSurfaceTextureDestroyed);

		releaseCamera();

		TraceLog.e(TraceLog.getMethodName());
		// Returning true lets the TextureView release the SurfaceTexture itself after this call.
		return true;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		TraceLog.s(TraceLog.getMethodName());
		
		CameraFi.bOnSurfaceTextureDestroyed = false;
		TraceLog.l(TraceLog.getMethodName(), "CameraFi.bOnSurfaceTextureDestroyed : " + CameraFi.bOnSurfaceTextureDestroyed);
		startCamera();

		TraceLog.e(TraceLog.getMethodName());
	}

	public void releaseCamera() {
		TraceLog.s(TraceLog.getMethodName());
	
		// Undoes the register call made in startCamera.
		usbMonitor.unregister();
		camera.ReleaseCamera();
		TraceLog.e(TraceLog.getMethodName());
	}



	public void startCamera() {
		TraceLog.s(TraceLog.getMethodName());

		usbMonitor.register();
		List<UsbDevice> list = usbMonitor.getDeviceList();
		int deviceSize = list.size();

		// A camera already chosen through the camera manager skips the scan and gets its
		// permission request directly.
		if (!cameraManager.hasSelectedCamera()) {
			// With no devices, or in block mode, nothing is requested.
			if(deviceSize > 0 && !camera.IsBlockMode() ) {
				for ( int i = 0; i < deviceSize; i++ ) {
					UsbDevice device = list.get(i);

					if( usbMonitor.isCameraDevice(device) ) {
						TraceLog.l(TraceLog.getMethodName(), "VID : 0x%04x, PID : 0x%04x\n", device.getVendorId(), device.getProductId());
	
						// Only the first camera device in the list is considered: the break at the
						// end runs whether or not tryAcquire succeeds, and an unsupported device
						// gets the not-supported dialog instead of a permission request.
						if (vaultMonitor.tryAcquire()) {
	
							if (usbMonitor.isSupported(device)) {
	
								usbMonitor.requestPermission(device);
								break;
							}
							CameraFi.showNotSupportedDialog(device, 1);
						}
						break;
					}
				}
			}
		} else {
			TraceLog.l(TraceLog.getMethodName(),"mCameraManager.getSelectedCamera() : %x, %x",cameraManager.getSelectedCamera().getVendorId(),cameraManager.getSelectedCamera().getProductId() );
			usbMonitor.requestPermission(cameraManager.getSelectedCamera());
		}

		TraceLog.e(TraceLog.getMethodName());
	}
}
