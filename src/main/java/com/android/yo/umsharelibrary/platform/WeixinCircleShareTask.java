/*
 * Shares a web link to WeChat Moments. validate fills and caps the title and content inside the
 * base constructor, applyCircleTitle then chooses the title, and buildShareContent builds the
 * UMWeb that doShare sends with the base listener.
 */
package com.android.yo.umsharelibrary.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.yo.umsharelibrary.ShareConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 微信朋友圈的分享
 */

public class WeixinCircleShareTask extends BaseShareTask {

    private String shareCircleTitle;
    private boolean useContentAsTitle = true;

    public WeixinCircleShareTask(Context context, String title, String content, String imagePath, String url, String shareCircleTitle, boolean useContentAsTitle) {
        super(context, title, content, imagePath, url);
        this.shareCircleTitle = shareCircleTitle;
        this.useContentAsTitle = useContentAsTitle;
        applyCircleTitle();
        buildShareContent();
    }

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

    private void applyCircleTitle() {
        // A non-empty circle title wins outright and is set after validate, so it is not capped at
        // 200 characters.
        if (!TextUtils.isEmpty(shareCircleTitle)) {
            this.title = shareCircleTitle;
            return;
        }
        // Content is checked against the filler because validate already turned empty content into
        // two spaces; real content, at most 300 characters, replaces the title only when
        // useContentAsTitle is true.
        if (!TextUtils.isEmpty(this.content) && !defaultText.equals(this.content) && useContentAsTitle) {
            this.title = this.content;
        }
    }

    @Override
    protected void doShare() {
        new ShareAction((Activity) context).withMedia(shareWeb)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
    }
}
