/*
 * Hosts a GalleryPicFragment picker and a camera round trip. initData reads a request code and a
 * maximum selection size from the launching intent, using 10 when maxSize is absent, then shows
 * the fragment. openTakePic starts TakePicNewActivity with request code 999, and a returned path
 * becomes a one-item list that onDataLoaded stores in ProviderUtil.items before starting a new
 * GalleryLoadTask. At most one load task is kept, and onDestroy cancels it and destroys the data
 * helper.
 */
package com.melleno.android.media.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bratevel.media.bean.SendDataBean;
import com.bratevel.media.fragment.GalleryPicFragment;
import com.bratevel.media.util.ProviderUtil;
import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.data.GalleryDataHelper;
import com.melleno.android.log.Logger;
import com.melleno.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity {
    public String tempDir;
    GalleryDataHelper dataHelper;
    int requestCode = -1;

    /**
     * The default of 6 is overwritten in initData by the intent's maxSize, or by 10 when that
     * extra is absent.
     */
    private int maxSize = 6;
    private GalleryPicFragment picFragment;

    private AsyncTask<Void, Void, Void> loadTask;

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container_main,
                fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Publishes the items through the static ProviderUtil.items and dismisses the helper, then
     * cancels any running task before starting a fresh one so that only the newest load runs.
     */
    private void onDataLoaded(Object items) {
        ProviderUtil.items = (List) items;
        dataHelper.dismiss();

        cancelLoadTask();
        loadTask = new GalleryLoadTask(this);
        loadTask.execute();
    }

    private void openTakePic(String tpicdir) {
        Intent intent = new Intent(this, TakePicNewActivity.class);
        // The camera activity receives the temp directory under the tpicdir extra and answers on
        // request 999.
        intent.putExtra("tpicdir", tempDir);
        startActivityForResult(intent, 999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logDebug("msg", "onActivityResult:" + requestCode + data);
        // Only the camera request is handled; a null intent is ignored, and onPicTaken also drops
        // an empty path.
        if (requestCode == 999) {
            if (data != null)
                onPicTaken(data.getStringExtra("tpicdir"));
        }
    }

    /**
     * Reuses a single fragment instance but reapplies the current maxSize and title color on every
     * call.
     */
    private GalleryPicFragment getPicFragment() {
        if (picFragment == null) {
            picFragment = new GalleryPicFragmentImpl(this);
        }
        picFragment.setMaxSize(maxSize);
        picFragment.setTitleBarColor(ContextCompat.getColor(this, 2131558430));
        return picFragment;
    }

    /**
     * cancel(true) may interrupt a running task; the field is cleared in every case so that the
     * next load creates a new task.
     */
    private void cancelLoadTask() {
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = null;
    }

    public void onPicTaken(String picFile) {
        if (!TextUtils.isEmpty(picFile)) {
            List<SendDataBean> data = new ArrayList<SendDataBean>();
            SendDataBean takenPic = new SendDataBean();
            // Wraps the single returned path in a SendDataBean with type 1.
            takenPic.type = 1;
            takenPic.picPath = picFile;
            data.add(takenPic);
            onDataLoaded(data);
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968602);
    }

    @Override
    public void initData() {
        dataHelper = new GalleryDataHelper(this);
        tempDir = AppUtils.getTempDir();
        requestCode = getIntent().getIntExtra("requestCode", -1);
        maxSize = getIntent().getIntExtra("maxSize", 10);
        showFragment(getPicFragment());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataHelper != null)
            dataHelper.destroy();
        cancelLoadTask();
    }

}
