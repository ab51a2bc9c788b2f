package com.melleno.android.share;

import static com.melleno.android.JobTestSupport.click;
import static com.melleno.android.JobTestSupport.closeScreens;
import static com.melleno.android.JobTestSupport.idle;
import static com.melleno.android.JobTestSupport.meTab;
import static com.melleno.android.JobTestSupport.newUser;
import static com.melleno.android.JobTestSupport.open;
import static com.melleno.android.JobTestSupport.tapAgain;
import static com.melleno.android.JobTestSupport.texts;
import static com.melleno.android.JobTestSupport.toast;
import static com.melleno.android.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.yo.umsharelibrary.ShareConfig;
import com.melleno.android.R;
import com.melleno.android.activity.news.InformationDetailsActivity;
import com.melleno.android.activity.nursecircle.TopicDetailActivity;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sharing the app from the Me tab: the link is copied, and a platform share goes through Umeng;
 * only when the platform reports it done is the share recorded on the server. A news item's and a
 * topic's link is that item's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    @After
    public void tearDown() {
        // Screens opened by one test would otherwise still be open in the next.
        closeScreens();
    }

    @Test
    public void inviteCopiesTheLinkAndRecordsAShareThePlatformReportsDone() throws Exception {
        // The server is shared across tests, so shares are looked up by this test's new user
        // rather than counted.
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
        // Ten rounds of about 20 ms give background work time to record a share, if it were going
        // to, before the null check.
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
        // The share is recorded off the main thread, so the test waits for it instead of reading
        // it straight away.
        waitFor(() -> server.store.find("shares", "accountId", userId) != null);
        JSONObject share = server.store.find("shares", "accountId", userId);
        assertEquals("5", share.optString("type")); // the app shared from the Me tab
        assertEquals("1", share.optString("channel")); // to WeChat
    }

    /** 复制链接 on a news item and on a topic copies the address of that item's page. */
    @Test
    public void theCopiedLinkOfANewsItemAndOfATopicNamesTheItem() throws Exception {
        String server = StubServer.shared().url();
        Context context = RuntimeEnvironment.getApplication();
        Intent news = new Intent(context, InformationDetailsActivity.class).putExtra("newId", "101");
        // The expected address is built from the stub server's own url, so it follows wherever
        // that server listens.
        assertEquals(server + "/v1/public/news.html?id=101", copyLink(open(InformationDetailsActivity.class, news), "静脉输液的十个护理要点"));
        Intent topic = new Intent(context, TopicDetailActivity.class).putExtra("topicId", "1");
        assertEquals(server + "/v1/public/topic.html?topicId=1", copyLink(open(TopicDetailActivity.class, topic), "今晚夜班收了三个胸痛病人，大家注意休息"));
    }

    /** 浏览器打开 on a news item opens its page in the device's browser, which need not be the stock one. */
    @Test
    public void browserOpenOfANewsItemOpensItsPageInTheDevicesBrowser() throws Exception {
        String link = StubServer.shared().url() + "/v1/public/news.html?id=101";
        Context context = RuntimeEnvironment.getApplication();
        // With activity checking on, an intent that no activity resolves fails to start. A browser
        // is registered for this one link from a non-stock package to show that any browser will
        // do.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        Activity screen = open(InformationDetailsActivity.class, new Intent(context, InformationDetailsActivity.class).putExtra("newId", "101"));
        waitFor(() -> texts(screen).contains("静脉输液的十个护理要点"));
        // Clearing earlier starts makes the next started activity the browser intent, not the
        // opening of this screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        screen.findViewById(R.id.layout_comment_bottom_bar_tv_share).performClick();
        choose("浏览器打开");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getDataString());
    }

    /** The link that 复制链接 of the screen's share button copies, once the screen shows the text. */
    private static String copyLink(Activity screen, String text) throws Exception {
        // Waiting for the text means the item has loaded before its share button is tapped.
        waitFor(() -> texts(screen).contains(text));
        screen.findViewById(R.id.layout_comment_bottom_bar_tv_share).performClick();
        choose("复制链接");
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Taps the platform of the share dialog that the Me tab opened. */
    private static void choose(String platform) {
        // Idling first lets the tap's posted work show the dialog. Idling after lets the choice
        // take effect before the caller checks it.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be one already dismissed, so it must still be showing before it is
        // tapped.
        assertTrue(dialog.isShowing());
        click(dialog.getWindow().getDecorView(), platform);
        idle();
    }
}
