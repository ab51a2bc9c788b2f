/*
 * Serializable holder for a third-party login user's uid, display name and avatar URL.
 */
package com.android.yo.umsharelibrary;

import java.io.Serializable;

/**
 * 第三方登录返回的用户信息（平台的 uid、昵称和头像），作为 "ssoBean" 在界面之间传递
 */
public class ShareUser implements Serializable {

    public String uid;
    public String userName;
    public String iconUrl;
}
