/*
 * Receives the USB monitor's device callbacks for a CameraFi. Attach asks for permission; connect
 * records where the device sits in the monitor's list, stores its control block and starts preview
 * when canPreview allows; disconnect stops preview. Removal releases the camera, clears stored
 * devices, closes any dialog and, for a camera device, detaches it from the registry and signals
 * the vault monitor, waking DeviceMonitorThread from waitForDetach.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.widget.Toast;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.TraceLog;

import java.util.List;

public class UsbMonitorListener implements com.dradalia.usb.DeviceListener {
	
	final CameraFi camera;
	
	public UsbMonitorListener(CameraFi camera) {
		this.camera = camera;
	}
	
	@Override
	public void onAttach(UsbDevice device) {
		TraceLog.s(TraceLog.getMethodName());

		TraceLog.l(TraceLog.getMethodName(), "onattach : requestPermission");
		CameraFi.mUSBMonitor.requestPermission(device);
		TraceLog.e(TraceLog.getMethodName());
	}

	@Override
	public void onConnect(UsbDevice device, com.dradalia.usb.UsbControlBlock ctrlBlock, boolean createNew) {
		TraceLog.s(TraceLog.getMethodName());
		int position = 0;
		TraceLog.l(TraceLog.getMethodName(), "position : %d", position);

		List<UsbDevice> list = camera.getUSBMonitor().getDeviceList();


		// Position ends as the last index whose device equals the connected one, or 0 if none
		// does; PreviewStarter later uses it to pick the device from the list.
		for (int i = 0; i < list.size(); i++) {
			if (device.equals(list.get(i))) {
				position = i;
			}
		}

		TraceLog.l(TraceLog.getMethodName(), "deviceList.size() : %d, position : %d", list.size(), position);
		camera.setCurCameraLocation(position);

		CameraFi.setControlBlock(camera, ctrlBlock);

		if (CameraFi.canPreview(camera))
			camera.startPreview();

		TraceLog.e(TraceLog.getMethodName());
	}

	@Override
	public void onDisconnect(UsbDevice device, com.dradalia.usb.UsbControlBlock ctrlBlock) {
		TraceLog.s(TraceLog.getMethodName());
		if (CameraFi.canPreview(camera))
			camera.stopPreview();
		TraceLog.e(TraceLog.getMethodName());
	}

	@Override
	public void onDeviceRemoved(UsbDevice device, com.dradalia.usb.UsbControlBlock ctrlBlock) {
		TraceLog.s(TraceLog.getMethodName());
		camera.ReleaseCamera();
		CameraFi.getCameraUtil().clearDevices();

		if(CameraFi.getDialog() !=null)
			CameraFi.getDialog().dismiss();

		TraceLog.l(TraceLog.getMethodName(), "%d %d 0x%X 0x%X", device.getDeviceClass(), device.getDeviceSubclass(), device.getVendorId(), device.getProductId());

		if( CameraFi.mUSBMonitor.isCameraDevice(device) ) {

			if(CameraFi.mShowToastMessage)
				Toast.makeText(CameraFi.getAppContext(), "USB device removed", Toast.LENGTH_SHORT).show();

			// ctrlBlock may be null, so the registry is only updated when it is present.
			if (ctrlBlock != null) {
				CameraFi.cameraRegistryFor(camera).detachCamera(ctrlBlock.getVendorId(), ctrlBlock.getProductId(), ctrlBlock.getDeviceName());
			}

			if (CameraFi.vaultMonitorFor(camera) != null) {
				// Deactivate and reset before signalDetach, so a thread woken from waitForDetach
				// finds the monitor already reset.
				CameraFi.vaultMonitorFor(camera).setActive(false);
				CameraFi.vaultMonitorFor(camera).reset();
				CameraFi.vaultMonitorFor(camera).signalDetach();

			}
		}
		TraceLog.e(TraceLog.getMethodName());
	}

}
