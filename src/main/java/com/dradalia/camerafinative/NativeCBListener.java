package com.dradalia.camerafinative;

/**
 * Receives the callbacks CameraFi_Native routes to a NativeCamera by its handle.
 */
public interface NativeCBListener {
	void StillTriggerCallback(byte[] pixels, int wififrameno, int stillframeno);

	void VolumeCallback(byte[] pixels, int curdb, int minVol, int maxVol);

	void sendPictureTake(int errcode, boolean bSucess);

	void ErrorCallback(long recmode, int errorNum, byte[] payload);
}
