/*
 * Touch listener for the event screen that never consumes a touch.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.dradalia.camerafi.EventActivity;

public class EventTouchListener implements View.OnTouchListener {
	
	final EventActivity activity;

	public EventTouchListener(EventActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the view's own touch handling run as if no listener were set.
		return false;
	}

}
