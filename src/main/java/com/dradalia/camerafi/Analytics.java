/*
 * Serves as the application object that lazily builds and caches Google Analytics trackers, one
 * per TrackerType, and sends screen views and camera events through a tracker the caller supplies.
 * getTracker supplies the tracker that the two send methods take.
 */
package com.dradalia.camerafi;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import unnamed.TrackerType;

public class Analytics extends Application {
	private static final String trackingId = "UA-00000000-1";
	public static int sessionCount = 0;
	
	HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

	/**
	 * Synchronized so two callers asking for the same type cannot both miss the cache and create
	 * separate trackers; APP_TRACKER uses the constant ID, GLOBAL_TRACKER one XML config, and
	 * every other type gets the ecommerce config.
	 */
	public synchronized Tracker getTracker(TrackerType trackerId) {
		if (!trackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.getLogger().setLogLevel(0);
			Tracker t;
			if (trackerId == TrackerType.APP_TRACKER) {
				t = analytics.newTracker(trackingId);
			} else if (trackerId == TrackerType.GLOBAL_TRACKER) {
				t = analytics.newTracker(R.xml.global_tracker);
			} else {
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			t.e(true);
			trackers.put(trackerId, t);

		}
		return trackers.get(trackerId);
	}

	public void sendScreenView(Tracker tracker, String screenName) {
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	public void sendCameraEvent(Tracker tracker, CameraFi cameraFi,
			String category, String action) {
		// Sends nothing when no camera is counted; otherwise the label is the name of the first
		// device in the USB monitor's list.
		if (cameraFi.getCameraCount() > 0) {
			String name = cameraFi.getCameraName(cameraFi.getUSBMonitor().getDeviceList().get(0));
			tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
					.setLabel(name).build());
		}
	}
}
