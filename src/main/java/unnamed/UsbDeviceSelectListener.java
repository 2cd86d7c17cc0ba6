/*
 * Handles a camera choice from the menu spinner. After the first event, which only sets
 * cameraSpinnerReady, it reads the device's vid_pid values, passes them to the camera object,
 * selects the device in the camera manager, and records the device's index in the USB monitor's
 * list as the current camera, with device location 0. The video size spinner is rebuilt after
 * every later choice, even when no vid_pid values were found.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.view.View;
import android.widget.AdapterView;

import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.MenuActivity;
import com.dradalia.camerafi.TraceLog;

import java.util.List;

public class UsbDeviceSelectListener implements AdapterView.OnItemSelectedListener {
    final MenuActivity activity;
    public UsbDeviceSelectListener(MenuActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemSelected(final AdapterView<?> spn, final View view, int position, final long id) {
        TraceLog.s(TraceLog.getMethodName());
        if (!activity.cameraSpinnerReady) {
            activity.cameraSpinnerReady = true;
        } else {
            final UsbDevice usbDevice = (UsbDevice) spn.getItemAtPosition(position);
            int vid_pid[] = MainActivity.cameraFi.getUVCDevInfo(usbDevice);
            if (vid_pid != null) {
                MainActivity.cameraFi.parseVaultDeviceInfo(vid_pid);
                MainActivity.cameraFi.getCameraManager().selectDevice(usbDevice);

                TraceLog.l(TraceLog.getMethodName(), "position : %d", position);
                List<UsbDevice> deviceList = MainActivity.cameraFi.getUSBMonitor().getDeviceList();

                // Map the spinner position to the device's index in the monitor's list
                for (int i = 0; i < deviceList.size(); i++) {
                    if (usbDevice.equals(deviceList.get(i))) {
                        position = i;
                    }
                }
                TraceLog.l(TraceLog.getMethodName(), "position : %d", position);

                MainActivity.cameraFi.setCurCameraLocation(position);
                MainActivity.cameraFi.setCurDeviceLocation(0);

            }

            activity.setupVideoSizeSpinner();
            TraceLog.e(TraceLog.getMethodName());
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
