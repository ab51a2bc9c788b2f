package com.melleno.android.fragment.nursecircle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.activity.nursecircle.NurseCircleDetailActivity;
import com.melleno.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class E2bDebugTest {
    @Test
    public void debug() throws Exception {
        com.melleno.server.StubServer server = StubServer.shared();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        android.content.Context c = RuntimeEnvironment.getApplication();
        server.store.sessions.put("e2-1", "1");
        com.melleno.android.bean.OrderInfo session = new com.melleno.android.bean.OrderInfo();
        session.sessionToken = "e2-1";
        com.melleno.android.utils.SessionUtils.saveLoginSession(c, session);
        com.melleno.android.utils.AppPreferences.setUserId(c, "1");
        Activity sq = Robolectric.buildActivity(com.melleno.android.activity.discovery.MainSquareActivity.class).setup().get();
        idle(10);
        sq.findViewById(com.melleno.android.R.id.activity_main_square_rl_publish).performClick();
        Intent i = shadowOf(sq).getNextStartedActivity();
        System.out.println("started " + i);
        Activity p = Robolectric.buildActivity(com.melleno.android.activity.nursecircle.PublishTopicActivity.class, i).setup().get();
        idle(20);
        android.widget.GridView g = p.findViewById(com.melleno.android.R.id.fragment_publish_talk_gridView);
        System.out.println("grid " + g.getChildCount());
        ((android.widget.EditText) p.findViewById(com.melleno.android.R.id.fragment_publish_talk_content)).setText("广场发布");
        g.performItemClick(g.getChildAt(1), 1, 1);
        p.findViewById(com.melleno.android.R.id.toolbar_tv_right).performClick();
        idle(20);
        System.out.println("finishing " + p.isFinishing() + " " + server.store.find("topics", "content", "广场发布"));
        dump(p.getWindow().getDecorView(), "");
    }

    static void idle(int n) throws Exception {
        for (int i = 0; i < n; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20); }
    }

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
