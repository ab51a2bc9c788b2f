package com.melleno.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melleno.android.bean.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionUtilsTest {

    @Test
    public void loginGateFollowsTheSavedSession() {
        Context context = RuntimeEnvironment.getApplication();
        // logged out: the gated actions send the user to login
        assertTrue(ToastUtils.needLogin(context));

        OrderInfo login = new OrderInfo();
        login.sessionToken = "token-1";
        SessionUtils.saveLoginSession(context, login);
        // the session every request carries, read back from the preferences
        assertEquals("token-1", UserInfoCache.getCachedUserId(context));
        assertFalse(ToastUtils.needLogin(context));
        assertFalse(ToastUtils.isLoginRequired(context));

        SessionUtils.clearSession(context);
        assertEquals("", UserInfoCache.getCachedUserId(context));
        assertTrue(ToastUtils.isLoginRequired(context));
    }
}
