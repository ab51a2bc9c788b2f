/*
 * Shares plain text plus an image to Sina Weibo rather than a UMWeb link card. After the base
 * constructor validates, prepareShareText picks title or content, can wrap it in the hashtag
 * template and appends the link, trimming to fit; buildShareContent then makes the image that
 * doShare sends with the text.
 */
package com.android.yo.umsharelibrary.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.yo.umsharelibrary.ShareConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 新浪的分享
 */

public class SinaShareTask extends BaseShareTask {

    /**
     * %s receives the chosen text.
     */
    private static final String SINA_TEMPLATE = "我在#示例应用#学习，%s（分享自@示例应用）";
    private boolean addHashtag = true;
    private boolean useContentAsTitle = true;


    public SinaShareTask(Context context, String title, String content, String imagePath, String url, boolean addHashtag, boolean useContentAsTitle) {
        super(context, title, content, imagePath, url);
        this.addHashtag = addHashtag;
        this.useContentAsTitle = useContentAsTitle;
        // Must follow the field assignments, since validate ran in the base constructor before
        // addHashtag and useContentAsTitle were set.
        prepareShareText();
        buildShareContent();
    }

    @Override
    public void validate() {
        // Only fills an empty content from the title; there is no length cap here, because
        // joinTextAndUrl does the trimming.
        if (TextUtils.isEmpty(this.content) && !TextUtils.isEmpty(this.title)) {
            this.content = this.title;
        }
    }

    private void prepareShareText() {
        if (!useContentAsTitle && !TextUtils.isEmpty(this.title)) {
            this.content = this.title; //新浪分享时为了分享的文字要能同时显示标题和url，故使用标题还是内容存在一个冲突
        }
        if (TextUtils.isEmpty(this.content)) {
            this.content = defaultText;
        }
        if (addHashtag) {
            this.content = wrapWithHashtags(this.content);
        }
        this.content = joinTextAndUrl(this.content, this.url);
    }

    @Override
    protected void doShare() {
        new ShareAction((Activity) context).withText(content).withMedia(shareImage)
                .setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();
    }

    private String wrapWithHashtags(String content) {
        return String.format(SINA_TEMPLATE, (TextUtils.isEmpty(content) ? "" : content));
    }

    private String joinTextAndUrl(String content, String url) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        // Trims only when both limits are passed: 100 characters of text with a 40-character link
        // total 140, so the text becomes its first 87 characters plus "..." (90) and the result is
        // 130. Eighty-five characters with a 60-character link stay whole.
        if ((content.length() + url.length()) > ShareConfig.SINA_TOTAL_MAX_LENGTH && content.length() > ShareConfig.SINA_TEXT_TRIM_THRESHOLD) {
            content = content.substring(0, ShareConfig.SINA_TEXT_TRIM_THRESHOLD - 3) + "...";
        }
        return content + url;
    }
}
