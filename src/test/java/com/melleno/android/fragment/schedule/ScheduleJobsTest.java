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

import com.melleno.android.R;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.activity.schedule.AddScheduleItemActivity;
import com.melleno.android.activity.schedule.CreateGroupActivity;
import com.melleno.android.activity.schedule.CreateGroupScheduleItemActivity;
import com.melleno.android.activity.schedule.CreateGroupSuccessActivity;
import com.melleno.android.activity.schedule.GroupNoticeListActivity;
import com.melleno.android.activity.schedule.GroupPublishNoticeActivity;
import com.melleno.android.activity.schedule.ScheduleEditActivity;
import com.melleno.android.activity.schedule.ScheduleExpModeActivity;
import com.melleno.android.activity.schedule.ScheduleStatisticsActivity;
import com.melleno.android.bean.OrderInfo;
import com.melleno.android.bean.PrimaryInfo;
import com.melleno.android.bean.TargetRef;
import com.melleno.android.bean.UserInfo2;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.UserRequests;
import com.melleno.android.net.callback.CqParseCallback;
import com.melleno.android.newschedule.view.MyNewCellTextView;
import com.melleno.android.newschedule.view.ScheduleRow;
import com.melleno.android.newschedule.view.Shift;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.SessionUtils;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Call;

/**
 * The nurse station's jobs through its screens against the stand-in server: create a group, add
 * two shifts and enter them on two days, see them in the week view and the statistics; publish a
 * notice and read it in the list; and the rules: an empty group name, a member who is no admin,
 * the experience mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() {
        server = StubServer.shared();
        context = RuntimeEnvironment.getApplication();
        signIn("1");
    }

    @Test
    public void groupShiftsShowInWeekViewAndStatistics() throws Exception {
        String groupId = createGroup("心内一组");
        assertTrue(AppPreferences.isGroupAdmin(context));
        addShift(groupId, "白班", "08:00", "16:00");
        addShift(groupId, "夜班", "16:00", "24:00");

        // today and a neighbour of the same week (Monday first) and month
        Calendar day = Calendar.getInstance();
        Calendar other = (Calendar) day.clone();
        other.add(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || day.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
        enterShifts(groupId, "1", day, "白班", other, "夜班");

        Activity week = Robolectric.buildActivity(ScheduleEditActivity.class).setup().get();
        waitFor(() -> cellTexts(week.getWindow().getDecorView()).containsAll(Arrays.asList("白班", "夜班")));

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
    public void emptyGroupNameIsRefused() {
        Activity activity = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        activity.findViewById(R.id.toolbar_tv_right).performClick();
        assertEquals("请输入小组名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void memberWhoIsNoAdminCannotManage() throws Exception {
        String groupId = createGroup("外科组");
        JSONObject member = new JSONObject().put("groupId", groupId).put("accountId", "2").put("status", 1).put("isAdmin", false);
        server.store.insert("groupUsers", member);
        signIn("2");
        AppPreferences.setGroupId(context, groupId);
        AppPreferences.setGroupAdmin(context, false);

        Activity activity = addShift(groupId, "早班", "07:00", "15:00");
        assertFalse(activity.isFinishing());
        assertEquals("只有管理员才能操作", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("schedules").stream().noneMatch(s -> s.optString("name").equals("早班")));
    }

    @Test
    public void experienceModeRefusesChanges() {
        ActivityController<ScheduleExpModeActivity> controller = Robolectric.buildActivity(ScheduleExpModeActivity.class).setup();
        ScheduleNewFragment station = (ScheduleNewFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.activity_fl_content);
        PopupMenu menu = new PopupMenu(controller.get(), station.getView());
        menu.inflate(R.menu.menu_schedule_main);
        station.menuItemClickListener.onMenuItemClick(menu.getMenu().findItem(R.id.menu_schedule_new_add_member));
        assertEquals(context.getString(R.string.schedule_experience_mode_tip), ShadowToast.getTextOfLatestToast());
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
        View nameInput = create.findViewById(R.id.fragment_create_group_name);
        ((EditText) nameInput.findViewById(R.id.layout_top_tip_edit_et)).setText(name);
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
        ((TextView) activity.findViewById(R.id.fragment_add_schedule_ll_start).findViewById(R.id.layout_top_tip_text_tv_content)).setText(start);
        ((TextView) activity.findViewById(R.id.fragment_add_schedule_ll_end).findViewById(R.id.layout_top_tip_text_tv_content)).setText(end);
        type(activity, R.id.fragment_add_schedule_et_hours, "8");
        ShadowToast.reset();
        activity.findViewById(R.id.toolbar_tv_right).performClick();
        waitFor(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    /** Enters the two days of the member as the week view submits its edits. */
    private void enterShifts(String groupId, String accountId, Calendar day1, String shift1, Calendar day2, String shift2) throws Exception {
        ScheduleRow header = new ScheduleRow();
        header.key = accountId;
        header.cells = new LinkedList<>();
        List<ScheduleRow> rows = new ArrayList<>(Arrays.asList(header, row(day1, shift1), row(day2, shift2)));
        final boolean[] done = {false};
        new UserRequests(CacheManager.getInstance(context)).submitScheduleCells(groupId, Arrays.asList(rows), new CqParseCallback() {
            @Override
            public void onResponse(Object response) {
                done[0] = true;
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
        waitFor(() -> done[0]);
    }

    private ScheduleRow row(Calendar day, String shiftName) {
        ScheduleRow row = new ScheduleRow();
        row.name = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        row.cells = new LinkedList<>();
        Shift shift = new Shift();
        shift.code = server.store.find("schedules", "name", shiftName).optString("id");
        row.cells.add(shift);
        return row;
    }

    private static void type(Activity activity, int inputId, String text) {
        ((EditText) activity.findViewById(inputId).findViewById(R.id.layout_top_tip_edit_et)).setText(text);
    }

    /** Runs the main looper until the stand-in server's answers make the condition true. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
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
