/*
 * Runnable that binds a connected UVC camera to the preview TextureView and configures it: it sets
 * the preview surface, reads the device info, applies the resolution saved for this camera, loads
 * two watermark buffers and, when auto start is on, starts the preview. On success it registers
 * the camera in the registry, calls setRecording and the preview-started hook. Every normal return
 * sets the vault monitor state back to 0. The device index it reads is the one
 * UsbMonitorListener.onConnect stored.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.view.Surface;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.TraceLog;
import com.dradalia.camerafi.VaultDeviceInfo;

import java.util.List;

public class PreviewStarter implements Runnable {
	
	final CameraFi camera;
	
	public PreviewStarter(CameraFi camera) {
		this.camera = camera;
	}
	

	@Override
	public void run() {
		TraceLog.l(TraceLog.getMethodName(), "run()");

		TraceLog.l(TraceLog.getMethodName(), "created UVCCamera -> VID : %x, PID : %x", CameraFi.uvcCameraFor(camera).getVID(), CameraFi.uvcCameraFor(camera).getPID());

		SurfaceTexture texture = CameraFi.textureViewFor(camera).getSurfaceTexture();
		// The Surface is stored on the camera first, then read back through previewSurfaceFor for
		// setPreviewDisplay.
		CameraFi.setPreviewSurface(camera, new Surface(texture));

		int result = -1;


		// Zero means success; any other value aborts before any resolution or watermark setup.
		result = CameraFi.uvcCameraFor(camera).setPreviewDisplay(CameraFi.previewSurfaceFor(camera));

		if (result != 0) {
			TraceLog.l(TraceLog.getMethodName(), "setPreviewDisplay fail : " + result);
			CameraFi.vaultMonitorFor(camera).state.set(0);
			return;
		} else {
			CameraFi.getCameraUtil().getCurrentDevice();
			List<UsbDevice> deviceList = camera.getUSBMonitor().getDeviceList();

			// Index comes from onConnect; the camera may have been unplugged since then.
			if (camera.getCurCameraLocation() >= deviceList.size()) {
				CameraFi.vaultMonitorFor(camera).state.set(0);
				return;
			}
			UsbDevice device = deviceList.get(camera.getCurCameraLocation());

			String productName = CameraFi.getReportedProductName(device);
			// The key is the IDs as zero-padded uppercase hex plus the product name, e.g. vendor
			// 0x1234, product 0xAB and name Cam give 1234_00AB_Cam; ResolutionPrefs looks up the
			// saved index by it.
			String cameraKey = String.format("%04X_%04X_%s", device.getVendorId(), device.getProductId(), productName);

			// Buffer of 1021 ints that getUVCDevInfo fills and parseVaultDeviceInfo then reads.
			int[] devinfo = new int[1024 - 3];
			camera.getUVCDevInfo(devinfo);
			camera.parseVaultDeviceInfo(devinfo);

			// A camera with no saved entry gets index 0.
			int resolutionIndex = ResolutionPrefs.getResolution(CameraFi.appContext, cameraKey);
			CameraFi.getCameraUtil().setDeviceIndex(resolutionIndex);

			VaultDeviceInfo vaultDeviceInfo = CameraFi.getCameraUtil().getCurrentDevice();

			TraceLog.l(TraceLog.getMethodName(), "vaultDeviceInfo %d, %d, %d, %d",
					vaultDeviceInfo.getFormat(),
					vaultDeviceInfo.getWidth(),
					vaultDeviceInfo.getHeight(),
					vaultDeviceInfo.getFrameRate());

			CameraFi.uvcCameraFor(camera).SetResolution(vaultDeviceInfo.getFrameRate(),
					vaultDeviceInfo.getFormat(),
					vaultDeviceInfo.getWidth(),
					vaultDeviceInfo.getHeight());

	
			// Frame size is a pixel count, e.g. 1280 x 720 gives 921600.
			CameraFi.setFrameSize(camera, vaultDeviceInfo.getWidth() * vaultDeviceInfo.getHeight());

			byte[] bWCByte = CameraFi.createWatermarkBuffer(camera, CameraFi.watermarkSourceFor(camera));
			CameraFi.uvcCameraFor(camera).SetWaterMarkBuf1(bWCByte, CameraFi.WATERMARK_BUF1_SIZE);

			WatermarkImage watermarkImage = new WatermarkImage();
			byte[] bWaterMarkByte = watermarkImage.renderWatermarkPixels(CameraFi.getAppContext(), vaultDeviceInfo.getWidth(), vaultDeviceInfo.getHeight(), 32);
			// Four bytes per pixel, e.g. a 200 x 50 watermark gives 40000 bytes; the same width *
			// 4 is passed as the row stride below.
			int nWMArray = watermarkImage.getWidth() * watermarkImage.getHeight() * 4;

			// When rendering returns null, the second watermark is not set up and the preview
			// continues without it.
			if(bWaterMarkByte != null)
			{
				CameraFi.uvcCameraFor(camera).SetWaterMarkInit(watermarkImage.getOffsetX(), watermarkImage.getOffsetY(), watermarkImage.getWidth(), watermarkImage.getHeight(), watermarkImage.getWidth() * 4);
				CameraFi.uvcCameraFor(camera).SetWaterMarkBuf(bWaterMarkByte, nWMArray);
			}


			// With auto start off, result still holds the 0 from setPreviewDisplay, so the success
			// branch below runs without startPreview having been called.
			if (CameraFi.previewConfigFor(camera).isAutoStart())
			{
				CameraFi.prepareStartFor(camera);
				result = CameraFi.uvcCameraFor(camera).startPreview();
			}


			if (result != 0) {
				TraceLog.l(TraceLog.getMethodName(), "startPreview fail : " + result);
				CameraFi.vaultMonitorFor(camera).state.set(0);
				return;
			} else {
				CameraFi.cameraRegistryFor(camera).attachCamera(CameraFi.uvcCameraFor(camera));
				TraceLog.l(TraceLog.getMethodName(), "setRecording(); S->");
				camera.setRecording();
				TraceLog.l(TraceLog.getMethodName(), "setRecording(); <-E");

				CameraFi.onPreviewStartedFor(camera);
	
				TraceLog.l(TraceLog.getMethodName(), "run end");

	

			}
			// Reached after success as well, so the state is 0 on every path that returns
			// normally.
			CameraFi.vaultMonitorFor(camera).state.set(0);
		}

	}

}
