package com.melleno.android.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.account.WebActionHandler;
import com.melleno.android.activity.mine.UserLoginActivity;
import com.melleno.android.activity.nursecircle.SearchActivity;
import com.melleno.android.permission.PermissionChecker;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.SessionUtils;
import com.melleno.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start, the Home feed, news, search and web actions, through the app's screens against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    private Context context;

    @Before
    public void setUp() {
        StubServer.shared();
        context = RuntimeEnvironment.getApplication();
        SessionUtils.clearSession(context);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionChecker.START_PERMISSIONS);
    }

    @Test
    public void guideOnlyOnFirstLaunchThenSkipTheAdvertToTheHomeFeed() throws Exception {
        AppPreferences.setFirstLaunch(context, true);
        Activity first = launch();
        assertEquals(GuideActivity.class.getName(), next(first).getComponent().getClassName());
        assertTrue(first.isFinishing());

        Activity splash = launch();
        View skip = splash.findViewById(R.id.activity_ad_tv_switch);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        Intent main = next(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra(MainActivity.EXTRA_ACTION, -1));

        Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        View root = home.findViewById(android.R.id.content);
        assertTrue(texts(root).containsAll(List.of("首页", "护士站", "发现", "我的")));
        waitFor(() -> texts(root).contains("夜班护士如何保持精力"));
        assertTrue(texts(root).contains("护士站新版上线"));
        home.findViewById(R.id.main_bottombar_layout_discovery).performClick();
        waitFor(() -> texts(root).contains("考试中心"));
    }

    @Test
    public void anAdvertTargetNeedingLoginOpensLoginFirst() {
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra(MainActivity.EXTRA_ACTION, 3)
                .putExtra(MainActivity.EXTRA_TARGET, "module://news/1");
        Activity open = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(InformationDetailsActivity.class.getName(), next(open).getComponent().getClassName());

        intent.putExtra(MainActivity.EXTRA_CHECK_LOGIN, true);
        Activity gated = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(UserLoginActivity.class.getName(), next(gated).getComponent().getClassName());
    }

    @Test
    public void newsListOpensAnArticleWithItsComments() throws Exception {
        Activity news = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
        View root = news.findViewById(android.R.id.content);
        waitFor(() -> texts(root).contains("静脉输液的十个护理要点"));
        assertTrue(texts(root).contains("热门"));

        Intent detail = new Intent(context, InformationDetailsActivity.class).putExtra("newId", "1");
        Activity article = Robolectric.buildActivity(InformationDetailsActivity.class, detail).setup().get();
        View page = article.findViewById(android.R.id.content);
        waitFor(() -> texts(page).contains("静脉输液的十个护理要点"));
        waitFor(() -> texts(page).contains("很实用，巡视时间我们科也是30分钟。"));
    }

    @Test
    public void searchNeedsAKeywordThenFindsNews() throws Exception {
        Intent intent = new Intent(context, SearchActivity.class).putExtra("searchType", 18);
        Activity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        View go = search.findViewById(R.id.item_search_top_iv_search_go);
        go.performClick();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("请输入搜索内容"));

        ((EditText) search.findViewById(R.id.item_search_top_et_search)).setText("高血压");
        go.performClick();
        View root = search.findViewById(android.R.id.content);
        waitFor(() -> texts(root).contains("高血压患者的用药指导"));
        assertFalse(texts(root).contains("夜班护士如何保持精力"));

        Intent whole = new Intent(context, SearchActivity.class).putExtra("searchType", 24);
        Activity everything = Robolectric.buildActivity(SearchActivity.class, whole).setup().get();
        ((EditText) everything.findViewById(R.id.item_search_top_et_search)).setText("护士");
        everything.findViewById(R.id.item_search_top_iv_search_go).performClick();
        View all = everything.findViewById(android.R.id.content);
        waitFor(() -> texts(all).containsAll(List.of("夜班护士如何保持精力", "王护士")));
    }

    @Test
    public void webPagesHandleActionUrlsAndIgnoreUnknownOnes() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> closed = new ArrayList<>();
        WebActionHandler handler = new WebActionHandler(page) {
            @Override
            public void onClose() {
                closed.add("close");
            }
        };
        assertTrue(handler.handleUrl("action://close"));
        assertEquals(List.of("close"), closed);
        assertTrue(handler.handleUrl("action://news?id=2"));
        Intent opened = next(page);
        assertEquals(InformationDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("newId"));
        assertFalse(handler.handleUrl("action://unknown"));
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    private Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, AdActivity.class);
        return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
