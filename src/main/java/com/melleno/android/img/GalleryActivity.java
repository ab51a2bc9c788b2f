/*
 * Hosts a picture-picking fragment and turns its selection, or a single camera shot, into a list
 * of SendDataBean items stored in ProviderUtil.items. processItems shows a loading dialog that
 * cannot be cancelled, then a background AsyncTask compresses large non-GIF files and swaps in the
 * compressed paths. When the task ends, the dialog is hidden, RESULT_OK is set if the caller
 * passed a requestCode, and the activity finishes. A camera capture writes to a timestamped name
 * kept in cameraPicName, which is read back when request code 4 returns.
 */
package com.melleno.android.img;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.base.util.image.ImageUtils;
import com.bratevel.media.bean.SendDataBean;
import com.bratevel.media.fragment.GalleryPicFragment;
import com.bratevel.media.ifc.IGalleryPicListener;
import com.bratevel.media.util.ProviderUtil;
import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.dialog.LoadingDialog;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity {
	/**
	 * -1 means the intent carried no requestCode, and in that case onFinished sets no result
	 * before finishing.
	 */
	private int requestCode = -1;
	private GalleryPicFragment picFragment; 
	private LoadingDialog loadingDialog;
	private AsyncTask<Void, Void, Void> loadTask;
	public String savePath;
	/**
	 * This default of 6 is always replaced in initView by the intent extra, which itself defaults
	 * to 10.
	 */
	private int maxSize = 6;
	private String cameraPicName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fl_content);
	};
	
	/** 初始化界面 **/
	@Override
	public void initView() {
		loadingDialog = new LoadingDialog(this);
		savePath = ToastUtils.getSavePath();
		requestCode = getIntent().getIntExtra("requestCode", -1);
		maxSize = getIntent().getIntExtra("maxSize", 10);
		showFragment(getPicFragment());
	}

	private void showFragment(Fragment f) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.activity_fl_content, f);
		// Allows the commit after state has been saved; if the activity is then recreated, the
		// transaction may be lost.
		transaction.commitAllowingStateLoss();
	}

	/** 初始化功能 **/
	@Override
	public void initData() {
		
	}

	/** 切换到获取图片资料的界面 **/
	private GalleryPicFragment getPicFragment() {
		// The fragment and its listener are created once, but the max size and colours are applied
		// again on every call.
		if (picFragment == null){
			picFragment = new GalleryPicFragment();
			picFragment.setICommonOperaListener(new IGalleryPicListener() {
				
				@Override
				public void openTakePhoto() {
					openCamera();
				}
				
				@Override
				public void gotoNext(Object items) {
					processItems(items);
				}
				
				@Override
				public void canBack() {
					finish();
				}
			});
		}
		picFragment.setMaxSize(maxSize);
		picFragment.setTitleBarColor(ContextCompat.getColor(this, R.color.white));
		picFragment.setTitleTextColor(ContextCompat.getColor(this, R.color.black));
		return picFragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.logError("msg", "onActivityResult:"+requestCode+data);
		// 4 is the request code used by openCamera; any other code, or a cancelled capture, is
		// ignored.
		if (resultCode == RESULT_OK && requestCode == 4) {//拍照后的图片
			onCameraResult();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null){
			loadingDialog.release();
		}
		// Cancelling the task means AsyncTask skips onPostExecute, so onFinished cannot call
		// finish or hide the dialog after destroy.
		cancelLoadTask();
	};
	
	
	public void sendPic(String picPath){
		if (!TextUtils.isEmpty(picPath)){
			List<SendDataBean>sendDatas = new ArrayList<SendDataBean>();
			SendDataBean tmpItem = new SendDataBean();
			tmpItem.type = 1;
			tmpItem.picPath = picPath;
			sendDatas.add(tmpItem);
			processItems(sendDatas);
		}
	}
	
	private void cancelLoadTask(){
		if (loadTask != null){
			loadTask.cancel(true);
		}
		loadTask = null;
	}

	@SuppressWarnings("unchecked")
	private void processItems(Object items){
		// items must be a List of SendDataBean. The list lives in a static field, and the
		// background loop edits its paths in place.
		ProviderUtil.items = (List<SendDataBean>)items;
		loadingDialog.setCancelableFlag(false);
		loadingDialog.show();
		// Any earlier run is cancelled first, so only one task rewrites ProviderUtil.items at a
		// time.
		cancelLoadTask();
		loadTask = new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				return processPics(params);
			}
			
			@Override
			protected void onPostExecute(Void result) {
				onFinished(result);
			}
			
			protected Void processPics(Void... params){
				if (ProviderUtil.items != null)
				for (int i = 0, length = ProviderUtil.items.size();i < length;i++){
					String picPath = ProviderUtil.items.get(i).picPath;
					// GIF paths are passed through unchanged and never compressed.
					if (picPath != null && picPath.endsWith(".gif")){
						continue;
					}
					File tmpFile = new File(picPath);
					if (tmpFile.exists() && ImageUtils.exceedsSizeLimit(tmpFile.length())){
						// The compressed copy keeps the file name after the last slash; for
						// "/a/b/c.jpg", "c.jpg" is passed to getCompressPath.
						String savePath = ToastUtils.getCompressPath(picPath.substring(picPath.lastIndexOf("/") + 1));
						ImageUtils.decodeFileAndSave(picPath, savePath);
						tmpFile = new File(savePath);
						// The path is replaced only if the compressed file exists and is
						// non-empty; otherwise the original path stays.
						if (tmpFile.exists() && tmpFile.length() > 0){
							ProviderUtil.items.get(i).picPath = savePath;
						}
					}
				}
				return null;
			}
			
			protected void onFinished(Void result){
				super.onPostExecute(result);
				if (loadingDialog != null){
					loadingDialog.hide();
				}
				if (requestCode != -1){
					setResult(RESULT_OK);
				}
				finish();
			}
			
		};
		loadTask.execute();
	}

	/**
	 * 唤起相机
	 */
	/*************************** 照相需要的 ****************************/
	private void openCamera (){
		// The millisecond prefix gives each shot a distinct name. The field must keep this value
		// until onActivityResult reads it back.
		cameraPicName = System.currentTimeMillis()+"galleyCameraPic.jpg";
		try{
			Intent it = new Intent();
			it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri imageUri = getCameraUri();
			it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// From Android N, a file URI handed to another app is rejected, so the content URI
			// from getCameraUri needs explicit read and write grants.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				//对目标应用临时授权该Uri所代表的文件
				grantUriPermissions(it);
			}
			startActivityForResult(it, 4);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 获得uri
	 */
	private Uri getCameraUri(){
		String cameraPicPath = ToastUtils.getPicDir() + File.separator + cameraPicName;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			// The authority is the package name plus ".provider", and it must match a FileProvider
			// declared for this app.
			return FileProvider.getUriForFile(this, this.getPackageName() + ".provider", new File(cameraPicPath));
		}
		return Uri.fromFile(new File(cameraPicPath));
	}

	/**
	 * 发送拍照得到的图片
	 */
	private void onCameraResult() {
		// 不要直接使用data.getExtra(),因为除了uri,没有什么额外值
		String filePath = ToastUtils.getPicDir() + File.separator + cameraPicName;
		// This rebuilds the same path that getCameraUri gave the camera, because the result intent
		// carries no file path.
		sendPic(filePath);
	}
	
	/**
	 * 对目标应用临时授权该Uri所代表的文件
	 */
	private void grantUriPermissions(Intent intent){
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	}
	/*************************** 以上为照相需要的 ****************************/

}
