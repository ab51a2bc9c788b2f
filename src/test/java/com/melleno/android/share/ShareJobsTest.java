package com.melleno.android.share;

import static com.melleno.android.JobTestSupport.click;
import static com.melleno.android.JobTestSupport.idle;
import static com.melleno.android.JobTestSupport.meTab;
import static com.melleno.android.JobTestSupport.newUser;
import static com.melleno.android.JobTestSupport.tapAgain;
import static com.melleno.android.JobTestSupport.toast;
import static com.melleno.android.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.yo.umsharelibrary.ShareConfig;
import com.melleno.android.R;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sharing the app from the Me tab: the link is copied, and a platform share goes through Umeng;
 * only when the platform reports it done is the share recorded on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    @Test
    public void inviteCopiesTheLinkAndRecordsAShareThePlatformReportsDone() throws Exception {
        StubServer server = StubServer.shared();
        Context context = RuntimeEnvironment.getApplication();
        String userId = newUser("孙护士");
        View me = meTab();
        AppCompatActivity host = (AppCompatActivity) me.getContext();

        me.findViewById(R.id.person_center_ll_invite).performClick();
        choose("复制链接");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.app.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", toast());

        tapAgain(me.findViewById(R.id.person_center_ll_invite)); // a second tap within half a second is ignored
        choose("微信");
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(20);
        }
        assertNull(server.store.find("shares", "accountId", userId)); // the Umeng stand-in cancels: nothing shared

        // the platform's success callback broadcasts the finish; a device hands it to the receiver
        // with the screen that registered it (Robolectric would hand the base context)
        Fragment center = ReflectionHelpers.getField(host.getSupportFragmentManager().getFragments().get(0), "personCenterFragment");
        ShareActionController controller = ReflectionHelpers.getField(center, "shareHelper");
        controller.shareFinishReceiver.onReceive(host, new Intent(ShareConfig.BROADCAST_SHARE_FINISH));
        waitFor(() -> server.store.find("shares", "accountId", userId) != null);
        JSONObject share = server.store.find("shares", "accountId", userId);
        assertEquals("5", share.optString("type")); // the app shared from the Me tab
        assertEquals("1", share.optString("channel")); // to WeChat
    }

    /** Taps the platform of the share dialog that the Me tab opened. */
    private static void choose(String platform) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getWindow().getDecorView(), platform);
        idle();
    }
}
