/*
 * Opens a downloaded local file with a handler picked by its type key, and shows local files in an
 * X5 web view. openLocalFile checks image, video, audio and document in that order and otherwise
 * falls back to openWithDefaultViewer, which openAudioFile also uses when no audio player
 * resolves.
 */
package com.melleno.android.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melleno.android.log.Logger;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.FileUriUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.x5webview.X5WebView;

import java.util.Arrays;

public class FileOpener {
	private FileOpener() {
	}

	/**
	 * 打开本地文件
	 * 
	 * @param activity
	 * @param filepath
	 * @param fileName
	 * @return 返回是否是视频文件
	 */
	public static boolean openLocalFile(Context activity, String filepath,
			String fileName) {
		// The type checks below see this key, which for documents is the path's extension rather
		// than the name.
		fileName = FileItemUtils.normalizeFileKey(fileName, filepath);
		if (TextUtils.isEmpty(fileName)) {
			ToastUtils.showToast(activity, "不识别该文件类型");
			return false;
		}
		if (FileTypes.isImage(fileName)) {
			ActivityNavigator.openLocalImageReadWithDownload(activity, Arrays.asList(filepath), true, 0);
			return false;
		}
		// Video opens nothing here; it is reported to the caller by returning true.
		if (FileTypes.isVideo(fileName)) {
			return true;
		}
		if (FileTypes.isAudio(fileName)) {
			openAudioFile(activity, filepath);
			return false;
		}
		if (FileTypes.isDocument(fileName)) {
			ActivityNavigator.openOfficeFile(activity,filepath);
			return false;
		}

		openWithDefaultViewer(activity, filepath);
		return false;
	}

	/**
	 * 打开本地文件
	 * 
	 * @param activity
	 * @param localPath
	 */
	public static void openAudioFile(Context activity, String localPath) {
		try {
			Intent intent2 = new Intent();
			intent2.setAction(Intent.ACTION_VIEW);
			// NEW_TASK lets a non-activity context start the viewer. Checking resolveActivity
			// first sends a device without an audio player to the generic viewer instead of
			// failing; any exception shows the unsupported toast.
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setDataAndType(FileUriUtils.getUriForFile(activity,localPath),
					"audio/*");
			FileUriUtils.grantUriPermissions(intent2);
			if (intent2.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(intent2);
			} else {
				Logger.logInfo("============   openSystemAct   =============== resolveActivity");
				openWithDefaultViewer(activity, localPath);
			}
		} catch (Exception e) {
			e.printStackTrace();

			showUnsupportedToast(activity);
		}
	}
	
	/**
	 * 打开本地文件
	 * 
	 * @param context
	 * @param localPath
	 */
	public static void openWithDefaultViewer(Context context, String localPath) {
		try {
			Intent intent2 = new Intent();
			intent2.setAction(Intent.ACTION_VIEW);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Only the URI is set, with no MIME type, so the system matches a viewer from the URI
			// alone.
			intent2.setData(FileUriUtils.getUriForFile(context,localPath));
			FileUriUtils.grantUriPermissions(intent2);
			if (intent2.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent2);
			} else {
				Logger.logInfo("============   openSystemAct   =============== resolveActivity");
				showUnsupportedToast(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showUnsupportedToast(context);
		}
	}
	
	private static void showUnsupportedToast(Context context){
		ToastUtils.showToast(context, "没有支持应用打开");
	}

	/**
	 * 使用x5加载本地文件
	 * 
	 * @param webView
	 * @param url
	 */
	public static void showInWebView(X5WebView webView, String url) {
		webView.loadUrl("file://" + url);
		if (webView.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();
			data.putBoolean("standardFullScreen", false);
			data.putBoolean("supportLiteWnd", false);
			data.putInt("DefaultVideoScreen", 2);
			webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams",
					data);
		}
	}

}
