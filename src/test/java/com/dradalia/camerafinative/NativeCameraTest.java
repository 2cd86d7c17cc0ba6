package com.dradalia.camerafinative;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.dradalia.camerafi.SimulatedCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The native camera stand-in as the app's NativeCamera reaches it: loaded by Init_CameraFi, then
 * formats, preview, a JPEG still, a growing recording, and an error through the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeCameraTest {
	private final CountDownLatch volume = new CountDownLatch(1);
	private final int[] lastError = new int[2];

	@Test
	public void simulatedCameraPreviewsCapturesAndRecords() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(new CameraFi_Native().Init_CameraFi(context));
		UsbDevice device = new SimulatedCamera().attach().getDevice();
		USBDeviceInfo info = new USBDeviceInfo();
		info.setVid(device.getVendorId());
		info.setPid(device.getProductId());
		info.setDevPath(device.getDeviceName());
		info.setUsbRawDescriptor(new byte[] {0x12, 0x01, 0x00, 0x02});
		NativeCamera camera = new NativeCamera();
		camera.setListener(new NativeCBListener() {
			public void StillTriggerCallback(byte[] pixels, int wififrameno, int stillframeno) {}
			public void VolumeCallback(byte[] pixels, int curdb, int minVol, int maxVol) {
				if (curdb > minVol && curdb <= maxVol) volume.countDown();
			}
			public void sendPictureTake(int errcode, boolean bSucess) {}
			public void ErrorCallback(long recmode, int errorNum, byte[] payload) {
				lastError[0] = (int) recmode;
				lastError[1] = errorNum;
			}
		});
		try {
			assertEquals(0, camera.open(info));
			int[] devinfo = new int[1021];
			assertEquals(7, camera.GetUVCDevInfo(devinfo));
			assertArrayEquals(new int[] {7, 9, 640, 480, 30, 9, 1280, 720, 30},
					Arrays.copyOf(devinfo, 9));
			assertEquals(-4, camera.StartRecording(true, new File(context.getCacheDir(), "x.mp4").getPath()));
			assertArrayEquals(new int[] {1, -4}, lastError);

			camera.SetResolution(30, 9, 1280, 720);
			assertEquals(0, camera.startPreview());
			assertEquals(1, camera.IsRunning());
			assertTrue(volume.await(5, TimeUnit.SECONDS));

			byte[] still = new byte[1 << 20];
			int[] length = new int[1];
			assertEquals(0, camera.GetUVCCapBuf(still, length, still.length));
			assertEquals((byte) 0xFF, still[0]);
			assertEquals((byte) 0xD8, still[1]);
			assertEquals(1280, ImageIO.read(new ByteArrayInputStream(still, 0, length[0])).getWidth());

			File movie = new File(context.getCacheDir(), "movie.mp4");
			assertEquals(0, camera.StartRecording(true, movie.getPath()));
			long first = waitForGrowth(movie, 0);
			waitForGrowth(movie, first);
			assertEquals(0, camera.StopRecording());
			long size = movie.length();
			Thread.sleep(300);
			assertEquals(size, movie.length());
			byte[] head = new byte[8];
			try (FileInputStream in = new FileInputStream(movie)) {
				assertEquals(8, in.read(head));
			}
			assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
		} finally {
			camera.destroy();
		}
	}

	private static long waitForGrowth(File file, long than) throws InterruptedException {
		for (int i = 0; i < 100 && file.length() <= than; i++)
			Thread.sleep(50);
		assertTrue(file.length() > than);
		return file.length();
	}
}
