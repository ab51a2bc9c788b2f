// Stand-in for legacy Umeng share's UMSsoHandler: a platform's single sign-on, found by its request code; no platform app is called, so no answer comes back.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract int getRequestCode();

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
