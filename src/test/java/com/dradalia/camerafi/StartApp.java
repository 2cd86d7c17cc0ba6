package com.dradalia.camerafi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the app as its host would, from the launcher IntroActivity,
 * with the simulated USB camera attached, follows the first run (intro, app info, start) to the
 * camera screen, waits until the camera is connected and its preview runs, and prints what each
 * screen shows, with a screenshot of each under target/screens/. Not a test: surefire runs it
 * only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		new SimulatedCamera().attach();
		ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
		show("1-intro", intro.get());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		ActivityController<AppInfoActivity> appInfo =
				Robolectric.buildActivity(AppInfoActivity.class, next(intro.get())).setup();
		ViewPager pager = (ViewPager) appInfo.get().findViewById(R.id.pager);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			idle();
			show("2-app-info-" + (page + 1), appInfo.get());
		}
		pager.findViewById(R.id.imageViewStart).performClick();
		idle();

		ActivityController<MainActivity> main =
				Robolectric.buildActivity(MainActivity.class, next(appInfo.get())).setup();
		for (int i = 0; i < 100 && !previewRuns(); i++) {
			Thread.sleep(100);
			idle();
		}
		System.out.println("camera connected, preview running: " + previewRuns());
		show("3-camera", main.get());
		main.pause().stop().destroy();
	}

	private static boolean previewRuns() {
		return MainActivity.cameraFi.getUVCCamera() != null && MainActivity.cameraFi.getUVCCamera().IsRunning() == 1;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		System.out.println("-> " + intent.getComponent().getClassName());
		return intent;
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 800, 480);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		print(root, "");
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   screenshot " + file);
	}

	// Visible views that show something: texts, and the controls by their id; of a pager, its
	// current page.
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE || view.getParent() instanceof ViewPager
				&& view.getLeft() != ((ViewPager) view.getParent()).getScrollX())
			return;
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
				? view.getResources().getResourceEntryName(view.getId()) : null;
		String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		if (id != null || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + (id == null ? "" : " " + id)
					+ (text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\""));
			indent += "  ";
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
