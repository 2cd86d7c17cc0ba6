package unnamed;

import com.dradalia.camerafinative.NativeCamera;

import java.util.HashMap;
import java.util.Map;

/**
 * The cameras whose preview runs, keyed by vendor id, product id and USB device name.
 */
public class CameraRegistry {
	private final Map<String, NativeCamera> cameras = new HashMap<String, NativeCamera>();

	private static String key(int vendorId, int productId, String deviceName) {
		return String.format("%04X_%04X_%s", vendorId, productId, deviceName);
	}

	public synchronized void attachCamera(NativeCamera camera) {
		cameras.put(key(camera.getVID(), camera.getPID(), camera.getUSBDevInfo().getDevPath()), camera);
	}

	public synchronized void detachCamera(int vendorId, int productId, String deviceName) {
		cameras.remove(key(vendorId, productId, deviceName));
	}
}
