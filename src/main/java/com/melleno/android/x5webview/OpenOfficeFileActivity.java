/*
 * Shows a local office document inside an X5FileView, taking the file path from the launching
 * intent. initView reads and checks the path and finds the view, initData asks the view to open
 * the file, and onDestroy stops the reader.
 */
package com.melleno.android.x5webview;

import android.os.Bundle;
import android.text.TextUtils;

import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.download.FileItemUtils;
import com.melleno.android.utils.ToastUtils;

import event.bus.core.EventRegistry;

/**
 * 
 * Description : 使用腾讯内核打开Office文件
 */
public class OpenOfficeFileActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass the local file path.
     */
    public static final String EXTRA_FILE_PATH = "filePath";

    private X5FileView fileView;

    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the event bus before the layout is set.
        EventRegistry.register(this);
        setContentView(R.layout.activity_open_office_file);
    }

    @Override
    public void initView() {
        // 获取文件路径
        if (getIntent() != null) {
            filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        }
        // finish() only schedules closing, so after a failed check the code below still runs;
        // hasLocalFile is called even with an empty path.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showToast(activity, "文件路径不存在");
            finish();
        }
        // 检查本地文件
        if (!FileItemUtils.hasLocalFile(filePath)) {
            ToastUtils.showToast(activity, "本地文件不存在");
            finish();
        }
        fileView = findViewById(R.id.activity_open_office_file_fileView);
    }

    @Override
    public void initData() {
        // Depends on initView having found fileView and set filePath.
        fileView.openFile(filePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // fileView stays null if the activity is destroyed before initView ran.
        if (fileView != null) {
            fileView.stopReaderView();
        }
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

}
