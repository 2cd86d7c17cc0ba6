/*
 * Runnable that picks the intro screen's next step from the is_first_run flag in the default
 * shared preferences.
 */
package unnamed;

import android.preference.PreferenceManager;

import com.dradalia.camerafi.IntroActivity;

public class FirstRunChecker implements Runnable {
	
	final IntroActivity activity;
	
	public FirstRunChecker(IntroActivity activity) {
		this.activity = activity;
	}


	@Override
	public void run() {
		// A missing flag reads as true, so when nothing has been saved the app info screen is
		// chosen; otherwise goToMain.
		if ( PreferenceManager
				.getDefaultSharedPreferences(activity)
				.getBoolean("is_first_run", true) ) {
			
			activity.goToAppInfo();
			
		} else {
			activity.goToMain();
		}
	}
	
}
