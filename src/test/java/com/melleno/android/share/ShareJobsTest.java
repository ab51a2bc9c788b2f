package com.melleno.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.yo.umsharelibrary.ShareConfig;
import com.melleno.android.R;
import com.melleno.android.bean.OrderInfo;
import com.melleno.android.fragment.main.SettingMainFragment;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.utils.SessionUtils;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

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
        String userId = server.store.insert("users", new JSONObject().put("name", "孙护士")).optString("id");
        server.store.sessions.put("g3-" + userId, userId);
        OrderInfo session = new OrderInfo();
        session.sessionToken = "g3-" + userId;
        SessionUtils.saveLoginSession(context, session);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingMainFragment()).commitNow();
        idle(1);
        View me = host.findViewById(R.id.fragment_main_setting_control);

        me.findViewById(R.id.person_center_ll_invite).performClick();
        choose("复制链接");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.app.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.new_data_toast_message)).getText().toString());

        Thread.sleep(SafeClickListener.MIN_CLICK_DELAY_TIME); // a second tap within it is ignored
        me.findViewById(R.id.person_center_ll_invite).performClick();
        choose("微信");
        idle(10);
        assertNull(server.store.find("shares", "accountId", userId)); // the Umeng stand-in cancels: nothing shared

        // the platform's success callback broadcasts the finish; a device hands it to the receiver
        // with the screen that registered it (Robolectric would hand the base context)
        Fragment center = ReflectionHelpers.getField(host.getSupportFragmentManager().getFragments().get(0), "personCenterFragment");
        ShareActionController controller = ReflectionHelpers.getField(center, "shareHelper");
        controller.shareFinishReceiver.onReceive(host, new Intent(ShareConfig.BROADCAST_SHARE_FINISH));
        for (int i = 0; i < 100 && server.store.find("shares", "accountId", userId) == null; i++) {
            idle(1);
        }
        JSONObject share = server.store.find("shares", "accountId", userId);
        assertEquals("5", share.optString("type")); // the app shared from the Me tab
        assertEquals("1", share.optString("channel")); // to WeChat
    }

    /** Taps the platform of the share dialog that the Me tab opened. */
    private static void choose(String platform) throws InterruptedException {
        idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View item = find(dialog.getWindow().getDecorView(), platform);
        ((View) item.getParent()).performClick();
        idle(1);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
