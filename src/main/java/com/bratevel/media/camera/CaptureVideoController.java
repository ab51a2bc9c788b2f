/*
 * Records video from camera 0 with MediaRecorder. Calls go previewInit, then previewStart, then
 * startCapture and stopCapture for each clip, and exitCamera at the end. The controller owns the
 * camera and recorder between these calls. The camera is unlocked for the recorder while recording
 * and locked again when the recorder is released.
 */
package com.bratevel.media.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * 录制视频：后摄像头预览，按下时用 MediaRecorder 录进临时目录，松开时停止。
 */
public class CaptureVideoController {

	/** True between startCapture and stopCapture. */
	public boolean isCapturing = false;

	private final CameraHelper cameraHelper;
	private final String tempDirectory;
	private Camera camera;
	private MediaRecorder recorder;

	public CaptureVideoController(Context context, String tempDirectory) {
		this.cameraHelper = new CameraHelper(context);
		this.tempDirectory = tempDirectory;
	}

	public void previewInit(SurfaceHolder holder) {
		if (camera == null) {
			// Kept across calls until exitCamera. If opening fails it stays null, and the other
			// methods skip the camera.
			camera = cameraHelper.openCamera(0);
		}
		if (camera != null) {
			try {
				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void previewStart() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	/**
	 * Records into a new file named by the time in the temp directory.
	 */
	public void startCapture(Surface surface) {
		if (camera == null) {
			return;
		}
		File dir = new File(tempDirectory);
		dir.mkdirs();
		String videoPath = new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
		// The recorder can only take the camera after unlock. The sources must be set before
		// setProfile, and the output file after it, in the order MediaRecorder requires.
		camera.unlock();
		recorder = new MediaRecorder();
		recorder.setCamera(camera);
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
		recorder.setOrientationHint(90);
		recorder.setOutputFile(videoPath);
		recorder.setPreviewDisplay(surface);
		try {
			recorder.prepare();
			recorder.start();
			isCapturing = true;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the recorder is released and the camera locked again, which leaves
			// isCapturing false.
			releaseRecorder();
		}
	}

	public void stopCapture() {
		if (recorder != null && isCapturing) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// 录制太短时 stop 会抛异常，文件无效
				e.printStackTrace();
			}
		}
		releaseRecorder();
	}

	private void releaseRecorder() {
		isCapturing = false;
		if (recorder != null) {
			recorder.reset();
			recorder.release();
			recorder = null;
			if (camera != null) {
				// Locking takes the camera back from the recorder, so preview and release work on
				// it again.
				camera.lock();
			}
		}
	}

	public void exitCamera() {
		// The recorder goes first, so the camera is locked before it is stopped and released.
		releaseRecorder();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
