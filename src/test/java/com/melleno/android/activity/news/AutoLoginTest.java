/*
 * Checks the start screen's automatic sign-in against the shared StubServer: a first launch of
 * AdActivity with a stored phone and password ends with the user's info saved and a session for
 * account "1". A second launch, now holding a different password, must close that same session,
 * mark the user logged out and drop the stored password.
 */
package com.melleno.android.activity.news;

import static com.melleno.android.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.melleno.android.permission.PermissionChecker;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ToastUtils;
import com.melleno.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start screen signs in with the stored phone and password; a refused password ends the session. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void startSignsInWithTheStoredAccountAndARefusedOneSignsOut() throws Exception {
        StubServer server = StubServer.shared();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionChecker.START_PERMISSIONS);
        AppPreferences.setFirstLaunch(context, false);
        AppPreferences.setPhone(context, "13800000001");
        AppPreferences.setPassword(context, "123456");
        Robolectric.buildActivity(AdActivity.class).setup();
        waitFor(() -> "王护士".equals(AppPreferences.getUserInfo(context).name));
        // The token is read after the first sign-in because the second half waits for exactly this
        // session to leave the server's table.
        String token = AppPreferences.getSessionToken(context);
        assertEquals("1", server.store.sessions.get(token));

        // the password was changed on another phone: the stored one is refused, the session closed
        AppPreferences.setPassword(context, "654321");
        Robolectric.buildActivity(AdActivity.class).setup();
        // The wait is on the server's session table, not on the screen, because closing the
        // session is the result this half checks.
        waitFor(() -> !server.store.sessions.containsKey(token));
        assertTrue(ToastUtils.isLoggedOut(context));
        assertNull(AppPreferences.getPassword(context));
    }
}
