/*
 * Takes a still photo with CameraController and passes the saved file's path to gotoNext. initView
 * wires the views, and initProperty registers this class as the TextureView's surface listener and
 * creates the controller. The camera is set up only once the surface becomes available, which sets
 * isInitCamera. Tapping anywhere on the root view shoots and the switch icon swaps cameras. The
 * camera is closed when the surface is destroyed or the view is torn down.
 */
package com.bratevel.media.fragment;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.bratevel.res.IdRes;
import com.bratevel.res.LayoutIds;
import com.bratevel.media.camera.CameraController;
import com.bratevel.media.camera.CameraController.OnTakePictureFinished;
import com.bratevel.media.util.FileUtil;
import com.bratevel.media.view.CameraPreviewTextureView;

import java.io.File;

public abstract class TakePicFragment extends BaseFragment implements
		TextureView.SurfaceTextureListener {

	private CameraPreviewTextureView mTextureView;
	private ImageView changeIv;
	private CameraController mCameraController;
	/**
	 * Guards shooting: stays false until onSurfaceTextureAvailable has set up the camera.
	 */
	private boolean isInitCamera = false;
	private String takePicDir = null;

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == IdRes.fg_take_change_camera_iv) {
				handlerChageCamera();
			} else {
				handlerTakePic();
			}
		}
	};

	final void handlerChageCamera() {
		// Switching is skipped on a device with a single camera.
		if (mCameraController.getCameraCount() > 1) {
			mCameraController.switchCamera(mTextureView.getSurfaceTexture());
		}
	}

	private String handlerPath(String savePath) {

		// The name is the current time in milliseconds, so each shot gets a new file under
		// takePicDir.
		String path = savePath + File.separator + System.currentTimeMillis()
				+ ".jpg";

		FileUtil.creatFile(path);
		return path;
	}

	final void handlerTakePic() {
		String path = handlerPath(takePicDir);
		if (path != null && isInitCamera) {
			Log.e("msg", "isInitCamera"+isInitCamera);
			// Requests a 1280 by 720 picture after auto focus; the result arrives through
			// mOnTakePictureFinished.
			mCameraController.takeByAutoFocus(path, 1280, 720);
		}
	}

	@Override
	public View getView(LayoutInflater inflater) {

		return inflater.inflate(LayoutIds.fragment_take_picture, null);
	}

	@Override
	public void initProperty() {
		takePicDir = getArguments().getString("tpicdir");
		mTextureView.setSurfaceTextureListener(this);
		mCameraController = new CameraController(act);
		mCameraController.setOnTakePictureFinished(mOnTakePictureFinished);
	}

	@Override
	public void initView(View rootView) {
		mTextureView = (CameraPreviewTextureView) rootView
				.findViewById(IdRes.fg_take_surfaceView);
		changeIv = (ImageView) rootView
				.findViewById(IdRes.fg_take_change_camera_iv);
		changeIv.setOnClickListener(clickListener);
		// Any tap on the root that is not the switch icon takes a picture.
		rootView.setOnClickListener(clickListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroy();
		if (mCameraController != null) {
			mCameraController.closeCamera();
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width,
			int height) {
		mCameraController.setupCamera(texture);
		isInitCamera = true;
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
		mCameraController.closeCamera();
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width,
			int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {
	}

	OnTakePictureFinished mOnTakePictureFinished = new OnTakePictureFinished() {

		@Override
		public void onFinish(String path) {
			gotoNext(path);
		}
	};
}
