package com.melleno.android.x5webview;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;

import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.download.FileItemUtils;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.ToastUtils;

/**
 * 
 * Description : 腾讯内核打开视频或音频文件
 */
@Deprecated
public class OpenVideoOrAudioActivity extends BaseActivity {

	/**
	 * Intent extra key holding the local path without a scheme.
	 */
	public static final String EXTRA_FILE_PATH = "filePath";

	private String filePath;
	private X5WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_video_or_audio);
    }

	@Override
	public void initView() {
		// 获取文件路径
		if (getIntent() != null) {
			filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
		}
		// finish() does not end this method, so the later check and the view lookup still run on a
		// bad path.
		if (TextUtils.isEmpty(filePath)) {
			ToastUtils.showToast(activity, "文件路径不存在");
			finish();
		}
		// 检查本地文件
		if (!FileItemUtils.hasLocalFile(filePath)) {
			ToastUtils.showToast(activity, "本地文件不存在");
			finish();
		}
        // The translucent format is set on the window before the web view is looked up.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView=findView(R.id.activity_open_video_or_audio_webView);
	}

	@Override
	public void initData() {
		filePath = "file://" + filePath;
        webView.loadUrl(filePath);
		// Video options are sent after loadUrl has started.
		configureVideoParams();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// webView stays null if destroy comes before initView.
		if (webView!=null){
			webView.destroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logInfo("=============================================== onResume ===============================================");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.logInfo("=============================================== onPause ===============================================");
	}
	/**
	 * 配置视频播放器参数
	 */
	private void configureVideoParams() {
		// When getX5WebViewExtension returns null, no video options are set.
		if (webView.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();
			data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏
			data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗
			data.putInt("DefaultVideoScreen", 2);// 1：以页面内开始，2：以全屏开始
			webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Any exception from the framework call or the orientation check is caught and printed
		// rather than thrown.
		try {
			super.onConfigurationChanged(newConfig);
			// Only landscape and portrait are logged; other orientations pass silently.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Logger.logInfo("ORIENTATION_LANDSCAPE");
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Logger.logInfo("ORIENTATION_PORTRAIT: ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isImmersive() {
		return false;
	}

}
