/*
 * Wraps Tencent's TbsReaderView in a FrameLayout to preview a local document, and hands the file
 * to another app when the reader cannot handle its type. Every constructor ends in the
 * three-argument one, which adds a reader that fills the whole layout. openFile builds a Bundle
 * with the file path and a temp directory, checks the extension with preOpen, then opens the file
 * in place or passes it to FileOpener. OpenOfficeFileActivity calls stopReaderView on teardown to
 * stop the reader.
 */
package com.melleno.android.x5webview;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.melleno.android.download.FileOpener;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 *
 * Description : 腾讯内核文件预览
 */
public class X5FileView extends FrameLayout implements TbsReaderView.ReaderCallback {

    private static final String TAG = "X5FileView";

    /**
     * Created in the constructor; the null check in openFile recreates it if it is ever cleared.
     */
    private TbsReaderView readerView;

    public X5FileView(Context context) {
        this(context, null);
    }

    public X5FileView(Context context,
                      AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X5FileView(Context context,
                      AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initReaderView();
    }

    private void initReaderView() {
        // The view passes itself as ReaderCallback, so reader events arrive in onCallBackAction.
        readerView = new TbsReaderView(getContext(), this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(readerView, params);
    }

    private TbsReaderView createReaderView(Context context) {
        return new TbsReaderView(context, this);
    }

    public void openFile(String filePath) {
        // An empty or null path only shows a toast; nothing is opened.
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(getContext(), "文件路径无效", Toast.LENGTH_SHORT).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", filePath);
            // tempPath is chosen by fallback: the external cache dir, then the internal cache dir,
            // then the external storage root.
            File externalCacheDir = getContext().getExternalCacheDir();
            String tempPath;
            if (externalCacheDir != null) {
                tempPath = externalCacheDir.getAbsolutePath();
            } else {
                File cacheDir = getContext().getCacheDir();
                if (cacheDir != null) {
                    tempPath = cacheDir.getAbsolutePath();
                } else {
                    tempPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
            }
            bundle.putString("tempPath", tempPath);
            if (readerView == null) {
                readerView = createReaderView(getContext());
            }
            // preOpen decides from the extension alone, e.g. report.docx gives docx; false sends
            // the file to the default viewer instead.
            if (readerView.preOpen(getFileExtension(filePath), false)) {
                readerView.openFile(bundle);
            } else {
                /**
                 * SDK内核不能打开此文件,调取第三方应用选择默认应用打开
                 */
                FileOpener.openWithDefaultViewer(getContext(), filePath);
            }
        }
    }

    public void stopReaderView() {
        if (readerView != null) {
            readerView.onStop();
        }
    }

    /**
     * Returns the text after the last dot, or an empty string for empty input or no dot, e.g.
     * a/b/report.pdf gives pdf and README gives an empty string.
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int lastPoi = path.lastIndexOf('.');
        // lastIndexOf returns -1 when there is no dot, so this test means no dot was found.
        if (lastPoi <= -1) {
            return "";
        }
        // A trailing dot, as in file., yields an empty extension.
        return path.substring(lastPoi + 1);
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }
}
