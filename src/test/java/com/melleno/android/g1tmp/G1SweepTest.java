package com.melleno.android.g1tmp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.bean.OrderInfo;
import com.melleno.android.bean.PrimaryInfo;
import com.melleno.android.bean.TargetRef;
import com.melleno.android.bean.UserInfo2;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.SessionUtils;
import com.melleno.android.permission.PermissionChecker;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class G1SweepTest {
    @Test
    public void sweep() throws Exception {
        StubServer server = StubServer.shared();
        Context context = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field hf = StubServer.class.getDeclaredField("http");
        hf.setAccessible(true);
        com.sun.net.httpserver.HttpServer http = (com.sun.net.httpserver.HttpServer) hf.get(server);
        Method ex = StubServer.class.getDeclaredMethod("exchange", com.sun.net.httpserver.HttpExchange.class);
        ex.setAccessible(true);
        try { http.removeContext("/"); } catch (Exception e) { }
        http.createContext("/", x -> {
            String q = x.getRequestMethod() + " " + x.getRequestURI().getPath() + "?" + x.getRequestURI().getRawQuery();
            try { ex.invoke(server, x); } catch (Exception e) { e.printStackTrace(); }
            System.out.println("G1 REQ " + x.getResponseCode() + " " + q.substring(0, Math.min(q.length(), 220)));
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionChecker.START_PERMISSIONS);
        String who = System.getProperty("g1.user", "1");
        if (!who.equals("0")) {
            server.store.sessions.put("g1-" + who, who);
            OrderInfo session = new OrderInfo();
            session.sessionToken = "g1-" + who;
            SessionUtils.saveLoginSession(context, session);
            UserInfo2 user = new UserInfo2();
            user.id = who;
            user.hospital = new PrimaryInfo();
            user.hospital.id = "1";
            user.hospital.name = "市第一人民医院";
            user.section = new TargetRef();
            user.section.id = 1;
            user.section.name = "心内科";
            AppPreferences.saveUserInfo(context, user);
            if (System.getProperty("g1.group") != null) {
                JSONObject group = server.store.insert("groups", new JSONObject().put("name", "G1组").put("hiddenModules", ""));
                server.store.insert("groupUsers", new JSONObject().put("groupId", group.optString("id")).put("accountId", who).put("status", 1).put("isAdmin", true).put("sortOrder", 1));
                server.store.get("users", who).put("groupId", group.optString("id"));
                AppPreferences.setGroupId(context, group.optString("id"));
            }
        }
        List<String> names = Arrays.asList(System.getProperty("g1.methods").split(","));
        if (System.getProperty("g1.custom") != null) { custom(context, server); return; }
        for (Method m : ActivityNavigator.class.getMethods()) {
            if (!names.contains(m.getName())) continue;
            String label = m.getName() + Arrays.toString(m.getParameterTypes());
            ActivityController<?> controller = null;
            try {
                Activity host = Robolectric.buildActivity(Activity.class).setup().get();
                Object[] args = new Object[m.getParameterCount()];
                Class<?>[] types = m.getParameterTypes();
                for (int i = 0; i < args.length; i++) args[i] = value(types[i], host);
                m.invoke(null, args);
                Intent intent = shadowOf(host).getNextStartedActivity();
                if (intent == null) { System.out.println("G1 " + label + " -> nothing started"); continue; }
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                System.out.println("G1 " + label + " -> " + cls.getSimpleName() + " " + intent.getExtras());
                controller = Robolectric.buildActivity(cls, intent).setup();
                for (int i = 0; i < 30; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(30);
                }
                List<String> texts = new ArrayList<>();
                texts(controller.get().getWindow().getDecorView(), texts);
                System.out.println("G1   texts: " + String.join(" | ", texts));
                Intent next = shadowOf(controller.get()).getNextStartedActivity();
                if (next != null) System.out.println("G1   then started " + next.getComponent());
                System.out.println("G1   finishing=" + controller.get().isFinishing());
            } catch (Throwable t) {
                Throwable c = t; while (c.getCause() != null) c = c.getCause();
                System.out.println("G1 " + label + " FAILED " + c);
                for (StackTraceElement e : c.getStackTrace()) {
                    if (e.getClassName().startsWith("com.melleno")) System.out.println("G1     at " + e);
                }
            } finally {
                try { if (controller != null) controller.pause().stop().destroy(); } catch (Throwable t) { }
            }
        }
    }

    static void custom(Context context, StubServer server) throws Exception {
        String which = System.getProperty("g1.custom");
        if (which.equals("news")) {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(context, com.melleno.android.activity.news.AdActivity.class);
            AppPreferences.setFirstLaunch(context, false);
            Activity splash = open(com.melleno.android.activity.news.AdActivity.class, launch);
            show("splash", splash);
            com.melleno.android.bean.SubCategoryList mine = com.melleno.android.data.CacheManager.getInstance(context).loadSchedule();
            System.out.println("G1 my channels " + (mine == null ? null : mine.items == null ? "null items" : mine.items.size()));
            System.out.println("G1 stored " + server.store.table("newsSubscriptions"));
            show("tags", open(com.melleno.android.activity.news.InformationTagsActivity.class, new Intent()));
            show("market", open(com.melleno.android.activity.news.ChannelMarketActivity.class, new Intent()));
            show("special", open(com.melleno.android.activity.news.SpecialNewsActivity.class, new Intent().putExtra("id", "9")));
            com.melleno.android.news.fragment.model.NewsItem item = new com.melleno.android.news.fragment.model.NewsItem();
            item.publishDate = "2"; item.authorName = "医学";
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityNavigator.openInformationList(host, item, false, 1);
            Intent i = shadowOf(host).getNextStartedActivity();
            show("list", open(com.melleno.android.activity.news.InformationListActivity.class, i));
        }
    }

    static Activity open(Class<? extends Activity> cls, Intent intent) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        idle(3000);
        return c.get();
    }

    static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    static void show(String label, Activity a) {
        List<String> texts = new ArrayList<>();
        texts(a.getWindow().getDecorView(), texts);
        System.out.println("G1 " + label + " texts: " + String.join(" | ", texts));
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next != null) System.out.println("G1   then started " + next.getComponent() + " " + next.getExtras());
    }

    private static Object value(Class<?> type, Activity host) throws Exception {
        if (type == Context.class || type == Activity.class) return host;
        if (type == String.class) return System.getProperty("g1.string", "1");
        if (type == int.class) return 1;
        if (type == long.class) return 1L;
        if (type == double.class) return 1.0;
        if (type == boolean.class) return false;
        if (type == List.class) return new ArrayList<>();
        if (type == Class.class) return Activity.class;
        if (type.isPrimitive() || type.isInterface()) return null;
        try {
            Object o = type.getConstructor().newInstance();
            try { type.getField("id").set(o, "1"); } catch (Exception e) { }
            return o;
        } catch (Exception e) { return null; }
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            String t = ((TextView) view).getText().toString().trim();
            if (!t.isEmpty() && out.size() < 40) out.add(t.replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
