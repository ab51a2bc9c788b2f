/*
 * Builds the video list for GalleryVideoFragment off the main thread. onPreExecute shows a
 * non-cancelable progress dialog. doInBackground queries the MediaStore for external videos,
 * newest-modified first, and writes a JPEG cover for each into the fragment's coverDir.
 * onPostExecute closes the dialog and hands the list to the fragment's setData. A null list, from
 * no rows or any failure, shows up as an empty grid because the adapter counts null as zero items.
 */
package com.bratevel.media.fragment;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.bratevel.media.bean.VideoBean;
import com.bratevel.media.util.DateUtil;
import com.bratevel.media.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

class LoadPicGallery extends AsyncTask<Void, Void, List<VideoBean>> {
	ProgressDialog mProgressDialog;
	final GalleryVideoFragment fragment;
	Context context;

	public LoadPicGallery(GalleryVideoFragment fragment, Context act) {
		this.fragment = fragment;
		context = act;
	}

	/**
	 * Grabs the sync frame closest to one second in (1000 * 1000 microseconds) and saves it at
	 * full JPEG quality under target, named by the current time in milliseconds. Any exception,
	 * including a null frame, returns null, and the retriever is released in every case.
	 */
	private String createVideoThumbnail(String videoPath,String target) {
		Log.e("msg", "filePath:"+videoPath);
		String path = null;
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		try {

			media.setDataSource(videoPath);
			Bitmap frameAtTime = media.getFrameAtTime(1000 * 1000,
					MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			path = (target + File.separator
					+ System.currentTimeMillis()+ ".jpg");
			FileUtil.creatFile(path);
			FileOutputStream fos = new FileOutputStream(path);
			frameAtTime.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			path = null;
		} finally {
			try {
				media.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	@Override
	protected List<VideoBean> doInBackground(Void... params) {
		List<VideoBean> list = null;
		try {
			ContentResolver resolver = context
					.getContentResolver();
			Cursor cursor = resolver
					.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							null,
							null,
							null,
							MediaStore.Video.Media.DATE_MODIFIED
									+ " desc");
			// An empty cursor also returns null rather than an empty list.
			if (cursor != null && cursor.getCount() != 0) {
				Log.e("msg","msg..."+cursor.getCount());
				list = new ArrayList<VideoBean>();
				while (cursor.moveToNext()) {
					VideoBean videoBean = new VideoBean();
					int index = cursor.getColumnIndex("_data");
					if (index >= 0) {
						String filePath = cursor.getString(index);
						String cover =createVideoThumbnail(filePath,fragment.coverDir);
						// Videos whose cover could not be made are left out of the list entirely.
						if(cover==null) continue;
						videoBean.filePath=filePath;
						videoBean.coverPath = cover;
					}

					index = cursor.getColumnIndex("title");
					String  title = null;
					if (index >= 0) {
						title = cursor.getString(index);
						videoBean.title = title;
						Log.e("msg", "video..."+title);
					}

					index = cursor.getColumnIndex("duration");
					if (index >= 0) {
						// Duration in milliseconds, kept raw for the clip check in
						// GalleryVideoFragment and also as text through DateUtil.getConverTime.
						int duration = cursor
								.getInt(index);
						videoBean.time = DateUtil
								.getConverTime(duration);
						videoBean.duration = duration;
						Log.e("msg", "duration..."+duration);
					}
					list.add(videoBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	@Override
	protected void onPostExecute(List<VideoBean> result) {
		super.onPostExecute(result); 
		mProgressDialog.cancel();
		fragment.setData(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}
}
