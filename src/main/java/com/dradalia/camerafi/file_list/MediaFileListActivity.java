/*
 * Shows images and videos on two tabs. The static save settings from setSaveSettings give each
 * tab's folder path and decide whether the title shows the storage location, so they must be set
 * before the activity is created.
 */
package com.dradalia.camerafi.file_list;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;

import unnamed.ImageListFragment;
import unnamed.VideoListFragment;

public class MediaFileListActivity extends FragmentActivity {
	
	public static int saveLocation;
	public static boolean showSaveLocation;
	public static String myfolderName;
	
	/**
	 * Only writes shared static fields, so the new values reach onCreate and the fragments only
	 * when they next read them.
	 */
	public static void setSaveSettings(int storageType, String imageFolder,
			String videoFolder, boolean show, String folderName) {
		saveLocation = storageType;
		ImageListFragment.folderPath = imageFolder;
		VideoListFragment.folderPath = videoFolder;
		showSaveLocation = show;
		myfolderName = folderName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_file_list);

		FragmentTabHost mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.real_tabcontent);
		// Tab tags "0" and "1" match the tab indexes, so setCurrentTab(0) opens the image list.
		mTabHost.addTab(mTabHost.newTabSpec("0").setIndicator(
				getString(R.string.image)), ImageListFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("1").setIndicator(
				getString(R.string.video)), VideoListFragment.class, null);

		mTabHost.setCurrentTab(0);

		if (showSaveLocation) {
			updateTitle();
		}
	}
	
	private void updateTitle() {
		String title = getTitle().toString();
		String location = getResources().getString(R.string.save_location);
		// Only a saveLocation of 0 means internal storage; any other value, such as 1 or -1, is
		// shown as the SD card.
		String deviceName = 0 == saveLocation ? getResources().getString(R.string.internal_storage) : getResources().getString(R.string.sd_card);
		// With title "Files", location "Saved" and device "SD" the result is "Files(Saved:SD)".
		setTitle(String.format("%s(%s:%s)", title, location, deviceName));
	}
}
