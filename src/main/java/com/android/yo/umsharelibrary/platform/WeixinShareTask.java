/*
 * Shares a web link to a WeChat friend: validate fills and caps the title and content, the
 * constructor then builds the UMWeb, and doShare sends it with the base listener.
 */
package com.android.yo.umsharelibrary.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.yo.umsharelibrary.ShareConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 微信的分享
 */

public class WeixinShareTask extends BaseShareTask {

    public WeixinShareTask(Context context, String title, String content, String imagePath, String url) {
        super(context, title, content, imagePath, url);
        buildShareContent();
    }

    @Override
    public void validate() {
        // Filler replaces empty values first, so the substring checks never run on null.
        if (TextUtils.isEmpty(this.title)) {
            this.title = defaultText;
        }
        if (TextUtils.isEmpty(this.content)) {
            this.content = defaultText;
        }

        // Over-long text is cut; for example, a 350-character content keeps its first 300.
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
                .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
    }
}
