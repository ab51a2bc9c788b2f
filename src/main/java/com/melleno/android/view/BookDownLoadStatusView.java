/*
 * Frame over a book cover that shows one download state at a time, picked by updateStatus from an
 * integer code: 1 shows the downloading ring with progress, 3 a waiting label, 4 the paused ring
 * with progress, 2 clears every overlay and the grey, and any other code shows the download label.
 * The child views come from the XML content and are bound in onFinishInflate, so no show method
 * may run before inflation ends. The last code is kept for isDownloading and getDownStatus.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.AttrRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ImageLoader;

/**
 *  书籍下载状态的图标view
 */
public class BookDownLoadStatusView extends FrameLayout {
    private TextView downloadText;
    private CircleImageView coverImage;
    private CircleProgressBar downloadingProgressBar;
    private CircleProgressBar pauseProgressBar;

    /**
     * Half-white color from white_half, passed with the cover to the grey filter in setGrayscale.
     */
    private int maskColor;  // 遮罩颜色
    /**
     * Both rings run from 0 to 100, so updateStatus(4, 37) draws the paused ring at 37 of 100.
     */
    private static final int MAX_PROGRESS = 100;    // 进度最大值
    /**
     * Last code given to updateStatus; it starts at 0 and resetStatus does not change it.
     */
    private int downStatus;

    public BookDownLoadStatusView(@NonNull Context context) {
        this(context, null);
    }

    public BookDownLoadStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookDownLoadStatusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initColor(context);
    }

    private void initColor(Context context) {
        maskColor = ContextCompat.getColor(context, R.color.white_half);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        coverImage = findViewById(R.id.item_book_shelf_iv_image);
        // The label in the layout must be a MyNormalTextView, or this cast fails.
        downloadText = (MyNormalTextView) findViewById(R.id.item_book_shelf_tv_down);
        downloadingProgressBar = findViewById(R.id.item_book_shelf_cb_downloading);
        pauseProgressBar = findViewById(R.id.item_book_shelf_cb_pause);

        downloadingProgressBar.setMax(MAX_PROGRESS);
        pauseProgressBar.setMax(MAX_PROGRESS);

        // Starts in the download-label state until the first updateStatus.
        resetStatus();
    }

    public void resetStatus() {
        showDownloadButton();
    }

    public void setDownloadingProgress(int progress) {
        downloadingProgressBar.setProgress(progress);
    }

    public void setPauseProgress(int progress) {
        pauseProgressBar.setProgress(progress);
    }

    /**
     * 设置灰度
     */
    public void setGrayscale(boolean grayable) {
        com.base.util.image.ImageUtils.setGrayFilter(grayable, coverImage, maskColor);
    }

    /**
     * Each show method greys the cover and leaves exactly one overlay visible; only hideAll
     * removes the grey.
     */
    public void showDownloading() {
        setGrayscale(true);
        downloadText.setVisibility(GONE);
        pauseProgressBar.setVisibility(GONE);
        downloadingProgressBar.setVisibility(VISIBLE);
    }

    public void showPaused() {
        setGrayscale(true);
        downloadText.setVisibility(GONE);
        downloadingProgressBar.setVisibility(GONE);
        pauseProgressBar.setVisibility(VISIBLE);
    }

    public void showDownloadButton() {
        setGrayscale(true);
        downloadingProgressBar.setVisibility(GONE);
        pauseProgressBar.setVisibility(GONE);
        downloadText.setVisibility(VISIBLE);
        downloadText.setText(R.string.download);
    }

    public void showWaiting() {
        setGrayscale(true);
        downloadingProgressBar.setVisibility(GONE);
        pauseProgressBar.setVisibility(GONE);
        downloadText.setVisibility(VISIBLE);
        downloadText.setText(R.string.download_waiting);
    }

    public void hideAll() {
        setGrayscale(false);
        downloadingProgressBar.setVisibility(GONE);
        pauseProgressBar.setVisibility(GONE);
        downloadText.setVisibility(GONE);
    }

    /**
     * 封面加载
     */
    public void loadCover(String url) {
        ImageLoader.loadGreyImage(coverImage, url);
    }

    /**
     * 根据状态, 更新进度变化
     */
    public void updateStatus(int status, int progress) {
        downStatus = status;
        // Progress is used only for codes 1 and 4; for 2, 3 and the default it is ignored, e.g.
        // updateStatus(0, 80) just shows the download label.
        switch (status) {
            case 1:
                showDownloading();
                setDownloadingProgress(progress);
                break;
            case 2:
                hideAll();
                break;
            case 3:
                showWaiting();
                break;
            case 4:
                showPaused();
                setPauseProgress(progress);
                break;
            default:
                resetStatus();
                break;
        }
    }

    public boolean isDownloading() {
        // Only code 1 counts; a waiting (3) or paused (4) book returns false.
        return downStatus == 1;
    }

    public int getDownStatus() {
        return downStatus;
    }
}
