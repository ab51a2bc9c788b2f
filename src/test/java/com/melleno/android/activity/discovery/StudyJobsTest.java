package com.melleno.android.activity.discovery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.account.ModularRoutes;
import com.melleno.android.bean.ModuleItem;
import com.melleno.android.bean.OrderInfo;
import com.melleno.android.utils.SessionUtils;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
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
 * The study library and the toolbox, opened from their Discover modules against the stand-in
 * server: each lists its modules, and a module opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {

    @Before
    public void signIn() throws Exception {
        StubServer server = StubServer.shared();
        String id = server.store.insert("users", new JSONObject().put("name", "吴护士")).optString("id");
        server.store.sessions.put("g2-" + id, id);
        OrderInfo session = new OrderInfo();
        session.sessionToken = "g2-" + id;
        SessionUtils.saveLoginSession(RuntimeEnvironment.getApplication(), session);
    }

    @Test
    public void studyLibraryOpensTheDrugDictionary() throws Exception {
        Activity study = module(ModularRoutes.STUDY, null, StudyActivity.class);
        waitFor(() -> texts(study).containsAll(List.of("考试中心", "权威药物", "护理词典", "工具箱")));
        click(study.getWindow().getDecorView(), "权威药物");
        Activity drugs = next(study, DrugMainActivity.class);
        waitFor(() -> texts(drugs).contains("抗感染药"));
    }

    @Test
    public void toolboxOpensTheNursingDictionary() throws Exception {
        Activity toolbox = module(ModularRoutes.TOOLBOX, "tools", ToolboxActivity.class);
        waitFor(() -> texts(toolbox).containsAll(List.of("护理词典", "权威药物")));
        click(toolbox.getWindow().getDecorView(), "护理词典");
        Activity dictionary = next(toolbox, DrugMainActivity.class);
        waitFor(() -> texts(dictionary).contains("基础护理"));
    }

    /** Discover's module of the given link, as the Discover tab hands it to the routes. */
    private static Activity module(String link, String key, Class<? extends Activity> screen) {
        ModuleItem module = new ModuleItem();
        module.type = 1;
        module.linkType = link;
        module.key = key;
        Activity discover = Robolectric.buildActivity(Activity.class).setup().get();
        ModularRoutes.handleRoute(discover, module);
        return next(discover, screen);
    }

    private static Activity next(Activity from, Class<? extends Activity> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(started), started != null && screen.getName().equals(started.getComponent().getClassName()));
        return Robolectric.buildActivity(screen, started).setup().get();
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
