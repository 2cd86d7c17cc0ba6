/*
 * Checks where saved media is looked up and how the media list shows it. A static setSaveSettings
 * call picks the storage location, and getStoragePath then joins a folder name onto either the
 * public DCIM folder or the given SD card path. The list test creates files under DCIM with set
 * modification times, opens the list from the camera screen's preview button, and reads rows back
 * through the list adapter. Save settings are reset after each test so no test's location reaches
 * the next.
 */
package com.dradalia.camerafi.file_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;

import com.dradalia.camerafi.MainActivity;

import unnamed.FileItem;
import unnamed.MediaFileUtils;

/** The media list (from the camera screen's preview button) and the storage path rule it rests on. */
@RunWith(RobolectricTestRunner.class)
public class MediaListTest {
	/**
	 * Absolute DCIM path, the base expected in the file URIs of opened and shared rows.
	 */
	private static final String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

	@After
	public void resetSaveSettings() {
		// Mode 0 with no folders and no SD path, so a mode or path set by one test does not carry
		// over.
		MediaFileListActivity.setSaveSettings(0, null, null, false, null);
	}

	@Test
	public void storagePathForInternalStorageAndSdCard() {
		// Mode 0 ignores the SD card path and gives DCIM + "/CameraFi"; mode 1 joins the name onto
		// the SD path instead, giving /storage/sdcard1/CameraFi.
		MediaFileListActivity.setSaveSettings(0, "CameraFi", "CameraFi/CameraFi_Video", false, "/storage/sdcard1");
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/CameraFi",
				MediaFileUtils.getStoragePath("CameraFi"));
		MediaFileListActivity.setSaveSettings(1, "CameraFi", "CameraFi/CameraFi_Video", false, "/storage/sdcard1");
		assertEquals("/storage/sdcard1/CameraFi", MediaFileUtils.getStoragePath("CameraFi"));
	}

	/**
	 * Creates an empty file under DCIM/dir, making parent folders first, and sets the modification
	 * time that the list sorts by.
	 */
	private static void file(String dir, String name, long modified) throws IOException {
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), dir + "/" + name);
		f.getParentFile().mkdirs();
		f.createNewFile();
		f.setLastModified(modified);
	}

	/**
	 * Joins each row's FileItem name with single spaces; an empty list yields an empty string.
	 */
	private static String names(ListView list) {
		ListAdapter adapter = list.getAdapter();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.append(((FileItem) adapter.getItem(i)).name).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void tabsListNewestFirstAndRowsOpenOrShare() throws IOException {
		// Times are set so newest-first order differs from creation order; note.txt is newest but
		// is not an image, so it must not appear.
		file("CameraFi", "old.jpg", 1000000L);
		file("CameraFi", "new.JPG", 3000000L);
		file("CameraFi", "mid.jpg", 2000000L);
		file("CameraFi", "note.txt", 4000000L);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(com.dradalia.camerafi.R.id.imageViewPreView).performClick();
		MediaFileListActivity activity = Robolectric.buildActivity(MediaFileListActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(R.id.filelist);
		// Upper-case .JPG is listed too, and rows run by modification time: 3000000, then 2000000,
		// then 1000000.
		assertEquals("new.JPG mid.jpg old.jpg", names(list));
		list.getAdapter().getView(1, null, list).findViewById(R.id.RelativeLayoutItem).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("file://" + DCIM + "/CameraFi/mid.jpg", open.getData().toString());
		assertEquals("image/*", open.getType());
		// Sharing row 0 wraps an intent in a chooser, with the file URI in its EXTRA_STREAM.
		list.getAdapter().getView(0, null, list).findViewById(R.id.mediashare).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("file://" + DCIM + "/CameraFi/new.JPG",
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM).toString());

		((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The second tab lists videos; with none present it shows one placeholder row named
		// video_not_found, and clicking that row starts nothing.
		shadowOf(Looper.getMainLooper()).idle();
		list = (ListView) activity.findViewById(R.id.filelist);
		assertEquals(activity.getString(R.string.video_not_found), names(list));
		list.getAdapter().getView(0, null, list).findViewById(R.id.RelativeLayoutItem).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		main.pause().stop().destroy();
	}
}
