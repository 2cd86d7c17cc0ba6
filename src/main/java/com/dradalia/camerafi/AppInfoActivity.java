/*
 * Shows app information pages in a ViewPager and, when told to proceed, records that the first run
 * is over and moves to the main screen. The pager adapter and click listener reach the activity's
 * private actions through static wrappers that take the activity. The main-screen step reads
 * IntroActivity.appConfig, so the intro screen must already have loaded it.
 */
package com.dradalia.camerafi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import unnamed.AppInfoClickListener;
import unnamed.AppInfoPagerAdapter;

public class AppInfoActivity extends Activity {
	private ViewPager pager;
	
	private View.OnClickListener clickListener = new AppInfoClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_info);
		
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new AppInfoPagerAdapter(this, getApplicationContext()));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the first back press so this screen can't be left with the back key; held-key
		// repeats pass to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);			
		}
	}
	
	public static View.OnClickListener getClickListener(final AppInfoActivity activity) {
		return activity.clickListener;
	}
	
	public static void proceedToMain(final AppInfoActivity activity) {
		activity.goToMain();
	}
	
	private void goToMain() {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    	SharedPreferences.Editor spe = sp.edit();
    	spe.putBoolean("is_first_run", false);
    	// commit() writes synchronously, so the is_first_run flag is false on disk before this
    	// screen closes and the next one starts.
    	spe.commit();
    	
    	AppInfoActivity.this.finish();
		
		Intent launchMain = new Intent(this, MainActivity.class);
		startActivity(launchMain);	
		if (IntroActivity.appConfig.isNotifyEvent() && !IntroActivity.appConfig.isEventHidden(this)) {
        	Intent launchEvent = new Intent(this, EventActivity.class);
        	startActivity(launchEvent);
        }
	}
	
	public static void launchViewIntentFor(final AppInfoActivity activity, Uri uri) {
		activity.launchViewIntent(uri);
	}
	
	private void launchViewIntent(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}
}
