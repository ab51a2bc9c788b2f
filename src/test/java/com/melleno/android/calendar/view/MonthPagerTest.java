package com.melleno.android.calendar.view;

import static com.melleno.android.JobTestSupport.newUser;
import static com.melleno.android.JobTestSupport.texts;
import static com.melleno.android.JobTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.melleno.android.R;
import com.melleno.android.activity.schedule.ScheduleEditActivity;
import com.melleno.android.calendar.model.DayRange;
import com.melleno.android.utils.AppPreferences;
import com.melleno.server.StubServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** The schedule month view's pager (HorizontalScrollViewGroup) as the user swipes it. */
@RunWith(RobolectricTestRunner.class)
public class MonthPagerTest {

    /**
     * Two quick swipes back: the answer for the month two back arrives after the second swipe has
     * put the month three back in the previous slot, and still shows in its own month only.
     */
    @Test
    public void slowAnswerAfterTwoSwipesBackShowsInItsOwnMonth() throws Exception {
        HorizontalScrollViewGroup grid = openWithShiftTwoMonthsBack();
        grid.scrollToPrevMonth();
        // the answer for two months back waits on the main thread while the user swipes again
        awaitAnswers();
        grid.scrollToPrevMonth();
        waitFor(MonthPagerTest::settled);

        assertFalse(texts(monthLayout(grid, -3)).contains("早班"));
        assertTrue(texts(monthLayout(grid, -2)).contains("早班"));
    }

    /** Two quick month picks (two back, then three back): the first month's answer shows in it only. */
    @Test
    public void slowAnswerAfterTwoMonthPicksShowsInItsOwnMonth() throws Exception {
        HorizontalScrollViewGroup grid = openWithShiftTwoMonthsBack();
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -2);
        grid.showMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH));
        awaitAnswers();
        month.add(Calendar.MONTH, -1);
        grid.showMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH));
        waitFor(MonthPagerTest::settled);

        assertFalse(texts(monthLayout(grid, -3)).contains("早班"));
        assertTrue(texts(monthLayout(grid, -2)).contains("早班"));
    }

    /** A member of a new group with a shift on the 10th two months back, on the month view of this month. */
    private static HorizontalScrollViewGroup openWithShiftTwoMonthsBack() throws Exception {
        StubServer server = StubServer.shared();
        Context context = RuntimeEnvironment.getApplication();
        String userId = newUser("孙护士");
        String groupId = server.store.insert("groups", new JSONObject().put("name", "翻月组")).optString("id");
        server.store.insert("groupUsers", new JSONObject().put("groupId", groupId).put("accountId", userId)
                .put("isAdmin", true).put("status", 1));
        String itemId = server.store.insert("schedules", new JSONObject().put("groupId", groupId).put("name", "早班")
                .put("color", "#3F8EE8").put("available", 1)).optString("id");
        Calendar twoBack = Calendar.getInstance();
        twoBack.set(Calendar.DAY_OF_MONTH, 10);
        twoBack.add(Calendar.MONTH, -2);
        server.store.insert("scheduleUsers", new JSONObject().put("groupId", groupId).put("accountId", userId)
                .put("duration", new SimpleDateFormat("yyyy-MM-dd").format(twoBack.getTime())).put("scheduleIds", itemId));
        AppPreferences.setGroupId(context, groupId);

        Activity screen = Robolectric.buildActivity(ScheduleEditActivity.class).setup().get();
        screen.findViewById(R.id.layout_tab2_switch_ll_right).performClick();
        HorizontalScrollViewGroup grid = screen.findViewById(R.id.layout_schedule_month_grid);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(MonthPagerTest::settled);
        return grid;
    }

    /** The page of the month so many months from this one. */
    private static MyMonthLinearLayout monthLayout(HorizontalScrollViewGroup grid, int monthsFromNow) {
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, monthsFromNow);
        for (int i = 0; i < grid.getChildCount(); i++) {
            MyMonthLinearLayout layout = (MyMonthLinearLayout) grid.getChildAt(i);
            DayRange range = layout.getDateBaseBean();
            if (range.year == month.get(Calendar.YEAR) && range.month == month.get(Calendar.MONTH)) {
                return layout;
            }
        }
        throw new AssertionError("no page for " + monthsFromNow);
    }

    /** Waits, without running the main thread, until the server has answered every request sent. */
    private static void awaitAnswers() throws InterruptedException {
        while (calls().runningCallsCount() + calls().queuedCallsCount() > 0) {
            Thread.sleep(10);
        }
    }

    private static Dispatcher calls() {
        OkHttpClient client = ReflectionHelpers.getField(OkHttpUtils.getInstance(), "client");
        return client.dispatcher();
    }

    private static boolean settled() {
        return calls().runningCallsCount() + calls().queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
    }
}
