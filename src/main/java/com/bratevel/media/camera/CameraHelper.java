/*
 * Wraps the android.hardware.Camera static API. It counts cameras, checks for a back or front one,
 * copies a camera's facing and mounting angle into CameraInfo2, and opens a camera by id. It also
 * computes the preview rotation for the current screen rotation.
 */
package com.bratevel.media.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 摄像头信息与打开：前后摄像头查询、打开指定摄像头、算出预览和照片该转的角度。
 */
public class CameraHelper {

	/**
	 * The context is not used.
	 */
	public CameraHelper(Context context) {
	}

	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	public boolean hasBackCamera() {
		return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	public boolean hasFrontCamera() {
		return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	private boolean hasCamera(int facing) {
		CameraInfo2 info = new CameraInfo2();
		// Scans ids 0 to count-1 and stops at the first match.
		for (int i = 0; i < getNumberOfCameras(); i++) {
			getCameraInfo(i, info);
			if (info.facing == facing) {
				return true;
			}
		}
		return false;
	}

	public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		cameraInfo.facing = info.facing;
		cameraInfo.orientation = info.orientation;
	}

	/**
	 * Returns null when the camera can't be opened (in use, or no such id).
	 */
	public Camera openCamera(int cameraId) {
		try {
			return Camera.open(cameraId);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The rotation that turns the sensor image upright for the current screen rotation.
	 */
	public int getCameraDisplayOrientation(Context context, int cameraId) {
		CameraInfo2 info = new CameraInfo2();
		getCameraInfo(cameraId, info);
		int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			break;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front cameras are mirrored, so the sum is negated. For example, orientation 270 with
			// the screen at 90 gives (360 - 0) % 360 = 0.
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		// For a back camera, orientation 90 gives 90 with the screen at 0, and (90 - 270 + 360) %
		// 360 = 180 with the screen at 270.
		return (info.orientation - degrees + 360) % 360;
	}

	/**
	 * 摄像头朝向与安装角度。
	 */
	public static class CameraInfo2 {
		public int facing;
		public int orientation;
	}
}
