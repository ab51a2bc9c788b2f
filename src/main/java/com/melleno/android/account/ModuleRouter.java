package com.melleno.android.account;

import android.content.Context;
import android.text.TextUtils;

import com.melleno.android.bean.ImageItem;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ToastUtils;

public class ModuleRouter {
    /**
     * Same as the four-argument form with no login check.
     */
    public static void open(Context context, int linkType, String url) {
        open(context, linkType, url, false);
    }

    public static void open(Context context, int linkType, String url, boolean requireLogin) {
        // The login check runs before the link is validated, so even an unusable link opens the
        // login screen when login is required.
        if (requireLogin && ToastUtils.isLoginRequired(context)) {
            // 31 为登录页的请求码
            ActivityNavigator.openLoginForResult(context, 31);
            return;
        }

        // Type 0, types rejected by ImageItem.isValidType and empty urls do nothing.
        if (ImageItem.isValidType(linkType) && linkType != 0 && !TextUtils.isEmpty(url)) {
            switch (linkType) {
                case 1:
                    ActivityNavigator.openBrowser(context, url);
                    break;
                case 2:
                    ActivityNavigator.openWebCommon(context, "", url);
                    break;
                case 3:
                    if (url.contains("module://news/")) {
                        ActivityNavigator.openInformationDetails(context, url.replace("module://news/", ""));
                    } else if (url.contains("module://topic/")) {
                        ActivityNavigator.openTopicDetail(context, url.replace("module://topic/", ""));
                    } else if (url.contains("module://special/")) {
                        ActivityNavigator.openSpecialNews(context, url.replace("module://special/", ""));
                    } else if (url.contains("module://theme/")) {
                        ActivityNavigator.openTalkDetail(context, url.replace("module://theme/", ""), null);
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
