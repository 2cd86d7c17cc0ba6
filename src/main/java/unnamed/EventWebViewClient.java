/*
 * WebView client that hands every link the event page navigates to over to launchViewIntentFor
 * instead of loading it in place.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradalia.camerafi.EventActivity;

public class EventWebViewClient extends WebViewClient {

	final private EventActivity activity;

	public EventWebViewClient(EventActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		EventActivity.launchViewIntentFor(activity, Uri.parse(url));
		// True tells the WebView not to load the URL itself.
		return true;
	}

}
