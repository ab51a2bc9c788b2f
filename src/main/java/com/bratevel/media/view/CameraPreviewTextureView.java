/*
 * A TextureView subclass that adds no behaviour: both constructors and the touch handler pass
 * straight through to TextureView.
 */
package com.bratevel.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

public class CameraPreviewTextureView extends TextureView {

	public CameraPreviewTextureView(Context context) {
		super(context);
	}

	public CameraPreviewTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
