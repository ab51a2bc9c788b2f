/*
 * Scans a code with the camera or from a gallery picture, and finishes with RESULT_OK and the
 * decoded text in the "result" extra. Two handlers pass work back and forth. The camera delivers
 * one preview frame to decodeHandler on the "decode" thread, which answers the main handler with
 * success or failure. Each failure asks the camera for the next frame, so only one frame is
 * decoded at a time. A picked gallery picture is downscaled and then decoded on the main thread.
 */
package com.bratevel.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.bratevel.scanner.ScannerResources.ActivityResources;
import com.bratevel.scanner.ScannerResources.IdResources;
import com.bratevel.zxing.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * 扫一扫：摄像头预览逐帧交给解码线程，识别出二维码后把文字放在 "result" 里返回；
 * 也可以从相册选一张图片识别。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Request code for the gallery pick; onActivityResult ignores any other code.
	 */
	private static final int REQUEST_LOCAL_PICTURE = 1;
	/** 相册图片缩到这个边长以内再识别 */
	private static final int MAX_PICTURE_SIZE = 1024;

	private CameraManager cameraManager;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * The torch state as last requested. It starts off, and the light button flips it whether or
	 * not setTorch succeeded.
	 */
	private boolean lightOn;

	/** 主线程：对焦、解码结果 */
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// auto_focus is the message given to requestAutoFocus, so each one received starts the
			// next focus cycle.
			if (msg.what == IdResources.auto_focus) {
				cameraManager.requestAutoFocus(handler, IdResources.auto_focus);
			} else if (msg.what == IdResources.decode_succeeded) {
				returnResult((String) msg.obj);
			} else if (msg.what == IdResources.decode_failed) {
				// A failed frame asks for exactly one more frame, aimed at the decode thread,
				// which keeps the scan loop going.
				cameraManager.requestPreviewFrame(decodeHandler, IdResources.decode);
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ActivityResources.activity_rq_scan);
		cameraManager = new CameraManager();
		// start comes before getLooper, because the thread's looper exists only once the thread
		// runs. Without it, decodeHandler could not be built.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// 解码线程：一帧 NV21 数据，识别后把结果交回主线程
		decodeHandler = new Handler(decodeThread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == IdResources.decode) {
					// arg1 and arg2 are the preview width and height set by CameraManager. The
					// crop covers the whole frame, and no horizontal flip is applied.
					String text = decode(new PlanarYUVLuminanceSource((byte[]) msg.obj, msg.arg1, msg.arg2,
							0, 0, msg.arg1, msg.arg2, false));
					if (text != null) {
						// Results go back through handler, so returnResult and any further camera
						// calls run on the main thread.
						handler.obtainMessage(IdResources.decode_succeeded, text).sendToTarget();
					} else {
						handler.sendEmptyMessage(IdResources.decode_failed);
					}
				}
				return true;
			}
		});
		((SurfaceView) findViewById(IdResources.mo_scanner_preview_view)).getHolder().addCallback(this);
		findViewById(IdResources.mo_scanner_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(IdResources.mo_scanner_light).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lightOn = !lightOn;
				cameraManager.setTorch(lightOn);
			}
		});
		findViewById(IdResources.mo_scanner_local_path).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_PICK on the external images table returns the chosen image's content uri
				// to onActivityResult.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						REQUEST_LOCAL_PICTURE);
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The camera is opened only once the surface exists, because the preview display needs
			// a created surface.
			cameraManager.openDriver(holder);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			return;
		}
		cameraManager.startPreview();
		// requestPreviewFrame and requestAutoFocus do nothing unless preview is running, so
		// startPreview has to come first.
		cameraManager.requestPreviewFrame(decodeHandler, IdResources.decode);
		cameraManager.requestAutoFocus(handler, IdResources.auto_focus);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// stopPreview runs before closeDriver, so the pending frame and focus targets are cleared
		// while the camera still exists. Once closeDriver has set the camera to null, later
		// requests do nothing.
		cameraManager.stopPreview();
		cameraManager.closeDriver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending decode results and focus messages, so no finish or camera call runs after
		// destruction. quit then stops the decode thread and discards frames still queued.
		handler.removeCallbacksAndMessages(null);
		decodeThread.quit();
		// Covers the case where surfaceDestroyed did not run; when the camera is already null,
		// this does nothing.
		cameraManager.closeDriver();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data leaves the scanner open and scanning.
		if (requestCode == REQUEST_LOCAL_PICTURE && resultCode == RESULT_OK && data != null) {
			String text = decodePicture(data.getData());
			if (text != null) {
				returnResult(text);
			} else {
				Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private String decodePicture(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size, not the pixels.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			// Doubles the sample size until the longer side fits. Example: a 4000x3000 picture
			// goes 1→2→4, since 4000/4 = 1000 ≤ 1024, and decodes to about 1000x750.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_PICTURE_SIZE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			// decodeStream returns null for data it cannot read as an image.
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			// getPixels fills ARGB ints row by row with stride width, the layout
			// RGBLuminanceSource expects.
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			return decode(new RGBLuminanceSource(width, height, pixels));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The text of the code in the picture, or null when none is found. */
	private static String decode(LuminanceSource source) {
		try {
			// MultiFormatReader tries every format it supports. HybridBinarizer turns luminance
			// into black and white using local thresholds.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	/**
	 * Finishing here also triggers the surfaceDestroyed and onDestroy cleanup.
	 */
	private void returnResult(String text) {
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(RESULT_OK, intent);
		finish();
	}
}
