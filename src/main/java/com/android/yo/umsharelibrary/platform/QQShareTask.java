/*
 * Shares a web item to QQ through the Umeng ShareAction. Before sharing, the title and content are
 * defaulted and trimmed to the configured lengths.
 */
package com.android.yo.umsharelibrary.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.yo.umsharelibrary.ShareConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * QQ的分享
 */

public class QQShareTask extends BaseShareTask {

    public QQShareTask(Context context, String title, String content, String imagePath, String url) {
        super(context, title, content, imagePath, url);
        buildShareContent();
    }

    /**
     * Empty title or content is replaced with defaultText first, so the length checks never see
     * null. Values that are too long keep only their leading characters.
     */
    @Override
    public void validate() {
        if (TextUtils.isEmpty(this.title)) {
            this.title = defaultText;
        }
        if (TextUtils.isEmpty(this.content)) {
            this.content = defaultText;
        }

        if (this.title.length() > ShareConfig.SHARE_TITLE_MAX_LENGTH) {
            this.title = this.title.substring(0, ShareConfig.SHARE_TITLE_MAX_LENGTH);
        }
        if (this.content.length() > ShareConfig.SHARE_CONTENT_MAX_LENGTH) {
            this.content = this.content.substring(0, ShareConfig.SHARE_CONTENT_MAX_LENGTH);
        }
    }

    /**
     * The context given to the constructor must be an Activity, or this cast throws
     * ClassCastException.
     */
    @Override
    protected void doShare() {
        new ShareAction((Activity) context).withMedia(shareWeb)
                .setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
    }
}
