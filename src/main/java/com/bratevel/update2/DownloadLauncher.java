/*
 * Starts the update download, continuing the previous one when its stored id still allows it. The
 * id saved by DownloadPrefs is checked against DownloadDatabase. A resumable record sets
 * DownloadFlagHolder.resuming and starts it; otherwise a new download is queued with the given
 * url, version, md5 and title.
 */
package com.bratevel.update2;

import android.content.Context;

import com.bratevel.download.core.DownloadDatabase;
import downloadstate.DownloadFlagHolder;

/**
 * 自动更新工具-下载启动处理类
 */
public class DownloadLauncher {
	private Context context;

	public DownloadLauncher(Context context) {
		this.context = context;
	}

	/**
	 * 开始下载
	 * @param url
	 * @param version
	 * @param md5
	 * @param title
	 */
	public void startDownload(String url, String version,String md5,String title) {
		long downloadId = DownloadPrefs.getDownloadId(context);
		// DownloadPrefs returns -1 when nothing is saved; 0 is treated the same way.
		if (downloadId > 0) {// SharePreferences保存了下载信息
			// 根据上一次的下载信息查询下载的状态
			boolean canResume = DownloadDatabase.getInstance(context)
					.canResume(downloadId);
			if (canResume) {
				DownloadFlagHolder.resuming = true;
				DownloadFlagHolder.start(context);
			}else{
				DownloadDatabase.getInstance(context).download(url, version,md5,title);
			}
		} else {
			DownloadDatabase.getInstance(context).download(url, version,md5,title);
		}
	}
}
