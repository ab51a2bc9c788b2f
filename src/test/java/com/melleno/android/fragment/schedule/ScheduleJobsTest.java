package com.melleno.android.fragment.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.melleno.android.R;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.activity.news.MainActivity;
import com.melleno.android.activity.schedule.AddScheduleItemActivity;
import com.melleno.android.activity.schedule.CreateGroupActivity;
import com.melleno.android.activity.schedule.CreateGroupScheduleItemActivity;
import com.melleno.android.activity.schedule.CreateGroupSuccessActivity;
import com.melleno.android.activity.schedule.GroupNoticeListActivity;
import com.melleno.android.activity.schedule.GroupPublishNoticeActivity;
import com.melleno.android.activity.schedule.InviteColleaguesActivity;
import com.melleno.android.activity.schedule.InviteJoinGroupActivity;
import com.melleno.android.activity.schedule.ScheduleEditActivity;
import com.melleno.android.activity.schedule.ScheduleExpModeActivity;
import com.melleno.android.activity.schedule.ScheduleStatisticsActivity;
import com.melleno.android.bean.OrderInfo;
import com.melleno.android.bean.PrimaryInfo;
import com.melleno.android.bean.TargetRef;
import com.melleno.android.bean.UserInfo2;
import com.melleno.android.data.CacheManager;
import com.melleno.android.http.HttpManager;
import com.melleno.android.newschedule.view.MyGirdCellLinearLayout;
import com.melleno.android.newschedule.view.MyNewCellTextView;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.SessionUtils;
import com.melleno.android.view.TopTipEditText;
import com.melleno.android.view.TopTipTextView;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The nurse station's jobs through its screens against the stand-in server: from the tab create a
 * group, add two shifts and enter them on two days in the week view, see them in the week and month
 * views and the statistics; publish a notice and read it in the list; invite a colleague who joins;
 * and the rules: an empty group name, a member who is no admin, the experience mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        context = RuntimeEnvironment.getApplication();
        // the request helpers are process-wide and keep the first test's application (its session)
        CacheManager.INSTANCE = null;
        Field http = HttpManager.class.getDeclaredField("instance");
        http.setAccessible(true);
        http.set(null, null);
        signIn("1");
    }

    @Test
    public void groupShiftsShowInWeekMonthAndStatistics() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottombar_layout_schedule).performClick();
        waitFor(() -> main.findViewById(R.id.layout_schedule_no_join_view_tv_create_group) != null);
        main.findViewById(R.id.layout_schedule_no_join_view_tv_create_group).performClick();
        assertEquals(CreateGroupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        String groupId = createGroup("心内一组");
        assertTrue(AppPreferences.isGroupAdmin(context));
        addShift(groupId, "白班", "08:00", "16:00");
        addShift(groupId, "夜班", "16:00", "24:00");

        // the tab shows the group; its shift module opens the week view
        View tab = main.findViewById(R.id.fragment_main_schedule_control);
        waitFor(() -> texts(tab).containsAll(Arrays.asList("心内一组", "排班")));
        ((View) find(tab, "排班").getParent()).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity week = Robolectric.buildActivity(ScheduleEditActivity.class, intent).setup().get();
        waitFor(() -> week.findViewById(R.id.item_gridecell_layout) != null);

        // edit: today gets the day shift, a neighbour of the same week (Monday first) and month the
        // night shift (today too on a Sunday the 1st or a Monday the last)
        week.findViewById(R.id.layout_schedule_week_date_tv_edit).performClick();
        waitFor(() -> find(week.getWindow().getDecorView(), "夜班") != null);
        Calendar day = Calendar.getInstance();
        int column = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        boolean lastOfMonth = day.get(Calendar.DAY_OF_MONTH) == day.getActualMaximum(Calendar.DAY_OF_MONTH);
        int other = column > 1 && day.get(Calendar.DAY_OF_MONTH) > 1 ? column - 1 : column < 7 && !lastOfMonth ? column + 1 : column;
        List<View> cells = ((MyGirdCellLinearLayout) week.findViewById(R.id.item_gridecell_layout)).getAdapter().getViews();
        cells.get(column).performClick();
        find(week.findViewById(R.id.fg_shcedule_new_month_select_view), "白班").performClick();
        cells.get(column).performClick();
        cells.get(other).performClick();
        find(week.findViewById(R.id.fg_shcedule_new_month_select_view), "夜班").performClick();
        week.findViewById(R.id.layout_schedule_edit_title_view_tv_right).performClick();
        waitFor(() -> server.store.table("scheduleUsers").size() == 2);
        waitFor(() -> cellTexts(week.getWindow().getDecorView()).containsAll(Arrays.asList("白班", "夜班")));

        week.findViewById(R.id.layout_tab2_switch_ll_right).performClick();
        waitFor(() -> texts(week.findViewById(R.id.layout_schedule_month_grid)).containsAll(Arrays.asList("白班", "夜班")));

        Activity statistics = Robolectric.buildActivity(ScheduleStatisticsActivity.class).setup().get();
        waitFor(() -> texts(statistics.findViewById(R.id.topH)).containsAll(Arrays.asList("白班", "夜班")));
        // one row (the admin) counting one day of each shift
        assertEquals(Arrays.asList("1", "1"), texts(statistics.findViewById(R.id.chview)).subList(0, 2));
    }

    @Test
    public void publishedNoticeShowsInTheList() throws Exception {
        String groupId = createGroup("急诊组");
        Intent publish = new Intent(context, GroupPublishNoticeActivity.class).putExtra("groupId", groupId);
        Activity activity = Robolectric.buildActivity(GroupPublishNoticeActivity.class, publish).setup().get();
        ((EditText) activity.findViewById(R.id.fragment_group_notice_publish_et_title)).setText("周五开会");
        ((EditText) activity.findViewById(R.id.fragment_group_notice_publish_et_content)).setText("下午三点护士站");
        activity.findViewById(R.id.toolbar_tv_right).performClick();
        waitFor(activity::isFinishing);

        Intent list = new Intent(context, GroupNoticeListActivity.class).putExtra("groupId", groupId);
        Activity notices = Robolectric.buildActivity(GroupNoticeListActivity.class, list).setup().get();
        waitFor(() -> texts(notices.getWindow().getDecorView()).contains("周五开会"));
    }

    @Test
    public void invitedColleagueJoinsTheGroup() throws Exception {
        String groupId = createGroup("儿科组");
        Intent colleagues = new Intent(context, InviteColleaguesActivity.class).putExtra("groupId", groupId);
        Activity invite = Robolectric.buildActivity(InviteColleaguesActivity.class, colleagues).setup().get();
        waitFor(() -> find(invite.getWindow().getDecorView(), "邀请") != null);
        find(invite.getWindow().getDecorView(), "邀请").performClick();
        waitFor(() -> find(invite.getWindow().getDecorView(), "已邀请") != null);

        signIn("2");
        AppPreferences.clearGroupInfo(context);
        Activity invites = Robolectric.buildActivity(InviteJoinGroupActivity.class).setup().get();
        waitFor(() -> String.join("", texts(invites.getWindow().getDecorView())).contains("儿科组"));
        invites.findViewById(R.id.item_invite_join_group_btn).performClick();
        waitFor(() -> groupId.equals(AppPreferences.getGroupId(context)));
        assertFalse(AppPreferences.isGroupAdmin(context));
    }

    @Test
    public void emptyGroupNameIsRefused() {
        Activity activity = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        activity.findViewById(R.id.toolbar_tv_right).performClick();
        assertEquals("请输入小组名称", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void memberWhoIsNoAdminCannotManage() throws Exception {
        String groupId = createGroup("外科组");
        server.store.insert("groupUsers", new JSONObject().put("groupId", groupId).put("accountId", "2").put("status", 1));
        signIn("2");
        AppPreferences.clearGroupInfo(context);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottombar_layout_schedule).performClick();
        waitFor(() -> texts(main.findViewById(R.id.fragment_main_schedule_control)).contains("外科组"));
        View tab = main.findViewById(R.id.fragment_main_schedule_control);
        assertFalse(AppPreferences.isGroupAdmin(context));
        menu(tab, R.id.menu_schedule_new_publish_announcement);
        assertEquals("只有管理员才能发布公告", toast());

        // the week view offers no editing, and the server refuses a shift item
        Activity week = Robolectric.buildActivity(ScheduleEditActivity.class).setup().get();
        waitFor(() -> week.findViewById(R.id.item_gridecell_layout) != null);
        assertEquals(View.GONE, week.findViewById(R.id.layout_schedule_week_date_tv_edit).getVisibility());
        Activity add = addShift(groupId, "早班", "07:00", "15:00");
        assertFalse(add.isFinishing());
        assertEquals("只有管理员才能操作", toast());
    }

    @Test
    public void experienceModeRefusesChanges() {
        ActivityController<ScheduleExpModeActivity> controller = Robolectric.buildActivity(ScheduleExpModeActivity.class).setup();
        menu(controller.get().getWindow().getDecorView(), R.id.menu_schedule_new_add_member);
        assertEquals(context.getString(R.string.schedule_experience_mode_tip), toast());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.destroy();
        assertFalse(ExpModeConfig.experienceMode);
    }

    // ---- the steps ----

    private void signIn(String userId) {
        server.store.sessions.put("e3-" + userId, userId);
        OrderInfo session = new OrderInfo();
        session.sessionToken = "e3-" + userId;
        SessionUtils.saveLoginSession(context, session);
        UserInfo2 user = new UserInfo2();
        user.id = userId;
        user.hospital = new PrimaryInfo();
        user.hospital.id = "1";
        user.hospital.name = "市第一人民医院";
        user.section = new TargetRef();
        user.section.id = 1;
        user.section.name = "心内科";
        AppPreferences.saveUserInfo(context, user);
    }

    /** Creates a group through the create screens; answers its id. */
    private String createGroup(String name) throws Exception {
        Activity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        type(create, R.id.fragment_create_group_name, name);
        create.findViewById(R.id.toolbar_tv_right).performClick();
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(CreateGroupScheduleItemActivity.class.getName(), next.getComponent().getClassName());

        Activity items = Robolectric.buildActivity(CreateGroupScheduleItemActivity.class, next).setup().get();
        items.findViewById(R.id.toolbar_tv_right).performClick();
        waitFor(() -> {
            Intent started = shadowOf(items).peekNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(CreateGroupSuccessActivity.class.getName());
        });
        String groupId = AppPreferences.getGroupId(context);
        assertEquals(name, server.store.get("groups", groupId).optString("name"));
        return groupId;
    }

    /** Fills and saves the add-shift screen; answers it (finished when saved). */
    private Activity addShift(String groupId, String name, String start, String end) throws Exception {
        Intent intent = new Intent(context, AddScheduleItemActivity.class).putExtra("groupId", groupId);
        Activity activity = Robolectric.buildActivity(AddScheduleItemActivity.class, intent).setup().get();
        type(activity, R.id.fragment_add_schedule_et_name, name);
        ((TopTipTextView) activity.findViewById(R.id.fragment_add_schedule_ll_start)).setContent(start);
        ((TopTipTextView) activity.findViewById(R.id.fragment_add_schedule_ll_end)).setContent(end);
        type(activity, R.id.fragment_add_schedule_et_hours, "8");
        ShadowToast.reset();
        activity.findViewById(R.id.toolbar_tv_right).performClick();
        waitFor(() -> activity.isFinishing() || toast() != null);
        return activity;
    }

    /** Opens the station's more menu and picks the item. */
    private static void menu(View station, int itemId) {
        station.findViewById(R.id.toolbar_iv_right).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    private static void type(Activity activity, int inputId, String text) {
        ((TopTipEditText) activity.findViewById(inputId)).setContent(text);
    }

    /** Runs the main looper (and its delayed tasks) until the stand-in server's answers make the condition true. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.new_data_toast_message)).getText().toString();
    }

    /** The view under the root showing the text, or null. */
    private static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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

    private static List<String> cellTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof MyNewCellTextView) {
            for (int i = 0; i < 2; i++) {
                String text = ((MyNewCellTextView) view).getCellText(i);
                if (text != null) {
                    texts.add(text);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(cellTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
