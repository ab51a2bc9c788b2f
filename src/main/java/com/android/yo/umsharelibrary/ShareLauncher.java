package com.android.yo.umsharelibrary;

import android.content.Context;

import com.android.yo.umsharelibrary.platform.QQShareTask;
import com.android.yo.umsharelibrary.platform.QzoneShareTask;
import com.android.yo.umsharelibrary.platform.SinaShareTask;
import com.android.yo.umsharelibrary.platform.WeixinCircleShareTask;
import com.android.yo.umsharelibrary.platform.WeixinShareTask;

/**
 * 负责按平台分发分享
 */

public class ShareLauncher {


    /**
     * 普通单独分享
     *
     * @param context       上下文
     * @param shareTitle    分享的标题，用于相应分享平台的标题中
     * @param iconUrl       分享中的缩略图显示内容
     * @param shareUrl      分享所指向的地址链接
     * @param shareContent  分享的主要文字说明内容
     * @param shareType     平台，目前分别为微信，QQ，QZONE等几个参数
     */
    public static void share(Context context, String shareTitle, String iconUrl, String shareUrl, String shareContent, int shareType) {
        // Single-item share: no circle title, and for Sina the hashtag template and
        // content-as-title are both on.
        shareByType(context, shareTitle, iconUrl, shareUrl, shareContent, null, shareType, true, true);
    }

    /**
     * 分享，可以带大段使用的分享
     *
     * @param context           上下文
     * @param shareTitle        分享的标题，用于相应分享平台的标题中
     * @param iconUrl           分享中的缩略图显示内容
     * @param shareUrl          分享所指向的地址链接
     * @param shareContent      分享的主要文字说明内容
     * @param shareCircleTitle  大段文字分享的标题，如微信的朋友圈
     * @param shareType         平台，目前分别为微信，QQ，QZONE等几个参数
     * @param appendMoreTxt     是否增加hashTag内容，目前只有SINA在用，其他平台忽略
     * @param useContentAsTitle 是否将分享的主要文字信息作为标题使用，目前只有SINA和微信朋友圈在用，其他平台忽略
     */
    public static void shareByType(Context context, String shareTitle, String iconUrl, String shareUrl, String shareContent, String shareCircleTitle, int shareType, boolean appendMoreTxt, boolean useContentAsTitle) {
        // Unknown platform codes fall through every case, so nothing is shared and no error is
        // shown.
        switch (shareType) {
            case ShareConfig.SINA_TYPE: {
                shareSina(context, shareTitle, shareContent, iconUrl, shareUrl, appendMoreTxt, useContentAsTitle);
            }
            break;

            case ShareConfig.WEIXIN_TYPE: {
                shareWeixin(context, shareTitle, shareContent, iconUrl, shareUrl);
            }
            break;

            case ShareConfig.WEIXIN_CIRCLE_TYPE: {
                shareWeixinCircle(context, shareTitle, shareContent, iconUrl, shareUrl, shareCircleTitle, useContentAsTitle);
            }
            break;

            case ShareConfig.QQ_TYPE: {
                shareQQ(context, shareTitle, shareContent, iconUrl, shareUrl);
            }
            break;

            case ShareConfig.QZONE_TYPE: {
                shareQzone(context, shareTitle, shareContent, iconUrl, shareUrl);
            }

            break;
        }
    }

    /**
     * 向QQ分享
     */
    public static void shareQQ(Context context, String shareTitle, String shareContent, String iconUrl, String shareUrl) {
        // Each share builds a new task; the constructor already validates and prepares the
        // content, so share only sends it.
        QQShareTask qqShareTask = new QQShareTask(context, shareTitle, shareContent, iconUrl, shareUrl);
        qqShareTask.share();
    }

    /**
     * 向QQ空间分享
     */
    public static void shareQzone(Context context, String shareTitle, String shareContent, String iconUrl, String shareUrl) {
        QzoneShareTask qzoneShareTask = new QzoneShareTask(context, shareTitle, shareContent, iconUrl, shareUrl);
        qzoneShareTask.share();
    }

    /**
     * 向微信的好友分享
     */
    public static void shareWeixin(Context context, String shareTitle, String shareContent, String iconUrl, String shareUrl) {
        WeixinShareTask weixinShareTask = new WeixinShareTask(context, shareTitle, shareContent, iconUrl, shareUrl);
        weixinShareTask.share();
    }

    /**
     * 向微信朋友圈分享
     *
     * @param context       上下文
     * @param shareTitle    分享的标题，用于相应分享平台的标题中
     * @param iconUrl       分享中的缩略图显示内容
     * @param shareUrl      分享所指向的地址链接
     * @param shareContent  分享的主要文字说明内容
     * @param shareCircleTitle wxcircle 分享的标题，如微信的朋友圈
     * @param useContentAsTitle 是否将分享的主要文字信息作为标题使用
     */
    public static void shareWeixinCircle(Context context, String shareTitle, String shareContent, String iconUrl, String shareUrl, String shareCircleTitle, boolean useContentAsTitle) {
        // shareCircleTitle, if not empty, replaces the title outright; otherwise useContentAsTitle
        // decides whether content is used.
        WeixinCircleShareTask weixinCircleShareTask = new WeixinCircleShareTask(context, shareTitle, shareContent, iconUrl, shareUrl, shareCircleTitle, useContentAsTitle);
        weixinCircleShareTask.share();
    }

    /**
     * 向新浪分享
     *
     * @param context       上下文
     * @param shareTitle    分享的标题，用于相应分享平台的标题中
     * @param iconUrl       分享中的缩略图显示内容
     * @param shareUrl      分享所指向的地址链接
     * @param shareContent  分享的主要文字说明内容
     * @param addHashtag        是否为分享的文字加hashTag内容
     * @param useContentAsTitle 是否将分享的主要文字信息作为标题使用
     */
    public static void shareSina(Context context, String shareTitle, String shareContent, String iconUrl, String shareUrl, boolean addHashtag, boolean useContentAsTitle) {
        // The Sina text is built entirely in the task constructor, including appending the link.
        SinaShareTask sinaShareTask = new SinaShareTask(context, shareTitle, shareContent, iconUrl, shareUrl, addHashtag, useContentAsTitle);
        sinaShareTask.share();
    }

}
