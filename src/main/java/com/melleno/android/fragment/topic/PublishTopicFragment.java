/*
 * Runs the screen for posting a topic: the user types a title and content, adds images, picks a
 * circle and sends. initView builds the views and an empty image adapter. initData then gets the
 * TopicLoader, restores a saved draft when drafts are enabled, and either asks for camera
 * permission or shows a one-time help tip. selectedItems holds the picked images and is shared by
 * the draft code, the back check and onActivityResult. In onActivityResult, request 5 puts newly
 * picked images at the front and request 31 brings back the chosen circle. onDestroy dismisses the
 * dialogs and releases the helpers.
 */
package com.melleno.android.fragment.topic;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.common.util.ListUtil;
import com.bratevel.media.bean.SendDataBean;
import com.bratevel.media.util.ProviderUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.PublishImageAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.DraftBean;
import com.melleno.android.dialog.PhotoPicker;
import com.melleno.android.dialog.ProgressDialog2;
import com.melleno.android.dialog.TipDialog;
import com.melleno.android.helper.CacheHelper;
import com.melleno.android.loader.TopicLoader;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.InviteListCallback;
import com.melleno.android.permission.PermissionCallback;
import com.melleno.android.permission.PermissionConstants;
import com.melleno.android.permission.PermissionUtil;
import com.melleno.android.util.AppUtils;
import com.melleno.android.util.DensityUtil;
import com.melleno.android.util.DeviceUtils;
import com.melleno.android.util.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class PublishTopicFragment extends BaseNetFragment {

	int imageCount;
	private TopicLoader topicLoader;
	List<String> imagePaths;

	CacheHelper cacheHelper;

	TipDialog tipDialog;
	ProgressDialog2 progressDialog;
	TextView tipView;
	
	EditText contentEdit;
	EditText titleEdit;
	private RecyclerView imageList;
	private PublishImageAdapter imageAdapter;

	PhotoPicker photoPicker;
	
	private LinearLayout circleLayout;
	private TextView circleNameView;

	String circleId;
	private String circleName;
	boolean hasFollowed;
	private final int defaultMode = 2;
	List<SendDataBean> selectedItems = null;
	
	private boolean draftEnabled = true;

	private void updateImageList(List<String> paths) {
		// imageCount becomes 0 for a null list; the loader delivers its results to
		// PublishImagesCallback.
		imageCount = paths == null? 0 : paths.size();
		Logger.logInfo("info", "Main Thread id: " + Thread.currentThread().getId());
		topicLoader.loadImages(paths, new PublishImagesCallback(this));
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.activity_publish_topic, container, false);
	}

	/**
	 * Set this before initView runs, because initView reads circleId and circleName and initData
	 * reads draftEnabled; draftEnabled is true unless changed here.
	 */
	public void setCircleInfo(String circleId, String circleName, boolean hasFollowed, boolean draftEnabled) {
		this.circleId = circleId;
		this.circleName = circleName;
		this.hasFollowed = hasFollowed;
		this.draftEnabled = draftEnabled;
	}
	
	PermissionCallback permissionCallback = new PublishPermissionCallback(this);

	@Override
	public void setTitleBar(String title, boolean showBackButton) {
		super.setTitleBar(title, showBackButton);
		// The listener is replaced after the base setup, so the toolbar back arrow is handled by
		// PublishNavigationClickListener.
		toolbar.setNavigationOnClickListener(new PublishNavigationClickListener(this));
	}
	
	final void requestCameraPermission() {
		PermissionUtil.request(null, this, PermissionConstants.CAMERA, 
				permissionCallback);
		// Sets the prompt text asking the user to grant camera access; it is set after the request
		// call.
		PermissionUtil.setMessage("护士笔记需要获取手机相机权限，请授权。");
	}

	View.OnClickListener sendClickListener = new PublishSendClickListener(this);
	
	/**
	 * Passes dataTitle in both URL slots, with form params from getPublishParams, and sends the
	 * result to uploadListener.
	 */
	public void sendTopic(boolean isForward, String dataTitle) {
		requestData(5, false, dataTitle, dataTitle,
				getPublishParams(), uploadListener);
	}

	public String getPublishUrl() {
		return ApiUrls.PUBLISH_TOPIC;
	}

	public String getPublishParams() {
		// Title and content are trimmed before they are built into the publish params together
		// with circleId and imagePaths.
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		
		return getApi().buildPublishTopicParams(title, content, circleId, imagePaths);
	}

	void showProgress() {
		// The dialog is created once and then reused, so its error text and uploading message are
		// set only when it is first created.
		if (this.progressDialog == null) {
			this.progressDialog = new PublishProgressDialog(this, activity, getResources().getString(R.string.request_default_error));
			progressDialog.setMessage(getResources().getString(R.string.uploading));
		}
		this.progressDialog.show();
	}

	InviteListCallback uploadListener = new PublishResultListener(this);

	InviteListCallback requestListener = new PublishRequestListener(this);
	
	public void handleBack() {
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		// When title and content are empty after trimming and no image is selected, there is
		// nothing to keep, so the screen closes at once.
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)
				&& !ListUtil.isNotEmpty(selectedItems)) {
			goBack();
		} else if (draftEnabled) {
			// When there is input and drafts are enabled, the picker dialog opens instead of
			// leaving the screen.
			showPhotoPicker();
		} else {
			goBack();
		}
	}

	private void showPhotoPicker() {
		if (this.photoPicker == null) {
			this.photoPicker = new PublishPhotoPickerCallback(this, activity);
		}
		this.photoPicker.show();
	}

	final void saveDraft() {
		String title = this.titleEdit.getText().toString().trim();
		// Unlike the title, the content is saved untrimmed, so leading and trailing whitespace
		// stay in the draft.
		String content = this.contentEdit.getText().toString();
		
		DeviceUtils.saveDraft(activity, AppUtils.buildDraft(
			title, content, this.selectedItems));
	}

	@Override
	public void initView() {
		setTitleBar("发表话题", true);
		setRightButton("发送", sendClickListener);

		cacheHelper = new CacheHelper(context);

		tipView = findView(R.id.publish_photo_tip);
		contentEdit = findView(R.id.publish_content_edit);
		titleEdit = findView(R.id.publish_title_edit);
		
		imageList = findView(R.id.publish_image_list);
		circleLayout = findView(R.id.publish_circle_view);
		circleLayout.setOnClickListener(sendClickListener);
		circleNameView = findView(R.id.publish_circle_name);
		if (!TextUtils.isEmpty(circleId) 
				&& !TextUtils.isEmpty(circleName)) {
			circleNameView.setText(circleName);
		} else {
			circleNameView.setText(
				getResources().getString(R.string.publish_nurse_circle_default));
		}
		
		// The content box height is a quarter of the screen width, e.g. 270 px on a 1080 px
		// screen.
		contentEdit.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.getScreenWidth(activity) / 4));
		contentEdit.setOnTouchListener(new PublishTouchListener(this));
		imageList.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtil.getImageListHeight(activity)));
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		imageList.setLayoutManager(layoutManager);
		imageList.setHasFixedSize(true);
		imageAdapter = new PublishImageAdapter(activity, 10);
		imageList.setAdapter(imageAdapter);
		// The adapter starts with an empty list; restoreDraft may replace it in initData.
		imageAdapter.setItems(new ArrayList<SendDataBean>());

	}

	@Override
	public void initData() {
		topicLoader = TopicLoader.getInstance(activity);
		topicLoader.init();

		// restoreDraft must come after initView, because it writes into the edit texts and
		// imageAdapter.
		restoreDraft();
		
		// Only one of these runs: the camera permission request, or the help tip when the stored
		// flag is still true.
		if (PermissionConstants.shouldRequest(activity, 
				PermissionConstants.CAMERA)) {
			requestCameraPermission();
		} else {
			if (DeviceUtils.getBoolean(activity, 
					"user_help_publish_topic")) {
				showHelpTip();
			}
		}
	}
	
	final void showHelpTip() {
		if (tipDialog == null) {
			tipDialog = new PublishTipDialog(this, activity, getResources().getString(R.string.tip_publish_topic), 1);
		}
		// The dialog is shown from a runnable posted to tipView, so it runs on a later pass of the
		// UI queue. The flag is then cleared so the tip appears only once.
		tipView.post(new PublishPostRunnable(this));
		
		DeviceUtils.putBoolean(
			activity, "user_help_publish_topic", false);
	}
	
	private void restoreDraft() {
		// selectedItems becomes a non-null list even when drafts are disabled, so the later addAll
		// calls and the back check have a list to work with.
		this.selectedItems = new ArrayList<SendDataBean>();
		if (draftEnabled) {
			// Clears ProviderUtil.items before the draft is read, so images left there earlier are
			// not merged in by a later result.
			ProviderUtil.items = null;
			DraftBean draft = DeviceUtils.getDraft(activity);
			titleEdit.setText(draft.title);
			contentEdit.setText(draft.content);
			List<SendDataBean> images = AppUtils.parseSendDataList(draft.images);
			if (ListUtil.isNotEmpty(images)) {
				this.selectedItems.addAll(images);
			}
			imageAdapter.setItems(this.selectedItems);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Logger.logDebug("msg", "PublishTopicFragment:---------onActivityResult...");
		
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 5:
				// Picked images arrive in the static ProviderUtil.items, not in the Intent. They
				// are inserted at index 0 so new picks appear first, and the static field is
				// cleared whether or not anything was added.
				List<SendDataBean> values = ProviderUtil.items;
				if (ListUtil.isNotEmpty(values)
						&& 
					this.selectedItems != null) {
					this.selectedItems.addAll(0, values);
					imageAdapter.setItems(this.selectedItems);
				}
				ProviderUtil.items = null;
				break;
			case 31:
				if (data != null) {
					// Circle chosen on the selection screen. A missing extra gives a null id or
					// name, and hasFollowed defaults to false.
					circleId = data.getStringExtra("nurseCircleId");
					circleName = data.getStringExtra("nurseCircleName");
					hasFollowed = data.getBooleanExtra("hasFollowed", false);
					circleNameView.setText(circleName);
				}
				break;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (photoPicker != null) {
			photoPicker.dismiss();
			photoPicker = null;
		}
		
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		if (tipDialog != null) {
			tipDialog.dismiss();
			tipDialog = null;
		}
		// Releases the permission state and the cache helper. The dialogs above were set to null
		// after dismissal, so nothing holds them after destroy.
		PermissionUtil.release();
		if (cacheHelper != null) {
			cacheHelper.release();
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, 
			final String[] permissions, final int[] grantResults) {
		Logger.logInfo("info", "Activity-onRequestPermissionsResult() " 
				+ "PermissionsManager.notifyPermissionsChange()");
		// Forwards the result to the PermissionsManager library so that its pending permission
		// callbacks run.
		PermissionsManager.getInstance().notifyPermissionsChange(
				permissions, grantResults);
	}
}
