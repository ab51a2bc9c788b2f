/*
 * Wraps the android.hardware.Camera API for scanning: it opens the camera and attaches the preview
 * surface, starts and stops preview, hands one preview frame per request to a caller's Handler,
 * runs autofocus and switches the torch. The frame and focus requests do nothing unless the camera
 * is open and previewing, so callers must call openDriver and startPreview first. previewHandler
 * and previewMessage hold the single pending frame request, and a new request replaces an older
 * one.
 */
package com.bratevel.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的摄像头：打开后摄像头预览，按需取一帧预览数据、定时对焦、开关闪光灯。
 */
public final class CameraManager {

	private static final String TAG = "CameraManager";

	private final AutoFocusHandler autoFocusHandler = new AutoFocusHandler();
	private Camera camera;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	/**
	 * Hands one preview frame to the waiting handler: obj is the NV21 data, arg1 and arg2 the
	 * frame's width and height.
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The preview size is read from the current parameters for each frame.
			Camera.Size size = camera.getParameters().getPreviewSize();
			if (previewHandler != null && data != null && size != null) {
				previewHandler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
				// Clearing previewHandler means each request delivers at most one frame.
				previewHandler = null;
			}
		}
	};

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() opens the first back-facing camera and returns null when there is
			// none, which is reported here as an IOException.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back camera");
			}
		}
		camera.setPreviewDisplay(holder);
		// Rotates only what is shown on screen; the frame bytes handed to decoders stay unrotated.
		camera.setDisplayOrientation(90);
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clears the one-shot callback and the frame and focus targets, so no message reaches
			// a handler after preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
			previewHandler = null;
			autoFocusHandler.setHandler(null, 0);
		}
	}

	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			// One-shot: the camera calls previewCallback for a single frame, so every frame needs
			// a new request.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler.setHandler(handler, message);
			try {
				camera.autoFocus(autoFocusHandler);
			} catch (RuntimeException e) {
				// 部分设备不支持自动对焦
				Log.w(TAG, "autoFocus: " + e);
			}
		}
	}

	public void setTorch(boolean on) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			try {
				camera.setParameters(parameters);
			} catch (RuntimeException e) {
				// 部分设备没有闪光灯或不支持常亮模式
				Log.w(TAG, "setTorch: " + e);
			}
		}
	}
}
