package com.melleno.android.listener;

/**
 * The login page reports a login or asks for another page.
 */
public interface LoginListener extends BaseListener {

    /**
     * All seven are abstract, and onBaseAction has no default either.
     */
    void onLoggedIn();

    void onRegister();

    void onForgetPassword();

    void onQQLogin();

    void onSinaLogin();

    void onWechatLogin();

    void onBindPhone(int platForm, String openId, String name, String imgUrl);
}
