/*
 * Base fragment for publishing screens. It shows the chosen images in a horizontal RecyclerView
 * and merges new picks returned by a picker activity. initViews sets the list height from
 * AppConstants.getScreenWidthRatio11 and binds a PhotoGridAdapter to selectedImages. initData asks
 * for the permission when it is lacking, and onActivityResult puts pending picks at the front. A
 * denied or never-ask outcome finishes the host activity.
 */
package com.melleno.android.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.common.util.ListUtil;
import com.bratevel.media.bean.SendDataBean;
import com.melleno.android.adapter.PhotoGridAdapter;
import com.melleno.android.utils.AppConstants;
import com.melleno.android.utils.AppGlobals;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePublishImgGridFragment extends BaseUploadImgFragment {

    protected RecyclerView recyclerView;

    protected PhotoGridAdapter adapter;

    protected List<SendDataBean> selectedImages = new ArrayList<SendDataBean>();

    public abstract int getRecyclerViewId();

    @Override
    public void initViews() {
        recyclerView = findView(getRecyclerViewId());
        // The cast requires the RecyclerView's parent to be a LinearLayout.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        p.height = AppConstants.getScreenWidthRatio11(activity);
        recyclerView.setLayoutParams(p);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // The adapter receives its limit from getMaxImageCount, which defaults to 10.
        adapter = new PhotoGridAdapter(activity, getMaxImageCount());
        recyclerView.setAdapter(adapter);
        // The adapter is given the same list instance that onActivityResult later grows.
        adapter.setData(selectedImages);
    }

    public int getMaxImageCount() {
        return 10;
    }

    @Override
    public void initData() {
        super.initData();
        // The permission request runs only while a permission is still lacking.
        if (lacksStoragePermission()) {
            requestStoragePermission();
        }
    }

    /**
     * Besides answering, this clears uploadedUrls when no image is selected.
     */
    public boolean hasSelectedImages() {
        boolean isEmpty = !ListUtil.isNotEmpty(selectedImages);
        if (isEmpty) {
            uploadedUrls = null;
        }
        return !isEmpty;
    }

    public List<String> getImagePaths() {
        return AppGlobals.extractPicPaths(selectedImages);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // With request code 5, pending items go in at index 0: [a, b] plus pending [c] gives
            // [c, a, b]. They are cleared in every case, so the same picks are never merged twice.
            if (requestCode == 5) {
                List<SendDataBean> pendingItems = getPendingItems();
                if (ListUtil.isNotEmpty(pendingItems) && selectedImages != null) {
                    selectedImages.addAll(0, pendingItems);
                    adapter.setData(selectedImages);
                }
                clearPendingItems();
            }
        }
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
    }

    @Override
    public void onPermissionRationale() {
        // A rationale outcome simply asks for the permission again.
        super.onPermissionRationale();
        requestStoragePermission();
    }

    @Override
    public void onPermissionDenied() {
        super.onPermissionDenied();
        // A denial falls through to onPermissionNeverAsk, which ends the host activity.
        onPermissionNeverAsk();
    }

    @Override
    public void onPermissionNeverAsk() {
        super.onPermissionNeverAsk();
        activity.finish();
    }

}
