/*
 * Shows an update prompt built from a layout resource, and starts or resumes the APK download when
 * the user confirms. The constructor inflates the view and prepares a title-less dialog with a
 * transparent window. showDialog fills in the text and button handlers through setupContent and
 * returns the dialog, which the caller still has to show. startDownload and hasDownloadRecord
 * combine the id kept by DownloadPrefs with DownloadDatabase state.
 */
package com.bratevel.update2;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bratevel.download.core.DownloadDatabase;
import com.bratevel.update.UpdateResources;

/**
 * 自动更新工具-升级对话框
 */
public class UpdateDialog {
	private Button confirmButton;
	private Button cancelButton;
	private TextView messageView;
	private Context context;
	private View contentView;
	private Dialog dialog;
	/**
	 * Set only when confirm is pressed with a non-empty url, just before startDownload reads it.
	 */
	private String downloadUrl = null;
	private String apkVersion;

	private String apkTitle = null;

	private String apkMd5 = null;

	public UpdateDialog(Context context) {
		this.context = context;
		this.contentView = LayoutInflater.from(this.context).inflate(
				UpdateResources.LayoutResources.version_layout, null);
		this.messageView = (TextView) this.contentView
				.findViewById(UpdateResources.ViewIdResources.version_tv_content);
		this.cancelButton = (Button) this.contentView
				.findViewById(UpdateResources.ViewIdResources.version_btn_no);
		this.confirmButton = (Button) this.contentView
				.findViewById(UpdateResources.ViewIdResources.version_btn_yes);
		this.dialog = new Dialog(this.context);
		// Must come before setContentView, which showDialog calls later.
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawableResource(
				UpdateResources.UpdateColorResources.update_transparent);

	}

	/**
	 *  设置内容
	 * @param message 版本描述
	 * @param downloadUrl 下载链接
	 * @param md5
	 * @param title
	 * @param currentVersion 当前版本号
	 * @return
	 */
	public View setupContent(String message, final String downloadUrl,String md5,String title,String currentVersion) {
		this.apkTitle = title;
		this.apkMd5 = md5;
		// Stored as the version passed to DownloadDatabase.download.
		this.apkVersion = currentVersion;
		this.messageView.setText(message);

		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UpdateDialog.this.dialog != null) {
					UpdateDialog.this.dialog.dismiss();
				}
			}
		});

		this.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty url skips the download, but the dialog is still dismissed below.
				if ((UpdateDialog.this.dialog != null) && (!TextUtils.isEmpty(downloadUrl))) {
					UpdateDialog.this.downloadUrl = downloadUrl;
					UpdateDialog.this.startDownload();
				}
				UpdateDialog.this.dialog.dismiss();
			}
		});
		return this.contentView;
	}

	/**
	 * Calling this again re-binds both listeners and replaces the stored md5, title and version.
	 */
	public Dialog showDialog(String message, String downloadUrl,String md5,String title,String currentVersion) {
		View view = setupContent(message, downloadUrl,md5,title,currentVersion);
		this.dialog.setContentView(view);
		return this.dialog;
	}

	public boolean hasDownloadRecord() {
		long id = DownloadDatabase.getInstance(this.context)
				.getDownloadId();
		// Falls back to the id stored in prefs when the database reports none (0 or less).
		if (id <= 0L) {
			id = DownloadPrefs.getDownloadId(this.context);
		}
		return DownloadDatabase.getInstance(this.context).hasDownload(
				id);
	}

	public void startDownload() {
		long downloadId = DownloadPrefs.getDownloadId(context);
		// Same branching as DownloadLauncher, except that a resumable download is resumed by its
		// id here instead of through DownloadFlagHolder.
		if (downloadId > 0) {// SharePreferences保存了下载信息
			// 根据上一次的下载信息查询下载的状态
			boolean canResume = DownloadDatabase.getInstance(context)
					.canResume(downloadId);
			if (canResume) {// 恢复下载
				DownloadDatabase.getInstance(context).resume(downloadId);
			} else {// could not resume
				// downloadUrl is null unless the confirm button set it before this call.
				DownloadDatabase.getInstance(context).download(
						downloadUrl,this.apkVersion,this.apkMd5,this.apkTitle);
			}
		} else {// SharePreferences为空
			DownloadDatabase.getInstance(context).download(
					downloadUrl,this.apkVersion,this.apkMd5,this.apkTitle);
		}
	}
	
	public void onDismiss() {
	}
}
