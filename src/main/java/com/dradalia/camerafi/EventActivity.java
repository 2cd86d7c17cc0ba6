/*
 * Shows the remote event page in a WebView with a close button; the web client, touch listener and
 * close listener all receive this activity. Opening a link hands the URI to an external viewer and
 * closes the page. The back key is swallowed, so the page is left only through these routes.
 */
package com.dradalia.camerafi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import unnamed.EventCloseClickListener;
import unnamed.EventTouchListener;
import unnamed.EventWebViewClient;

public class EventActivity extends Activity {

	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);
		
		webView = (WebView) findViewById(R.id.webViewEvent);
		webView.setWebViewClient(new EventWebViewClient(this));
		webView.setOnTouchListener(new EventTouchListener(this));
		webView.loadUrl("http://www.vendor.example/event/app/event.html");
		
		((ImageView) findViewById(R.id.imageViewExit)).setOnClickListener(new EventCloseClickListener(this));
	}
	
	public static void launchViewIntentFor(final EventActivity activity, Uri uri) {
		activity.launchViewIntent(uri);
	}
	
	private void launchViewIntent(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
		// Finishing after starting the viewer means returning from it skips the event page.
		finish();
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);			
		}
	}
}
