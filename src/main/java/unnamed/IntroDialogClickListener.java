/*
 * Dialog button listener for the intro screen; every button, whatever whichButton holds, runs the
 * activity's scheduled transition.
 */
package unnamed;

import android.content.DialogInterface;

import com.dradalia.camerafi.IntroActivity;

public class IntroDialogClickListener implements DialogInterface.OnClickListener {
	final IntroActivity activity;
	
	public IntroDialogClickListener(IntroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface prompt, int whichButton) {
		
		IntroActivity.runScheduledTransition(activity);
	}
}
