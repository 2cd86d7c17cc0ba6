package com.dradalia.camerafinative;

/**
 * Receives the preview frames CameraFi_Native routes to a NativeCamera by its handle.
 */
public interface NativePreviewCBListener {
	void PreviewDataCallback(byte[] pixels, int size);
}
