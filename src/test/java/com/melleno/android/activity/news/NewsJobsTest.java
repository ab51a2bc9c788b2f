/*
 * Drives the app's start, Home feed, news list, article, search and web-link screens under
 * Robolectric, with data served by StubServer. Each test builds real activities, waits with
 * waitFor until the asynchronous loads have filled in their views, and then checks view text, the
 * next started Intent or StubServer's store. setUp runs before every test, so each test starts
 * signed out with the start permissions already granted. The private helpers launch the app as its
 * launcher icon would, send single-pointer touches through an activity's window, and take a
 * snapshot of a ViewGroup's children.
 */
package com.melleno.android.activity.news;

import static com.melleno.android.JobTestSupport.click;
import static com.melleno.android.JobTestSupport.clickPart;
import static com.melleno.android.JobTestSupport.findPart;
import static com.melleno.android.JobTestSupport.next;
import static com.melleno.android.JobTestSupport.signIn;
import static com.melleno.android.JobTestSupport.started;
import static com.melleno.android.JobTestSupport.texts;
import static com.melleno.android.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.account.WebActionHandler;
import com.melleno.android.activity.mine.UserLoginActivity;
import com.melleno.android.activity.nursecircle.SearchActivity;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.permission.PermissionChecker;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.SessionUtils;
import com.melleno.android.view.CommentListNewItemView;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The start, the Home feed, news, search and web actions, through the app's screens against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    /**
     * Set in setUp to the Robolectric application, and used to build Intents and to reach
     * preferences and the session.
     */
    private Context context;

    @Before
    public void setUp() {
        // Calls StubServer.shared() before any screen is built, so the requests the screens make
        // are answered from the start; tests later read the store of this same shared instance.
        StubServer.shared();
        context = RuntimeEnvironment.getApplication();
        // Clears any session left by an earlier test, so every test starts signed out unless it
        // calls signIn itself.
        SessionUtils.clearSession(context);
        // Grants the start permissions up front, so no permission request stops the start screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionChecker.START_PERMISSIONS);
    }

    @Test
    public void guideOnlyOnFirstLaunchThenSkipTheAdvertToTheHomeFeed() throws Exception {
        // With the first-launch flag set, the launch screen finishes at once and starts
        // GuideActivity; the second launch below is expected to show the advert and its skip
        // control instead.
        AppPreferences.setFirstLaunch(context, true);
        Activity first = launch();
        started(GuideActivity.class);
        assertTrue(first.isFinishing());

        Activity splash = launch();
        View skip = splash.findViewById(R.id.activity_ad_tv_switch);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        Intent main = started(MainActivity.class);
        // Skipping the advert opens MainActivity with action 0, which the next lines treat as a
        // plain start of the Home feed.
        assertEquals(0, main.getIntExtra(MainActivity.EXTRA_ACTION, -1));

        Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        View root = home.findViewById(android.R.id.content);
        // Checks the four bottom-bar labels before anything loads; the feed titles are then
        // awaited, because they arrive asynchronously.
        assertTrue(texts(root).containsAll(List.of("首页", "护士站", "发现", "我的")));
        waitFor(() -> texts(root).contains("夜班护士如何保持精力"));
        assertTrue(texts(root).contains("护士站新版上线"));
        home.findViewById(R.id.main_bottombar_layout_discovery).performClick();
        waitFor(() -> texts(root).contains("考试中心"));
    }

    @Test
    public void anAdvertTargetNeedingLoginOpensLoginFirst() throws Exception {
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra(MainActivity.EXTRA_ACTION, 3)
                .putExtra(MainActivity.EXTRA_TARGET, "module://news/101");
        // Action 3 with a module target opens the article directly, because no login check was
        // requested.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        started(InformationDetailsActivity.class);

        // Adds the login check to the same Intent; since setUp signed the user out, the same
        // target now opens the login screen instead.
        intent.putExtra(MainActivity.EXTRA_CHECK_LOGIN, true);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        started(UserLoginActivity.class);
    }

    /** Tapping the Home banner's page opens its target, the first featured item: news 101. */
    @Test
    public void aHomeBannerOpensItsTarget() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager banner = home.findViewById(R.id.xlist_banner_control_viewpager);
        waitFor(() -> banner.isShown() && banner.getChildCount() > 0);
        // ViewPager keeps its pages as children, so child 0 is the first page it added.
        banner.getChildAt(0).performClick(); // the page shown first
        assertEquals("101", started(InformationDetailsActivity.class).getStringExtra("newId"));
    }

    /** A pull on Home loads the adverts anew: the banner shows the pages of that load, none of the earlier ones stay. */
    @Test
    public void aPullOnHomeRenewsTheBannerPages() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager banner = home.findViewById(R.id.xlist_banner_control_viewpager);
        waitFor(() -> banner.isShown() && banner.getChildCount() > 0);
        // Keeps the current page views so they can be compared by identity after the reload.
        List<View> before = children(banner);
        SwipeRefreshLayout layout = home.findViewById(R.id.fragment_discovery_new_swipeLayout);
        // Calls the layout's private refresh listener by reflection, which runs the same reload a
        // real pull would; setRefreshing alone does not call the listener.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        // View does not override equals, so disjoint holds only once every page is a new view
        // instance.
        waitFor(() -> banner.getChildCount() > 0 && Collections.disjoint(before, children(banner)));
    }

    /** A new drag on Home within the second the content is held after opening the news list is not snapped back under the finger. */
    @Test
    public void aDragOnHomeRightAfterOpeningTheNewsListStaysUnderTheFinger() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NestedScrollView scroll = home.findViewById(R.id.fragment_discovery_new_scrollView);
        waitFor(() -> texts(scroll).contains("夜班护士如何保持精力"));
        // scrollTo clamps the offset, so Integer.MAX_VALUE lands exactly at the bottom of the
        // content.
        scroll.scrollTo(0, Integer.MAX_VALUE); // at the bottom, where an upward drag moves the page
        int[] at = new int[2];
        // Activity.dispatchTouchEvent takes window coordinates, so the middle of the scroll view
        // is found from its window position.
        scroll.getLocationInWindow(at);
        float y = at[1] + scroll.getHeight() / 2f;
        touch(home, MotionEvent.ACTION_DOWN, y);
        // Six moves of 60 px carry the finger from y up to y - 360, where it is lifted; this
        // upward drag at the bottom is what opens the news list.
        for (int step = 1; step <= 6; step++) {
            touch(home, MotionEvent.ACTION_MOVE, y - 60 * step);
        }
        touch(home, MotionEvent.ACTION_UP, y - 360);
        started(NewsMainActivity.class);

        // The new drag starts 400 ms after the opening gesture, inside the one-second hold. The
        // next idle of 1000 ms takes it to 1400 ms, past the hold, while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // within the held second
        touch(home, MotionEvent.ACTION_DOWN, y);
        touch(home, MotionEvent.ACTION_MOVE, y - 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the finger still up there
        touch(home, MotionEvent.ACTION_MOVE, y - 80);
        // The content must still follow this drag at -200 rather than snap back to 0; a delta of
        // 0f demands an exact value.
        assertEquals(-200, scroll.getTranslationY(), 0f);
        touch(home, MotionEvent.ACTION_UP, y - 80);
        // Once the finger is lifted, the 1500 ms idle lets the release run to its end, and the
        // content settles back at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0, scroll.getTranslationY(), 0f);
    }

    @Test
    public void newsListOpensAnArticleWithItsComments() throws Exception {
        Activity news = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
        View root = news.findViewById(android.R.id.content);
        waitFor(() -> texts(root).contains("静脉输液的十个护理要点"));
        assertTrue(texts(root).contains("热门"));

        // Opening the article directly by id 101 checks that the body and its comments load
        // without going through the list.
        Intent detail = new Intent(context, InformationDetailsActivity.class).putExtra("newId", "101");
        Activity article = Robolectric.buildActivity(InformationDetailsActivity.class, detail).setup().get();
        View page = article.findViewById(android.R.id.content);
        waitFor(() -> texts(page).contains("静脉输液的十个护理要点"));
        waitFor(() -> texts(page).contains("很实用，巡视时间我们科也是30分钟。"));
    }

    /** Reading an article opened by its id (a link, a banner) counts no read on the list's article tapped before it. */
    @Test
    public void anArticleOpenedByItsIdCountsNoReadOnTheArticleTappedBefore() throws Exception {
        Activity news = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
        waitFor(() -> findPart(news, "夜班护士如何保持精力") != null);
        clickPart(news, "夜班护士如何保持精力");
        started(InformationDetailsActivity.class);
        // Keeps the very item object the list stored for the tapped row, so any later change made
        // to that object shows up here.
        NewsItem tapped = AppGlobals.currentNewsItem; // the list's own item for that row
        int reads = tapped.commentCount;

        Intent byId = new Intent(context, InformationDetailsActivity.class).putExtra("newId", "101");
        ActivityController<InformationDetailsActivity> article =
                Robolectric.buildActivity(InformationDetailsActivity.class, byId).setup();
        waitFor(() -> findPart(article.get(), "很实用，巡视时间我们科也是30分钟。") != null);
        // Runs the article through pause, stop and destroy, so anything it does on leaving has
        // happened before the count is compared.
        article.pause().stop().destroy();
        assertEquals(reads, tapped.commentCount);
    }

    /** An article opens after the list of a channel was viewed (医学, once numbered as 夜班护士如何保持精力). */
    @Test
    public void anArticleOpensAfterAChannelsListWasViewed() throws Exception {
        // Clearing the first-launch flag sends the launch through the advert rather than the
        // guide.
        AppPreferences.setFirstLaunch(context, false);
        View skip = launch().findViewById(R.id.activity_ad_tv_switch);
        waitFor(() -> skip.getVisibility() == View.VISIBLE); // the start has kept the channels
        skip.performClick();
        started(MainActivity.class);
        Activity news = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
        View root = news.findViewById(android.R.id.content);
        waitFor(() -> texts(root).contains("医学"));
        // Views one channel's list and then returns to the first tab, so the article is opened
        // after the channel data has changed.
        click(root, "医学");
        waitFor(() -> texts(root).contains("高血压患者的用药指导"));
        click(root, "热门");
        clickPart(news, "夜班护士如何保持精力");
        Activity article = next(InformationDetailsActivity.class);
        View error = article.findViewById(R.id.layout_information_details_head_tv_error); // 加载失败，点击重试
        TextView timeAndSource = article.findViewById(R.id.layout_information_details_head_time_and_source);
        // Waits for either outcome, the error line or a filled time-and-source line, so a failed
        // load is caught by the assertion below instead of timing out.
        waitFor(() -> error.isShown() || timeAndSource.length() > 0);
        assertFalse(error.isShown());
    }

    @Test
    public void aLikedCommentIsCountedOnTheServerAndTheRow() throws Exception {
        signIn("1");
        Intent detail = new Intent(context, InformationDetailsActivity.class).putExtra("newId", "101");
        Activity article = Robolectric.buildActivity(InformationDetailsActivity.class, detail).setup().get();
        waitFor(() -> findPart(article, "很实用，巡视时间我们科也是30分钟。") != null);
        View row = findPart(article, "很实用，巡视时间我们科也是30分钟。");
        // findPart returns the text view inside the row, so the loop climbs up the parents to the
        // row view, where the like control's ids can be found.
        while (!(row instanceof CommentListNewItemView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_comment_list_ll_zan).performClick();
        // The like is sent to the server asynchronously; the test waits for the praise record for
        // comment 1 and then reads the row's count.
        waitFor(() -> StubServer.shared().store.find("commentPraises", "commentId", "1") != null);
        assertEquals("1", ((TextView) row.findViewById(R.id.item_comment_list_tv_zan)).getText().toString());
    }

    /** A comment whose author account is gone comes without a user; a long press on it still works. */
    @Test
    public void aCommentOfAGoneAuthorCanBeLongPressed() throws Exception {
        signIn("1");
        // The comment is inserted with userId "99", so the article loads it together with the
        // seeded comments; the test's comment says it arrives without a user.
        StubServer.shared().store.insert("newsComments", new JSONObject()
                .put("newId", "103").put("userId", "99").put("content", "作者已注销的评论"));
        Intent detail = new Intent(context, InformationDetailsActivity.class).putExtra("newId", "103");
        Activity article = Robolectric.buildActivity(InformationDetailsActivity.class, detail).setup().get();
        waitFor(() -> findPart(article, "作者已注销的评论") != null);
        View row = findPart(article, "作者已注销的评论");
        while (!(row instanceof CommentListNewItemView)) {
            row = (View) row.getParent();
        }
        // performLongClick returns true only when a long-click listener handled the press.
        assertTrue(row.performLongClick());
    }

    @Test
    public void searchNeedsAKeywordThenFindsNews() throws Exception {
        Intent intent = new Intent(context, SearchActivity.class).putExtra("searchType", 18);
        Activity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        View go = search.findViewById(R.id.item_search_top_iv_search_go);
        // With the keyword box still empty, the search must only show the prompt toast.
        go.performClick();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("请输入搜索内容"));

        ((EditText) search.findViewById(R.id.item_search_top_et_search)).setText("高血压");
        go.performClick();
        View root = search.findViewById(android.R.id.content);
        waitFor(() -> texts(root).contains("高血压患者的用药指导"));
        // Only the matching article is expected; the non-matching title must be absent from the
        // results.
        assertFalse(texts(root).contains("夜班护士如何保持精力"));

        // Search type 24 searches across kinds, so one keyword must bring back both an article and
        // the second expected result.
        Intent whole = new Intent(context, SearchActivity.class).putExtra("searchType", 24);
        Activity everything = Robolectric.buildActivity(SearchActivity.class, whole).setup().get();
        ((EditText) everything.findViewById(R.id.item_search_top_et_search)).setText("护士");
        everything.findViewById(R.id.item_search_top_iv_search_go).performClick();
        View all = everything.findViewById(android.R.id.content);
        waitFor(() -> texts(all).containsAll(List.of("夜班护士如何保持精力", "王护士")));
    }

    @Test
    public void webPagesHandleActionUrlsAndIgnoreUnknownOnes() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> closed = new ArrayList<>();
        // An anonymous subclass records each onClose call, so the test can see that the close
        // action reached it.
        WebActionHandler handler = new WebActionHandler(page) {
            @Override
            public void onClose() {
                closed.add("close");
            }
        };
        assertTrue(handler.handleUrl("action://close"));
        assertEquals(List.of("close"), closed);
        assertTrue(handler.handleUrl("action://news?id=102"));
        Intent opened = started(InformationDetailsActivity.class);
        assertEquals("102", opened.getStringExtra("newId"));
        // An unknown action returns false, and the next line checks that it started nothing.
        assertFalse(handler.handleUrl("action://unknown"));
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    /** A page's login link carries the page to return to; the credits mall reloads it after login. */
    @Test
    public void aLoginLinkWithItsReturnPageIsKnownAsALoginLink() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebActionHandler handler = new WebActionHandler(page);
        // The return page is percent-encoded inside openUrl, so its own ':' and '/' do not break
        // the action's query.
        String login = "action://login?openUrl=http%3A%2F%2Fm.service.example%2Fmall";
        assertTrue(handler.handleUrl(login));
        started(UserLoginActivity.class);
        // isLoginUrl must recognise the same action string, return page included, so a caller can
        // reload the page after the login finishes.
        assertTrue(handler.isLoginUrl(login));
    }

    /**
     * Builds AdActivity with the MAIN/LAUNCHER Intent that a launcher icon sends; setup() takes it
     * through create, start and resume.
     */
    private Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, AdActivity.class);
        return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
    }

    private static void touch(Activity activity, int action, float y) {
        // Every event is stamped with the current uptime as both its down time and its event time;
        // x is fixed at 100, and only the vertical position varies.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        // Dispatching through the activity passes the event down the whole view tree from the
        // window, so parents that intercept drags also see it.
        activity.dispatchTouchEvent(event);
        // MotionEvent.obtain takes the event from a shared pool, so it is recycled after dispatch
        // and never used again.
        event.recycle();
    }

    /**
     * Copies the children into a new list, so the snapshot keeps the old page views even after the
     * pager replaces them.
     */
    private static List<View> children(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        return children;
    }
}
