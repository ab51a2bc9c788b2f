/*
 * Base of the platform share tasks. The constructor stores the inputs, swaps an invalid link for
 * ShareConfig's default and calls the subclass's validate; each subclass then finishes its text
 * and calls buildShareContent to make the UMImage and UMWeb. share() runs doShare, and the shared
 * listener reports the outcome: success broadcasts the finish action, a first error retries once
 * with the default image, and a second error shows a toast. The context is cast to Activity in
 * onError and in every doShare, so it must be an Activity.
 */
package com.android.yo.umsharelibrary.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.yo.umsharelibrary.ShareConfig;
import com.android.yo.umsharelibrary.UrlUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * 分享的基类，所有分享的Task都需要从这里继承
 */

public abstract class BaseShareTask {
    private String LOG_TAG = "info";
    protected Context context;
    protected String title;
    protected String content;
    protected String imagePath;
    protected String url;
    protected UMImage shareImage;
    protected UMWeb shareWeb;
    /**
     * Two spaces, used as filler for an empty title or content; WeixinCircleShareTask compares
     * against it to tell filler from real text.
     */
    protected String defaultText = "  ";
    /**
     * Set on the first error so the retry happens only once; cleared on success.
     */
    private boolean hasRetried = false;

    public BaseShareTask(Context context, String title, String content, String imagePath, String url) {
        super();
        this.context = context;
        this.title = title;
        this.content = content;
        this.imagePath = imagePath;
        if (UrlUtils.isUrl(url)) {
            this.url = url;
        } else {
            this.url = ShareConfig.getDefaultUrl();
        }
        // Runs inside the base constructor, before any subclass field is assigned, so validate can
        // rely only on the base fields.
        validate();
    }

    protected abstract void doShare();

    public abstract void validate();

    protected void buildShareContent() {
        // An http link is loaded as a remote image, any other non-empty path as a local file, and
        // no path falls back to the ShareConfig.getShareType image.
        if (!TextUtils.isEmpty(imagePath)) {
            if (UrlUtils.isUrl(imagePath)) {
                shareImage = new UMImage(context, imagePath);
            } else {
                shareImage = new UMImage(context, new File(imagePath));
            }
        } else {
            shareImage = new UMImage(context, ShareConfig.getShareType());
        }
        // The thumbnail is always the getShareType image, whatever the main image is.
        shareImage.setThumb(new UMImage(context, ShareConfig.getShareType()));
        shareImage.compressStyle = UMImage.CompressStyle.QUALITY;

        shareWeb = new UMWeb(url);
        shareWeb.setTitle(title);
        shareWeb.setThumb(shareImage);
        shareWeb.setDescription(content);
    }

    /**
     * Needs shareWeb from buildShareContent; replaces both the image field, which SinaShareTask
     * sends directly, and the web thumbnail.
     */
    private void useDefaultImage() {
        shareImage = new UMImage(context, ShareConfig.getShareType());
        shareImage.setThumb(new UMImage(context, ShareConfig.getShareType()));
        shareWeb.setThumb(shareImage);
    }

    public static void sendShareFinishBroadcast(Context context) {
        Intent intent = new Intent(ShareConfig.BROADCAST_SHARE_FINISH);
        context.sendBroadcast(intent);
    }

    /**
     * Only exceptions thrown synchronously by doShare reach this toast; later failures arrive
     * through onError.
     */
    public void share() {
        boolean showError = false;
        try {
            doShare();
        } catch (Exception e) {
            showError = true;
            e.printStackTrace();
        } finally {
            if (showError) {
                Toast.makeText(context, "分享出错，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }

    }

    protected UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.i(LOG_TAG, "onStart: " + Thread.currentThread().getId());

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.i(LOG_TAG,"onResult " + Thread.currentThread().getId());
            // Cleared so a later share through this task gets its own retry.
            hasRetried = false;
            sendShareFinishBroadcast(context);
        }

        /**
         * @descrption 分享失败的回调，首次失败时换用默认图片重试一次
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, final Throwable t) {
            Log.i(LOG_TAG,"onError: " + Thread.currentThread().getId());
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hasRetried) {
                        Toast.makeText(context, "分享失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        hasRetried = true;
                        useDefaultImage();
                        doShare();
                    }
                }
            });
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.i(LOG_TAG,"onCancel " + Thread.currentThread().getId());
        }
    };
}
