package com.dradalia.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The preview view of the camera screen. With an aspect ratio set (fit to video) it measures
 * itself to the largest size of that ratio inside the space given; with 0 (fit to window) it
 * fills it.
 */
public class UVCCameraTextureView extends TextureView {
	private double aspectRatio = 0;

	public UVCCameraTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAspectRatio(double aspectRatio) {
		if (this.aspectRatio != aspectRatio) {
			this.aspectRatio = aspectRatio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (aspectRatio > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			if (width > 0 && height > 0) {
				if (width > height * aspectRatio)
					width = (int) (height * aspectRatio);
				else
					height = (int) (width / aspectRatio);
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The surface is made when the view is attached, not at its first hardware draw (which a
	 * window that never draws, as on a headless host, never reaches), so the camera has a surface
	 * to render into at once; TextureView's layer takes this surface when it is made.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getSurfaceTexture() == null) {
			SurfaceTexture surface = new SurfaceTexture(0);
			setSurfaceTexture(surface);
			if (getSurfaceTextureListener() != null)
				getSurfaceTextureListener().onSurfaceTextureAvailable(surface, getWidth(), getHeight());
		}
	}
}
