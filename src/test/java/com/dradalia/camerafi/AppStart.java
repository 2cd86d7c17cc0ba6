package com.dradalia.camerafi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.DeviceUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as its host runs it (README: mvn -q -B test -Dtest=AppStart): the simulated
 * camera attached, IntroActivity (the launcher) on a first run, the app information pages, the
 * start button, then the camera screen once the camera is connected and its preview runs. Each
 * screen's visible texts and controls are printed and its screenshot saved in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class AppStart {

	@Test
	public void start() throws Exception {
		new SimulatedCamera().attach();
		Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		show("1-intro", intro);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Intent next = shadowOf(intro).getNextStartedActivity();
		Activity info = Robolectric.buildActivity(AppInfoActivity.class, next).setup().get();
		show("2-app-info", info);
		ViewPager pager = (ViewPager) info.findViewById(R.id.pager);
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		show("3-app-info-start", info);
		pager.findViewById(R.id.imageViewStart).performClick();

		next = shadowOf(info).getNextStartedActivity();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		View status = main.get().findViewById(R.id.imageViewCamera);
		for (int i = 0; i < 100 && !(MainActivity.cameraFi.getUVCCamera() != null
				&& MainActivity.cameraFi.getUVCCamera().IsRunning() == 1 && status.getVisibility() != View.VISIBLE); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("camera connected and previewing", MainActivity.cameraFi.getUVCCamera().IsRunning() == 1);
		System.out.println("camera: " + DeviceUtils.getConnectedCameraInfo(main.get()).replace('\n', ' '));
		show("4-camera", main.get());
		main.pause().stop().destroy();
	}

	private static void show(String name, Activity activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		print(root);
		int width = root.getWidth() > 0 ? root.getWidth() : 1280;
		int height = root.getHeight() > 0 ? root.getHeight() : 768;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   screenshot: " + file.getPath());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("   " + view.getClass().getSimpleName() + id + ": " + ((TextView) view).getText());
		else if (view instanceof ImageView && !id.equals(""))
			System.out.println("   " + view.getClass().getSimpleName() + id + (view.isClickable() ? " (button)" : ""));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
