/*
 * Runs on the UI thread to show the state that a VaultDeviceMonitorThread last captured, reading
 * its fields directly. The log button shows hub count over base hub count, then the camera count:
 * hubs 1, base 2, cameras 0 gives "1/2 0".
 */
package unnamed;

import android.view.View;

import com.dradalia.camerafi.MainActivity;

class DeviceStatusUpdater implements Runnable {
    final VaultDeviceMonitorThread monitor;
    DeviceStatusUpdater(VaultDeviceMonitorThread monitor) {
        this.monitor = monitor;
    }
    @Override
    public void run()
    {
        MainActivity.getViewLogButton(monitor.activity).setText(monitor.hubCount + "/" + MainActivity.baseHubCount + " " + monitor.cameraCount);
        MainActivity.getCameraView(monitor.activity).setVisibility(monitor.visibility);
        MainActivity.getCameraBackgroundView(monitor.activity).setVisibility(monitor.visibility);
        // When the status is visible, the monitor's chosen image is shown and the watermark
        // hidden. Otherwise the stop flag is set, and the watermark appears unless the app is
        // regular.
        if(monitor.visibility == View.VISIBLE)
        {
            MainActivity.getCameraView(monitor.activity).setImageResource(monitor.imageId);
            MainActivity.getWatermarkView(monitor.activity).setVisibility(View.INVISIBLE);
        }
        else
        {
            MainActivity.setStopRequested(monitor.activity, true);
            MainActivity.getWatermarkView(monitor.activity).setVisibility((MainActivity.isRegular) ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
