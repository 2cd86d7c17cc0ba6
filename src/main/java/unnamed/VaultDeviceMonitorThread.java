/*
 * Polls the camera object once a second for hub, camera and base hub counts, picks one of four
 * status images, and hands the result to a DeviceStatusUpdater on the UI thread. It runs until the
 * stop flag is set, or until the hubs reach the base count and a camera is present; in that case
 * the status is hidden and the loop ends after that last update.
 */
package unnamed;

import android.view.View;

import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.R;
import com.dradalia.camerafi.TraceLog;

public class VaultDeviceMonitorThread  extends Thread
{
    final MainActivity activity;
    public VaultDeviceMonitorThread(MainActivity activity)
    {
        super();
        this.activity = activity;
    }
    /**
     * Written here and read later on the UI thread, so the updater shows whatever the latest poll
     * left in them.
     */
    int hubCount;
    int cameraCount;
    int imageId;
    int visibility;
    @Override
    public void run()
    {
        super.run();
        TraceLog.s("VaultDeviceMonitorThread " + TraceLog.getMethodName());

        while(!MainActivity.isStopRequested(activity))
        {
            hubCount = MainActivity.cameraFi.getHubCount();
            cameraCount = MainActivity.cameraFi.getCameraCount();
            MainActivity.baseHubCount = MainActivity.cameraFi.getBaseHubCount();
            visibility = View.VISIBLE;
            // Example with base 2: hubs 1 and cameras 0 gives status1, hubs 2 and cameras 0 gives
            // status3, hubs 2 and cameras 1 hides the status.
            if(hubCount < MainActivity.baseHubCount && cameraCount < 1 )
            {
                imageId = R.drawable.status1;
            }
            else if (hubCount < MainActivity.baseHubCount)
            {
                imageId = R.drawable.status2;
            }
            else if(cameraCount < 1)
            {
                imageId = R.drawable.status3;
            }
            else
            {
                imageId = R.drawable.status4;
                visibility = View.INVISIBLE;
            }
            activity.runOnUiThread(new DeviceStatusUpdater(this));
            if(visibility == View.INVISIBLE) break;
            try
            {
                Thread.sleep(1000);
            }
            catch (Exception e)
            {
                TraceLog.l(TraceLog.getMethodName(), e.toString());
            }
        }
        TraceLog.e("VaultDeviceMonitorThread " + TraceLog.getMethodName());

    }
}
