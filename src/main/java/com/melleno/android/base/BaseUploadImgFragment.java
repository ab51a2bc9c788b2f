/*
 * Base fragment that uploads local image files through OssUploader and handles the camera
 * permission request for its subclasses. initData gets and refreshes the uploader. uploadImages
 * hands the paths to it, and in onComplete it switches to the UI thread, hides the loading dialog
 * and calls onUploadSuccess only when every path produced a URL, otherwise onUploadFailed.
 * Outcomes from PermissionRequester are mapped onto four empty hooks that subclasses override, and
 * each system permission result is passed on to PermissionsManager.
 */
package com.melleno.android.base;

import android.support.annotation.NonNull;

import com.anthonycr.grant.PermissionsManager;
import com.common.util.ListUtil;
import com.bratevel.media.bean.SendDataBean;
import com.bratevel.media.util.ProviderUtil;
import com.melleno.android.R;
import com.melleno.android.log.Logger;
import com.melleno.android.permission.PermissionChecker;
import com.melleno.android.permission.PermissionRequester;
import com.melleno.android.oss.OssUploader;
import com.melleno.android.oss.UploadCallback;
import com.melleno.android.utils.ToastUtils;

import java.util.List;

public abstract class BaseUploadImgFragment extends BaseNetFragment {
    protected OssUploader uploader;
    /**
     * Set only when an upload fully succeeds; subclasses may clear it.
     */
    protected List<String> uploadedUrls;
    /**
     * Number of paths in the latest uploadImages call; onComplete compares the URL count against
     * it.
     */
    protected int uploadCount;

    @Override
    public void initData() {
        // uploadImages uses the uploader, so initData must have run first.
        uploader = OssUploader.getInstance(activity);
        uploader.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading view that requestStoragePermission opens through
        // PermissionRequester.showLoading.
        PermissionRequester.dismissLoading();
    }

    protected List<SendDataBean> getPendingItems(){
        // Reads the static ProviderUtil.items, which is shared outside this fragment and may be
        // null.
        return ProviderUtil.items;
    }

    protected void clearPendingItems() {
        ProviderUtil.items = null;
    }

    public void showLoading() {
        // The dialog is made non-cancelable, so the user cannot dismiss it while files upload.
        getLoadingHelper().setCancelableFlag(false);
        getLoadingHelper().show();
    }

    public void hideLoading() {
        getLoadingHelper().hide();
    }

    public void uploadImages(List<String> imgPaths) {
        // Null or empty paths give a count of 0: a toast is shown, the dialog is hidden, and the
        // uploader is never called.
        uploadCount = ListUtil.isNotEmpty(imgPaths) ? imgPaths.size() : 0;
        if (uploadCount == 0) {
            ToastUtils.show(activity, "暂无图片上传");
            hideLoading();
            return;
        }
        Logger.logInfo("info", "Main Thread id: " + Thread.currentThread().getId());
        uploader.uploadFiles(imgPaths, new UploadCallback() {
            @Override
            public void onProgress(final String filePath, final int progress) {
                Logger.logInfo("onProgress Thread id: " + Thread.currentThread().getId());
                // Progress is only logged, after moving onto the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logInfo("onProgress Thread id: " + Thread.currentThread().getId());
                        Logger.logInfo("onProgress filePath:" + filePath + "----> progress: " + progress);

                    }

                });
            }

            @Override
            public void onSuccess(String key, String url) {
                Logger.logInfo("onSingleSuccess    key:" + key + "---> value: " + url);
            }

            @Override
            public void onFailure(String key) {

            }

            @Override
            public void onComplete(final List<String> urls) {
                Logger.logInfo("info", "thread: onComplete: " + Thread.currentThread().getId());
                Logger.logInfo("info", "onComplete: " + (urls == null ? "null" : "size: " + urls.size() + "---->" + urls.toString()));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logInfo("info", "thread: run: " + Thread.currentThread().getId());
                        hideLoading();
                        // Success needs one URL per path: 3 paths and 2 URLs take the failure
                        // branch and leave uploadedUrls unchanged.
                        if (ListUtil.isNotEmpty(urls)
                                && uploadCount == urls.size()) {
                            uploadedUrls = urls;
                            onUploadSuccess(urls);
                        } else {
                            ToastUtils.show(activity, "上传图片失败，请重试 或 检查网络连接");
                            onUploadFailed();
                        }
                    }
                });
            }
        });

    }

    public abstract void onUploadSuccess(List<String> urls);

    public abstract void onUploadFailed();


    protected boolean lacksStoragePermission() {
        // Checks PermissionChecker.CAMERA_PERMISSIONS.
        return PermissionChecker.lacksPermissions(
                activity, PermissionChecker.CAMERA_PERMISSIONS);
    }

    /**
     * Maps the requester's callbacks onto the overridable hooks below: onDenied goes to
     * onPermissionRationale, and onRationaleNeeded goes to onPermissionNeverAsk.
     */
    PermissionRequester.PermissionCallback permissionListener = new PermissionRequester
            .PermissionCallback() {
        @Override public void onGranted() {
            onPermissionGranted();
        }

        @Override public void onDenied() {
            onPermissionRationale();
        }

        @Override
        public void onDeniedQuickly() {
            ToastUtils.show(activity, R.string.camera_permission);
            PermissionChecker.notifyDenied(activity);
            onPermissionDenied();
        }

        @Override
        public void onRationaleNeeded() {
            onPermissionNeverAsk();
        }
    };

    public void requestStoragePermission() {
        // The request is made with this fragment as host, and the explanation loading view is
        // shown right after it starts.
        PermissionRequester.requestPermissions(null, this, PermissionChecker.CAMERA_PERMISSIONS,
                permissionListener);
        PermissionRequester.showLoading(getResources().getString(R.string.camera_permission));
    }

    /**
     * Empty hooks that subclasses override; each runs from permissionListener.
     */
    public void onPermissionGranted() {

    }

    public void onPermissionRationale() {

    }

    public void onPermissionDenied() {

    }

    public void onPermissionNeverAsk() {

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[]
            permissions, @NonNull final int[] grantResults) {
        Logger.logInfo("info","Activity-onRequestPermissionsResult() PermissionsManager" +
                ".notifyPermissionsChange()");
        // The results go only to PermissionsManager, so its pending request callbacks can fire;
        // super is not called.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
