package com.dradalia.camerafinative;

/**
 * Receives the preview data that CameraFi_Native routes by handle.
 */
public interface NativePreviewCBListener {
	void PreviewDataCallback(byte[] pixels, int size);
}
