/*
 * Runs the extra camera settings screen: choosing the save location, choosing what the volume keys
 * do, and setting the file name prefixes for images and videos. Current values come from
 * MainActivity.cameraFi. Clicks on the three setting rows share one listener. The static open* and
 * refresh helpers forward to private methods so other classes can open a dialog or rebuild the
 * save location views on a given instance.
 */
package com.dradalia.camerafi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.MoreCameraSettingsClickListener;
import unnamed.SaveLocationItemSelectedListener;
import unnamed.VolumeKeyItemClickListener;
import unnamed.SavePrefixDialogListener;
import unnamed.StoragePathFormatter;

public class MoreCameraSettingsActivity extends Activity {
	/**
	 * Public ready flag that starts false; other classes can read or set it.
	 */
	public boolean saveLocationSpinnerReady = false;

	LinearLayout volumeKeysLayout;
	LinearLayout imagePrefixLayout;
	LinearLayout videoPrefixLayout;
	
	/**
	 * One listener instance, built with this activity when the field is initialized, serves all
	 * three setting rows.
	 */
	private final View.OnClickListener clickListener = new MoreCameraSettingsClickListener(this);
	
	Spinner saveLocationSpinner;
	ArrayAdapter saveLocationAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TraceLog.s(TraceLog.getMethodName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_camera_settings);

		volumeKeysLayout = (LinearLayout) findViewById(R.id.linear_layout_volume_keys);
		imagePrefixLayout = (LinearLayout) findViewById(R.id.linear_layout_save_image_prefix);
		videoPrefixLayout = (LinearLayout) findViewById(R.id.linear_layout_save_video_prefix);
		volumeKeysLayout = (LinearLayout) findViewById(R.id.linear_layout_volume_keys);
		imagePrefixLayout = (LinearLayout) findViewById(R.id.linear_layout_save_image_prefix);
		videoPrefixLayout = (LinearLayout) findViewById(R.id.linear_layout_save_video_prefix);

		volumeKeysLayout.setOnClickListener(clickListener);
		imagePrefixLayout.setOnClickListener(clickListener);
		videoPrefixLayout.setOnClickListener(clickListener);

		saveLocationSpinner = (Spinner)findViewById(R.id.spinnerSelectSaveLocation);
		
		saveLocationSpinner.setOnItemSelectedListener(new SaveLocationItemSelectedListener(this));
		
		setupSaveLocation();
		
		TraceLog.e(TraceLog.getMethodName());
	}
	
	/**
	 * Static entry point that rebuilds the save location spinner and its path labels on the given
	 * instance.
	 */
	public static void refreshSaveLocation(MoreCameraSettingsActivity moreCameraActivity) {
		moreCameraActivity.setupSaveLocation();
	}
	
	private void setupSaveLocation() {
		TraceLog.s(TraceLog.getMethodName());
		Resources res = getResources();
		String[] items = {
				res.getString(R.string.internal_storage),
				res.getString(R.string.sd_card)
				};
		String[] filteredItems = {
				res.getString(R.string.internal_storage),
				};
		// When getMicroSDCardDirectory returns an empty string, only the internal storage row is
		// offered; otherwise internal storage is row 0 and the SD card is row 1.
		saveLocationAdapter = new ArrayAdapter(MoreCameraSettingsActivity.this, 
				android.R.layout.simple_spinner_dropdown_item, 
				MainActivity.cameraFi.getMicroSDCardDirectory().equals("") ? filteredItems : items);
		saveLocationSpinner.setAdapter(saveLocationAdapter);

		// The stored save location is used as the row index.
		saveLocationSpinner.setSelection(MainActivity.cameraFi.getSaveLocation());
		saveLocationAdapter.notifyDataSetChanged();
		
		TextView saveLocationImageText = (TextView)findViewById(R.id.textViewSelectSaveLocationImage);
		TextView saveLocationVideoText = (TextView)findViewById(R.id.textViewSelectSaveLocationVideo);
		// Paths come from the camera's save directories at call time, so a refresh shows the current ones.
		String imageRoot = StoragePathFormatter.format(MainActivity.cameraFi.getSaveDirectory(0));
		saveLocationImageText.setText(String.format("%s:%s",res.getString(R.string.image),imageRoot));
		// Index 0 is the image directory and index 1 is the video directory, matching the labels
		// they are paired with.
		String videoRoot = StoragePathFormatter.format(MainActivity.cameraFi.getSaveDirectory(1));
		saveLocationVideoText.setText(String.format("%s:%s",res.getString(R.string.video),videoRoot));
		
		TraceLog.e(TraceLog.getMethodName());
	}
	
	public static void openVolumeKeysDialog(MoreCameraSettingsActivity moreCameraActivity) {
		moreCameraActivity.showVolumeKeysDialog();
	}

	private void showVolumeKeysDialog() {
		TraceLog.s(TraceLog.getMethodName());
		
		LinearLayout v = (LinearLayout) View.inflate(MoreCameraSettingsActivity.this, R.layout.volume_keys, null);
		
		ListView listViewVolumeKeys = (ListView) v.findViewById(R.id.listViewVolumeKeys); 
		// The dialog is shown before the list is filled; it is passed to the item listener, which
		// can then close it.
		AlertDialog d = new AlertDialog.Builder(MoreCameraSettingsActivity.this)
				.setTitle(R.string.volume_keys)
				.setView(v)
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		// The three rows are in index order 0, 1 and 2, matching the stored volume key function.
		ArrayList<String> list = new ArrayList<String>();
		list.add(getString(R.string.volume_keys_0));
		list.add(getString(R.string.volume_keys_1));
		list.add(getString(R.string.volume_keys_2));
		listViewVolumeKeys.setAdapter(new ArrayAdapter<String>(MoreCameraSettingsActivity.this, 
				android.R.layout.simple_list_item_single_choice, 
				list));
		listViewVolumeKeys.setOnItemClickListener(new VolumeKeyItemClickListener(MoreCameraSettingsActivity.this, d)); //Item 선택시 동작
		// Checks the row whose index equals the stored function, so that value must be 0 to 2.
		listViewVolumeKeys.setItemChecked(MainActivity.cameraFi.getVolumeKeyFunction(), true);
		
		TraceLog.e(TraceLog.getMethodName());
	}
	
	public static void openPrefixDialog(MoreCameraSettingsActivity moreCameraActivity, int imageOrVideo) {
		moreCameraActivity.showPrefixDialog(imageOrVideo);
	}
	
	/**
	 * imageOrVideo 0 selects the image texts and prefix, and any other value selects the video
	 * ones.
	 */
	private void showPrefixDialog(int imageOrVideo) 
	{
		TraceLog.s(TraceLog.getMethodName());
		
		LinearLayout v = (LinearLayout) View.inflate(MoreCameraSettingsActivity.this, R.layout.save_prefix, null);
		TextView savePrefixDescription = (TextView)v.findViewById(R.id.textViewSavePrefix);
		EditText editViewSavePrefix = (EditText)v.findViewById(R.id.editViewSavePrefix);
		new AlertDialog.Builder(MoreCameraSettingsActivity.this)
		.setTitle(imageOrVideo == 0 ? R.string.save_image_prefix : R.string.save_video_prefix)
		.setView(v)
		.setNegativeButton(android.R.string.cancel, null)
		.setPositiveButton(android.R.string.ok, new SavePrefixDialogListener(MoreCameraSettingsActivity.this, editViewSavePrefix, imageOrVideo))
		.show();
		
		savePrefixDescription.setText(imageOrVideo == 0 ? R.string.save_image_prefix_ : R.string.save_video_prefix_);
		// Pre-fills the field with the current prefix for the chosen type.
		editViewSavePrefix.setText(MainActivity.cameraFi.getPrefix(imageOrVideo));
		
		TraceLog.e(TraceLog.getMethodName());
	}
}
