package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.TraceLog;

/**
 * Shows a short toast for USB_MESSAGE_WHAT, with msg.obj taken as its String text. Other
 * messages are only traced.
 */
public class ToastHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        TraceLog.s(TraceLog.getMethodName());
        if (msg.what == MainActivity.USB_MESSAGE_WHAT) {
            String str = (String)msg.obj;
            // The toast is skipped while CameraFi has toast messages turned off.
            if (CameraFi.getShowToastMessage())
                Toast.makeText(MainActivity.currentActivity, str, Toast.LENGTH_SHORT).show();
        }
        TraceLog.e(TraceLog.getMethodName());
    }
}
