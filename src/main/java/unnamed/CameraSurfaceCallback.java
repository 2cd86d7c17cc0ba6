/*
 * Links USB camera handling to the life of a TextureView surface. When the surface becomes
 * available, it clears CameraFi's destroyed flag and looks for a USB camera to request permission
 * for. When the surface is destroyed, it sets the flag and releases an external camera. The USB
 * monitor, vault monitor and camera manager are taken from CameraFi once in the constructor, so
 * CameraFi must provide them before this listener is built.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.view.TextureView;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.TraceLog;
import com.dradalia.usb.CameraManager;
import com.dradalia.usb.UsbMonitor;

import java.util.List;

public class CameraSurfaceCallback implements TextureView.SurfaceTextureListener{

	private CameraFi cameraFi = null;
	private UsbMonitor usbMonitor = null;
	private VaultMonitor vaultMonitor = null;
	private CameraManager cameraManager = null;
	
	public CameraSurfaceCallback(CameraFi cameraFi) {
		TraceLog.s(TraceLog.getMethodName());
		
		this.cameraFi = cameraFi;
		this.usbMonitor = this.cameraFi.getUSBMonitor();
		this.vaultMonitor = this.cameraFi.getVaultMonitor();
		this.cameraManager = this.cameraFi.getCameraManager();
		
		TraceLog.e(TraceLog.getMethodName());
	}
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

		TraceLog.s(TraceLog.getMethodName());
		
		// Reset before detection, so the static flag already reads false when a permission request
		// is made.
		CameraFi.bOnSurfaceTextureDestroyed = false;
		TraceLog.l(TraceLog.getMethodName(), "CameraFi.bOnSurfaceTextureDestroyed : " + CameraFi.bOnSurfaceTextureDestroyed);
		
		detectUsbCamera();
		TraceLog.e(TraceLog.getMethodName());
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		TraceLog.s(TraceLog.getMethodName());
		
		TraceLog.e(TraceLog.getMethodName());
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		
		TraceLog.s(TraceLog.getMethodName());
		
		CameraFi.bOnSurfaceTextureDestroyed = true;
		TraceLog.l(TraceLog.getMethodName(), "CameraFi.bOnSurfaceTextureDestroyed : " + CameraFi.bOnSurfaceTextureDestroyed);
		releaseExternalCamera();
		
		TraceLog.e(TraceLog.getMethodName());
		// Returning true tells TextureView that the SurfaceTexture may be released after this
		// returns.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
	
	/**
	 * Acts only when CameraFi.mIsExternal is set: it stops recording, unregisters the USB monitor
	 * and then releases the camera.
	 */
	public void releaseExternalCamera() {
		TraceLog.s(TraceLog.getMethodName());
		if (CameraFi.mIsExternal) {
			cameraFi.stopRecording();
			usbMonitor.unregister();
			cameraFi.ReleaseCamera();
		}
		TraceLog.e(TraceLog.getMethodName());
	}
	
	public void detectUsbCamera() {
		TraceLog.s(TraceLog.getMethodName());
    	// The monitor is registered before the device list is read, on every call, including when
    	// a previously selected camera is used.
    	usbMonitor.register();
    	List<UsbDevice> deviceList = this.usbMonitor.getDeviceList();
    	int deviceCount = deviceList.size();
    	UsbDevice device = null;
    	
    	// With no camera selected, only the first camera-class device is tried. The loop breaks
    	// after it whether or not the interlock check passes.
    	if (!cameraManager.hasSelectedCamera()) {
    		if (deviceCount > 0 && cameraFi.IsBlockMode() == false) {
    			for (int i = 0;i < deviceCount;i++) {
    				device = deviceList.get(i);
    				if (this.usbMonitor.isCameraDevice(device)) {
    					TraceLog.l(TraceLog.getMethodName(), "VID : 0x%04x, PID : 0x%04x\n", device.getVendorId(), device.getProductId());
    					if (vaultMonitor.tryAcquire()) {
    						if (this.usbMonitor.isSupported(device)) {
    							this.usbMonitor.requestPermission(device);
    						} else {
        						// An unsupported camera gets a dialog instead of a permission
        						// request, even though tryAcquire has already succeeded.
        						CameraFi.showNotSupportedDialog(device, 1);
    						}
    						break;
    					} else {
    						TraceLog.l(TraceLog.getMethodName(), "mVaultMonitor.InterlockCompare() == false\n");
    						break;
    					}
    				}
    			}
    		}
    	} else {
    		TraceLog.l(TraceLog.getMethodName(), "mCameraManager.getSelectedCamera() : %x, %x", cameraManager.getSelectedCamera().getVendorId(), cameraManager.getSelectedCamera().getProductId());
    		// A previously selected camera skips the block-mode, camera-class, vault and support
    		// checks and goes straight to a permission request.
    		this.usbMonitor.requestPermission(cameraManager.getSelectedCamera());
    	}
		TraceLog.e(TraceLog.getMethodName());
	}
}
