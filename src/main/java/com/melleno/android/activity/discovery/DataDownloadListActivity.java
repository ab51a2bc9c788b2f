/*
 * Hosts the top-level download list as one fragment in a content frame; nothing is read from the
 * intent, and the fragment's back action finishes the activity.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.fragment.discovery.DataDownloadListFragment;
import com.melleno.android.listener.BaseListener;

/**
 * @title 数据下载
 */
public class DataDownloadListActivity extends BaseActivity {

    private DataDownloadListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }


    @Override
    protected Fragment getFirstFragment() {
        // Built on the first getFirstFragment call and reused afterwards, so the back listener is
        // attached once.
        if (fragment == null) {
            fragment = new DataDownloadListFragment();

            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });

        }
        return fragment;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
