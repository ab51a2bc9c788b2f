/*
 * Holds the share settings the tasks read: the platform codes that ShareLauncher switches on,
 * length limits, the finish broadcast action and manifest meta-data keys. Two static values,
 * shareType and defaultUrl, are process-wide state that the host sets before sharing, and
 * BaseShareTask reads them when it builds each share. The meta-data helpers read the application's
 * manifest meta-data Bundle and return null rather than throw.
 */
package com.android.yo.umsharelibrary;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 分享的参数配置等
 */

public class ShareConfig {

    /**
     * Platform codes matched by ShareLauncher.shareByType; any other value shares nothing.
     */
    public static final int SINA_TYPE = 100;
    public static final int WEIXIN_TYPE = 101;
    public static final int WEIXIN_CIRCLE_TYPE = 102;
    public static final int QQ_TYPE = 103;
    public static final int QZONE_TYPE = 104;

    public static final int MIN_TITLE_LENGTH = 30;
    public static final int TITLE_MAX_LENGTH = 200;
    public static final int SHARE_TITLE_MAX_LENGTH = 200;//标题的最大长度为200

    public static final int MIN_CONTENT_LENGTH = 40;
    public static final int CONTENT_MAX_LENGTH = 300;
    public static final int SHARE_CONTENT_MAX_LENGTH = 300; //普通分享时描述的最大长度为300

    /**
     * SinaShareTask trims the text only when text plus link exceed 130 and the text alone exceeds
     * 90.
     */
    public static final int SINA_TOTAL_MAX_LENGTH = 130; //新浪分享时文字与链接的总长度上限
    public static final int SINA_TEXT_TRIM_THRESHOLD = 90; //新浪分享文字超长时的截断阈值

    /**
     * Action of the broadcast sent after a successful share.
     */
    public static final String BROADCAST_SHARE_FINISH = "BRATEVEL_BROADCAST_SHARE_FINISH"; //分享段结束时的广播
    public static final String META_WEIXIN_APP_ID = "WeiXin_appId";
    public static final String META_WEIXIN_SECRET = "WeiXin_secret";
    public static final String META_QQ_APP_ID = "qq_appId";
    public static final String META_QQ_SECRET = "qq_secret";
    public static final String META_SINA_APP_ID = "sina_appId";
    public static final String META_SINA_SECRET = "sina_secret";
    public static final String META_SINA_CALLBACK = "sina_callback";

    /**
     * Passed as UMImage's int argument for the fallback image and for every thumbnail; stays -1
     * until set.
     */
    private static int shareType = -1;
    /**
     * Link used when a task receives a value that UrlUtils.isUrl rejects; null if never set.
     */
    private static String defaultUrl;

    public static int getShareType() {
        return shareType;
    }

    public static void setShareType(int shareType) {
        ShareConfig.shareType = shareType;
    }

    public static String getDefaultUrl() {
        return defaultUrl;
    }

    public static void setDefaultUrl(String defaultUrl) {
        ShareConfig.defaultUrl = defaultUrl;
    }

    public static String getWeixinAppId(Context context) {
        return getMetaString(context, META_WEIXIN_APP_ID);
    }

    /**
     * Returns null on lookup failure, when there is no meta-data, or when the key is missing;
     * Bundle.getString also gives null for a value stored as a number.
     */
    public static String getMetaString(Context context, String name) {
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                value = appInfo.metaData.getString(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Bundle.getInt yields 0 for a missing key, so a missing entry returns "0", not null; null
     * comes only from a failed lookup or absent meta-data.
     */
    public static String getMetaInt(Context context, String name) {
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                value = appInfo.metaData.getInt(name) + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
