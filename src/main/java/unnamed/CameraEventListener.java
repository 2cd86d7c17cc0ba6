package unnamed;

/**
 * Events CameraFi reports to its owner (MainActivity hands it a CameraEventHandler).
 */
public interface CameraEventListener {
	void onExternalCameraOpened();

	void onExternalCameraClosed();

	boolean onDeviceCatalogReady(DeviceCatalog mDeviceCatalog);

	void onChannelCountChanged();

	void onTrafficEvent();

	void onError(long msgType, int errCode, byte[] msg);
}
