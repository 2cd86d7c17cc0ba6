/*
 * Broadcast receiver for USB attach and detach events on the main screen. Attach is ignored; on
 * detach it stops recording, refreshes the controls and starts the vault thread again.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.TraceLog;

public class UsbAttachReceiver extends BroadcastReceiver {
	
	final MainActivity activity;
	
	public UsbAttachReceiver(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		TraceLog.s(TraceLog.getMethodName());

		String action = intent.getAction();
		if ( action.equals( UsbManager.ACTION_USB_DEVICE_ATTACHED ) ) {

		} else if ( action.equals( UsbManager.ACTION_USB_DEVICE_DETACHED  ) ) {

			MainActivity.stopRecording(activity);
			MainActivity.refreshControls(activity);
			
			// Runs on every detach, only after recording has been stopped and the controls
			// refreshed.
			activity.startVaultThread();
		}
		
		TraceLog.e(TraceLog.getMethodName());
	}
}
