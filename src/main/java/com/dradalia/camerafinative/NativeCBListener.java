package com.dradalia.camerafinative;

/**
 * Receives the native camera's events that CameraFi_Native routes by handle: still trigger,
 * input volume, picture taken and errors.
 */
public interface NativeCBListener {
	void StillTriggerCallback(byte[] pixels, int wififrameno, int stillframeno);
	void VolumeCallback(byte[] pixels, int curdb, int minVol, int maxVol);
	void sendPictureTake(int errcode, boolean bSucess);
	void ErrorCallback(long recmode, int errorNum, byte[] payload);
}
