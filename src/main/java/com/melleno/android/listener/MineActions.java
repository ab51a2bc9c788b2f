package com.melleno.android.listener;

/**
 * The Me tab asks its host to open a page.
 */
public interface MineActions extends BaseListener {

    /**
     * Nine page requests plus onBaseAction, none of them with a default.
     */
    void onUserInfo();

    void onVerify();

    void onTalk();

    void onMsg();

    void onCollect();

    void onFans();

    void onSettings();

    void onLogin();

    void onFeedback();
}
