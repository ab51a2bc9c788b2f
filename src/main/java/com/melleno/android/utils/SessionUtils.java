package com.melleno.android.utils;

import android.content.Context;

import com.melleno.android.bean.OrderInfo;

/**
 * Keeps the signed-in session: saved from a login or registration reply, read back by every
 * request (UserInfoCache.getCachedUserId) and by the login checks (ToastUtils.isTokenEmpty).
 */
public class SessionUtils {

    public static void saveLoginSession(Context context, OrderInfo login) {
        // login must not be null; only its session token is saved.
        AppPreferences.setSessionToken(context, login.sessionToken);
    }

    /**
     * Signs out: the session, the stored account with its password (so the splash does not sign
     * in again) and the group.
     */
    public static void clearSession(Context context) {
        // The token is overwritten with an empty value, not removed.
        AppPreferences.setSessionToken(context, "");
        AppPreferences.clearUserInfo(context);
        AppPreferences.clearGroupInfo(context);
    }
}
