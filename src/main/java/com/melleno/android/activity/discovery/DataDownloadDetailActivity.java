/*
 * Shows a download item's detail as a single fragment built through BaseActivity's
 * getFirstFragment hook. initView reads the id extra, and the fragment receives it once, at
 * creation, as its folder id. The fragment's back action finishes the activity.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.fragment.discovery.DataDownloadDetailFragment;
import com.melleno.android.listener.BaseListener;

/**
 * @title 数据下载-详情
 */
public class DataDownloadDetailActivity extends BaseActivity {

    public static final String EXTRA_ID = "id";

    private DataDownloadDetailFragment fragment;
    private String downloadId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }


    @Override
    protected Fragment getFirstFragment() {
        if (fragment == null) {
            fragment = new DataDownloadDetailFragment();

            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });

            // The intent's id is passed as the folder id; it is null if the extra is missing or if
            // initView has not run before the first getFirstFragment call.
            fragment.setFolderId(downloadId);
        }
        return fragment;
    }

    @Override
    public void initView() {
        if (getIntent() != null) {
            downloadId = getIntent().getStringExtra(EXTRA_ID);
        }
    }

    @Override
    public void initData() {

    }
}
