/*
 * Lists the files of one download folder. initView reads the folder id and name extras, and
 * getFirstFragment builds one cached fragment that receives them as folder id and title and
 * finishes the activity on back.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.fragment.discovery.DataDownloadFileListFragment;
import com.melleno.android.listener.BaseListener;

/**
 * @title 数据下载-文件夹(文档)
 */
public class DataDownloadFileListActivity extends BaseActivity {

    public static final String EXTRA_FOLDER_ID = "folderId";
    public static final String EXTRA_FOLDER_NAME = "folderName";

    private DataDownloadFileListFragment fragment;
    private String folderId;
    private String folderName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }


    @Override
    protected Fragment getFirstFragment() {
        if (fragment == null) {
            fragment = new DataDownloadFileListFragment();

            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });

            // Both values are copied only when the fragment is first created, so initView has to
            // run before that call; a missing extra passes null.
            fragment.setFolderId(folderId);
            fragment.setFolderTitle(folderName);
        }
        return fragment;
    }

    @Override
    public void initView() {
        if (getIntent() != null) {
            folderId = getIntent().getStringExtra(EXTRA_FOLDER_ID);
            folderName = getIntent().getStringExtra(EXTRA_FOLDER_NAME);
        }
    }

    @Override
    public void initData() {

    }
}
