// Stand-in for legacy Umeng share's QQ single sign-on handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void addToSocialSDK() {
    }

    @Override
    public int getRequestCode() {
        return 5657;
    }
}
