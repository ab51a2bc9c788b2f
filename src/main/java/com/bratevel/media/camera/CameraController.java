/*
 * Wraps the legacy android.hardware.Camera. setupCamera opens a camera through CameraHelper,
 * applies a preview size, turns the flash off, enables continuous autofocus when supported and
 * streams the preview to a SurfaceTexture. The flash, switch and capture methods do nothing while
 * no camera is open, and closeCamera releases it. Capture goes through takePicture directly, or
 * through takeByAutoFocus, which shoots only after a successful focus. takePicture writes the JPEG
 * bytes to the given path and reports to the OnTakePictureFinished listener. currentCameraId and
 * flash_state persist across reopening and switching.
 */
package com.bratevel.media.camera;

import android.app.Service;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.WindowManager;

import com.bratevel.media.camera.CameraHelper.CameraInfo2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraController {

	/**
	 * Flash cycle position: 0 off, 1 on, 2 auto; only changeFlashMode changes it.
	 */
	private int flash_state = 0;
	
	final String TAG = "CameraController";
	
	private CameraHelper mCameraHelper;
	private Camera mCamera;
	private Camera.Parameters parameter;
	
	Context context;
	/**
	 * Camera index passed to CameraHelper.openCamera; switchCamera advances it.
	 */
	private int currentCameraId = 0;
	
	//  摄像头数量
	private int count = 0;
	
	
	/**
	 * Counts the back and front cameras once, so getCameraCount returns 0, 1 or 2.
	 */
	public CameraController(Context context){
		this.context = context;
		mCameraHelper = new CameraHelper(context);
		if(mCameraHelper.hasBackCamera()){
			++ count;
		}
		if(mCameraHelper.hasFrontCamera()){
			++ count;
		}
	}
	
	/**
	 * Returns -1 when no camera is open; otherwise it returns the new state, cycling off to on to
	 * auto to off. For example, from state 1 it sets auto and returns 2. The preview is stopped
	 * and restarted after the new parameters are applied.
	 */
	public int changeFlashMode(){
		
		int result = 0; 
		if(mCamera == null){
			result = -1;
		} else {
			
			Camera.Parameters parameters = mCamera.getParameters(); 
			switch(flash_state){
			case 0:
				flash_state = 1; 
				parameters.setFlashMode(Parameters.FLASH_MODE_ON);
				break;	
			case 1:
				flash_state = 2; 
				parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
				break;	
			case 2:
				flash_state = 0; 
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				break;	
			default:
				break;	
			}
			mCamera.setParameters(parameters); 
			mCamera.stopPreview();
			mCamera.startPreview();
			
			result = flash_state;
		}
		
		return result;

	}
		
	
	
	/**
	 * Calling this repeatedly does nothing after the first call; with mCamera null, the other
	 * methods become no-ops.
	 */
	public void closeCamera(){
		if(mCamera!=null){
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
	
	public int getCameraCount(){
		return count;
	}
	
	public CameraInfo2 getCameraInfo(){
		CameraInfo2 cameraInfo = new CameraInfo2();
		mCameraHelper.getCameraInfo(currentCameraId, cameraInfo); 
		return cameraInfo;
	}
	
	/**
	 * Walks the list in order and stops at the first size whose width is at most the given width,
	 * or returns the last size if none fits. For example, with widths 4000, 3000 and 1920, a width
	 * of 2000 gives 1920, and a width of 1000 also gives 1920, the last entry. A one-element list
	 * returns that element, and an empty list throws.
	 */
	protected Size getPictureSize(List<Size> list,int width){
		Size result = null;
		if(list.size() != 1){
			result = list.get(0);
			for(Size s : list){
				result = s;
				Log.e(TAG, "preView Size width:"+s.width+" , height: "+s.height);
				if(width >= s.width){
					break;
				}
			}
		} else{
			result = list.get(0);
		}
		return result;
	}

	/**
	 * Same rule as getPictureSize, with the limit set to screen height / 1.5, e.g. 1920 / 1.5 = 1280.
	 */
	protected Size getPreviewSize(List<Size> list){
		Size result = null;
		if(list.size() != 1){
			Point p = new Point();
			((WindowManager) context.getSystemService(Service.WINDOW_SERVICE)).getDefaultDisplay().getSize(p);
			// p.y is the display height, for example 1920 / 1.5 = 1280 in integer pixels.
			int screen = ((int) (p.y/1.5f)); 
			result = list.get(0);
			for(Size s : list){
				result = s;
				
				Log.e(TAG, "preView Size width:"+s.width+" , height: "+s.height);
				
				if(screen >= s.width){
					break;
				}
				
				
			}
		} else {
			result = list.get(0);
		}
		return result;
	}
	
	/**
	 * Does nothing when no camera is open. The flash is forced off but flash_state is not reset,
	 * so the next changeFlashMode continues from its previous state.
	 */
	protected void initCamera(){
		if(mCamera  != null){
			mCameraHelper = new CameraHelper(context);
			Camera.Parameters p = mCamera.getParameters();
			Size s = getPreviewSize(p.getSupportedPreviewSizes()); 
			Log.e(TAG, "preView Size width:"+s.width+" , height: "+s.height);
			p.setPreviewSize(s.width, s.height);
			p.setFlashMode(Parameters.FLASH_MODE_OFF);
			List<String> focusModes = p.getSupportedFocusModes(); 
			// 启用连续自动对焦
			if (focusModes.contains("continuous-picture")) {
				p.setFocusMode("continuous-picture");
			}
			mCamera.setParameters(p);
			// Fixed 90-degree preview rotation, whichever camera is open.
			mCamera.setDisplayOrientation(90);
		}
	}	
	
	//  关闭闪光灯
	public void offLight(){
		if(mCamera != null){
			parameter = mCamera.getParameters(); // 获取闪光灯参数
			parameter.setFlashMode(Parameters.FLASH_MODE_OFF); 
			mCamera.setParameters(parameter);
		}
		
	}
		
	//  打开闪光灯
	public void openLight() {
		
		// Torch keeps the flash lit continuously; unlike changeFlashMode, this leaves flash_state
		// and the preview untouched.
		if(mCamera != null){
			parameter = mCamera.getParameters(); // 获取闪光灯参数
			parameter.setFlashMode(Parameters.FLASH_MODE_TORCH); 
			mCamera.setParameters(parameter);// 开始闪光
		}
	}
	
	/**
	 * openCamera may return null, and then no preview starts. An IOException from setting the
	 * texture is only logged.
	 */
	public void setupCamera(SurfaceTexture surfaceTexture){
		mCamera = mCameraHelper.openCamera(currentCameraId);
		initCamera();
		try {
			if(mCamera != null){
				mCamera.setPreviewTexture(surfaceTexture);
				mCamera.startPreview();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void switchCamera(SurfaceTexture surfaceTexture){
		if(mCamera != null){
			mCamera.stopPreview();
			mCamera.release();
			// Cycles through the camera ids; for example, with 2 cameras 0 goes to 1 and 1 goes
			// back to 0. setupCamera then reopens and reassigns mCamera.
			currentCameraId = (currentCameraId + 1) % mCameraHelper.getNumberOfCameras();
			setupCamera(surfaceTexture);
		}
		
	}
	
	/**
	 * When focusing ends, the preview is restarted first, and a picture is taken only if focus
	 * succeeded; otherwise nothing is captured and no listener is called.
	 */
	public void takeByAutoFocus(final String path,final int width ,final int height){
		if(mCamera != null){
			mCamera.autoFocus(new AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
						try{
							camera.startPreview();
							if(success){
								takePicture(path,width,height);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
				}
			});
		}
	}
	
	public void takePicture(final String path,int width ,int height){
		
		if(mCamera != null){
			Parameters p = mCamera.getParameters();
			// The requested width picks the picture size through getPictureSize, and the rotation
			// comes from CameraHelper's display orientation for the current camera.
			Size size = getPictureSize(p.getSupportedPictureSizes(),width); 
			p.setPictureSize(size.width, size.height);
			p.setRotation(mCameraHelper.getCameraDisplayOrientation(context, currentCameraId));
			mCamera.setParameters(p);
			mCamera.takePicture(null, null, new PictureCallback() {
					public void onPictureTaken(byte[] data, Camera camera) {
						File pictureFile = new File(path);
						try {
							FileOutputStream fos = new FileOutputStream(pictureFile);
							fos.write(data);
							fos.close();
							// The listener runs only after the bytes are written and the stream is
							// closed; when a write fails, the error is only logged.
							if(mOnTakePictureFinished!=null){
								mOnTakePictureFinished.onFinish(path);
							}
							Log.d(TAG, "save finish..."+path);
						} catch (FileNotFoundException e) {
							Log.d(TAG, "File not found: " + e.getMessage()+path);
						} catch (IOException e) {
							Log.d(TAG, "Error accessing file: " + e.getMessage()+path);
						}  
					}
				});
		}
		
		
	}
	
	public interface OnTakePictureFinished{
		void onFinish(String path);
	}
	
	OnTakePictureFinished mOnTakePictureFinished;
	
	public void setOnTakePictureFinished(OnTakePictureFinished onTakePictureFinished){
		this.mOnTakePictureFinished = onTakePictureFinished;
	}

}
