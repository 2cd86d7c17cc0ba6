package com.dradalia.camerafi;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		new SimulatedCamera().attach();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	@Test
	public void smoke() {
		assertNotNull(MainActivity.cameraFi.getUVCCamera());
		System.out.println("sizes " + java.util.Arrays.toString(MainActivity.cameraFi.getVideoSize()));
		System.out.println("count " + MainActivity.cameraFi.getCameraCount());
		assertTrue(MainActivity.cameraFi.takePicture());
	}
}
