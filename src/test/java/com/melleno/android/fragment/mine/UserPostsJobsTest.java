package com.melleno.android.fragment.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The Me tab's own lists against the stand-in server: the user's talks and replies, questions and
 * answers, favourites and fans.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPostsJobsTest {

    @Test
    public void ownPostsAnswersFavouritesAndFansAreListed() throws Exception {
        StubServer server = StubServer.shared();
        String id = server.store.insert("users", new JSONObject().put("name", "周护士")).optString("id");
        server.store.sessions.put("g2-" + id, id);
        OrderInfo session = new OrderInfo();
        session.sessionToken = "g2-" + id;
        SessionUtils.saveLoginSession(RuntimeEnvironment.getApplication(), session);
        server.store.insert("topics", new JSONObject().put("accountId", id).put("circleId", "1").put("content", "交班前记得核对医嘱"));
        server.store.insert("comments", new JSONObject().put("topicId", "2").put("accountId", id).put("content", "收到，马上执行"));
        server.store.insert("interlocutions", new JSONObject().put("accountId", id).put("cateId", "1").put("title", "留置针冲管用什么？").put("status", 1));
        server.store.insert("answers", new JSONObject().put("accountId", id).put("interlocutionId", "1").put("content", "生理盐水脉冲式冲管"));
        server.store.insert("favorites", new JSONObject().put("userId", id).put("resourceId", "1").put("type", 1));
        server.store.insert("subscribes", new JSONObject().put("accountId", "2").put("subscribedId", id));

        View me = meTab();
        Activity talks = open(me, R.id.person_center_ll_talk);
        waitFor(() -> texts(talks).containsAll(List.of("交班前记得核对医嘱", "收到，马上执行", "分诊台新流程今天开始执行")));
        Activity questions = open(me, R.id.person_center_ll_qa);
        waitFor(() -> texts(questions).containsAll(List.of("留置针冲管用什么？", "静脉留置针一般保留几天？", "生理盐水脉冲式冲管")));
        Activity favourites = open(me, R.id.person_center_ll_collect);
        waitFor(() -> texts(favourites).contains("动态"));
        click(favourites.getWindow().getDecorView(), "动态");
        Activity topics = next(favourites);
        waitFor(() -> texts(topics).contains("今晚夜班收了三个胸痛病人，大家注意休息"));
        Activity fans = open(me, R.id.person_center_ll_fans);
        waitFor(() -> texts(fans).contains("李护士长"));
    }

    /** The Me tab as the main screen holds it: SettingMainFragment with its root page. */
    private static View meTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingMainFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host.findViewById(R.id.fragment_main_setting_control);
    }

    private static Activity open(View me, int entry) throws InterruptedException {
        // the Me tab takes one tap in half a second
        Thread.sleep(SafeClickListener.MIN_CLICK_DELAY_TIME);
        me.findViewById(entry).performClick();
        return next((Activity) me.getContext());
    }

    /** The screen that the given one started, built and shown. */
    private static Activity next(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                    started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the innermost clickable view holding the text. */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.performClick()) {
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
