/*
 * Runs a 60-second countdown on a TextView used as a code-request button. startCountdown disables
 * the view and shows the remaining seconds, updating them on each one-second tick. onFinish or
 * resetButton re-enables the view and restores its label.
 */
package com.melleno.android.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class SmsCodeTimer extends CountDownTimer {

	private static final int TOTAL_SECONDS = 60;
	private static final long TOTAL_MILLIS = TOTAL_SECONDS * 1000L;
	private static final long TICK_INTERVAL = 1000L;

	private TextView textView;

	public SmsCodeTimer(TextView tv) {
		super(TOTAL_MILLIS, TICK_INTERVAL);
		textView = tv;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		showCountdown(millisUntilFinished);
	}

	@Override
	public void onFinish() {
		resetButton();
	}

	private void showCountdown(long millisUntilFinished) {
		// Integer division truncates: 59,400 ms left shows 59.
		textView.setText((millisUntilFinished / TICK_INTERVAL)
				+ "秒重新获取");
	}

	public void resetButton() {
		cancel();
		textView.setEnabled(true);
		textView.setText("获取验证码");
	}

	public void cancelTimer() {
		cancel();
	}

	public void startCountdown() {
		start();
		// Shows the full 60 seconds at once instead of waiting for the first tick.
		showCountdown(TOTAL_MILLIS);
		textView.setEnabled(false);
	}
}
