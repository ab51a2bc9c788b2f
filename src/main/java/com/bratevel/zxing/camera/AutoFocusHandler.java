/*
 * Camera auto-focus callback that passes each result to a Handler as a message carrying the
 * success flag as a Boolean, sent after 1500 ms. The handler is dropped after one use, so
 * setHandler must be called before each focus request or the result is only logged.
 */
package com.bratevel.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AutoFocusHandler implements Camera.AutoFocusCallback {
	
	private static final String TAG = "a";
	
	private static final long DELAY_MS = 1500L;
	private Handler handler;
	private int messageWhat;
	
	void setHandler(Handler handler, int messageWhat) {
		this.handler = handler;
		this.messageWhat = messageWhat;
	}
	
	// 对焦结果延迟发送给handler，只发送一次
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			Message message = handler.obtainMessage(messageWhat, Boolean.valueOf(success));
			handler.sendMessageDelayed(message, DELAY_MS);
			handler = null;
		} else {
			Log.d(TAG, "Got auto-focus callback, but no handler for it");
		}
	}
	
}
