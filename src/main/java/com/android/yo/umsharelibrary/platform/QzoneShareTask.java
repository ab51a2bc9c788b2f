/*
 * Shares a web link to QZone: validate fills and caps the title and content, the constructor then
 * builds the UMWeb, and doShare sends it with the base listener.
 */
package com.android.yo.umsharelibrary.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.yo.umsharelibrary.ShareConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * QZone的分享
 */

public class QzoneShareTask extends BaseShareTask {

    public QzoneShareTask(Context context, String title, String content, String imagePath, String url) {
        super(context, title, content, imagePath, url);
        buildShareContent();
    }

    @Override
    public void validate() {
        // Empty values become the two-space filler so the length checks below never see null.
        if (TextUtils.isEmpty(this.title)) {
            this.title = defaultText;
        }
        if (TextUtils.isEmpty(this.content)) {
            this.content = defaultText;
        }

        // Caps at 200 characters; for example, a 250-character title keeps its first 200. Content
        // is capped at 300.
        if (this.title.length() > ShareConfig.SHARE_TITLE_MAX_LENGTH) {
            this.title = this.title.substring(0, ShareConfig.SHARE_TITLE_MAX_LENGTH);
        }
        if (this.content.length() > ShareConfig.SHARE_CONTENT_MAX_LENGTH) {
            this.content = this.content.substring(0, ShareConfig.SHARE_CONTENT_MAX_LENGTH);
        }
    }

    @Override
    protected void doShare() {
        new ShareAction((Activity) context).withMedia(shareWeb)
                .setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
    }
}
