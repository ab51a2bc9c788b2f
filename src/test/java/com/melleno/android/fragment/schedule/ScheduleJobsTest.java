/*
 * Runs the nurse-station schedule flows under Robolectric against the StubServer from
 * StubServer.shared(). It builds each screen from the intent the previous one started and checks
 * views, AppPreferences and rows in server.store. setUp signs in as user 1 through the private
 * signIn, which also saves a hospital and section. Tests switch users with signIn, or insert
 * memberships, invitations and schedule entries straight into the store to set up a case. The
 * private steps at the end create a group and add shift items through their screens, so many tests
 * begin with a group the signed-in user runs. The week grid's day column is derived from Calendar
 * with Monday first, and weekEntryWithoutAUserIsLeftOut calls ScheduleGridBuilder without any
 * screen.
 */
package com.melleno.android.fragment.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.melleno.android.JobTestSupport.click;
import static com.melleno.android.JobTestSupport.find;
import static com.melleno.android.JobTestSupport.next;
import static com.melleno.android.JobTestSupport.texts;
import static com.melleno.android.JobTestSupport.toast;
import static com.melleno.android.JobTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.melleno.android.JobTestSupport;
import com.melleno.android.R;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.activity.discovery.ExamTestingMainActivity;
import com.melleno.android.activity.discovery.SimulationTestGridActivity;
import com.melleno.android.activity.mine.UserMsgNewActivity;
import com.melleno.android.activity.news.MainActivity;
import com.melleno.android.activity.nursecircle.SearchActivity;
import com.melleno.android.activity.schedule.AddScheduleItemActivity;
import com.melleno.android.activity.schedule.CheckGroupExamEffectiveTimeActivity;
import com.melleno.android.activity.schedule.CreateGroupActivity;
import com.melleno.android.activity.schedule.CreateGroupScheduleItemActivity;
import com.melleno.android.activity.schedule.CreateGroupSuccessActivity;
import com.melleno.android.activity.schedule.GroupApplyListActivity;
import com.melleno.android.activity.schedule.GroupDetailActivity;
import com.melleno.android.activity.schedule.GroupManagerActivity;
import com.melleno.android.activity.schedule.GroupMemberListActivity;
import com.melleno.android.activity.schedule.GroupNoticeListActivity;
import com.melleno.android.activity.schedule.GroupPublishNoticeActivity;
import com.melleno.android.activity.schedule.InviteColleaguesActivity;
import com.melleno.android.activity.schedule.InviteJoinGroupActivity;
import com.melleno.android.activity.schedule.ManageScheduleItemActivity;
import com.melleno.android.activity.schedule.ScheduleEditActivity;
import com.melleno.android.activity.schedule.ScheduleExpModeActivity;
import com.melleno.android.activity.schedule.ScheduleManageActivity;
import com.melleno.android.activity.schedule.ScheduleStatisticsActivity;
import com.melleno.android.bean.PrimaryInfo;
import com.melleno.android.bean.TargetRef;
import com.melleno.android.bean.UserInfo2;
import com.melleno.android.newschedule.data.ScheduleGridBuilder;
import com.melleno.android.newschedule.view.MyGirdCellLinearLayout;
import com.melleno.android.newschedule.view.MyNewCellTextView;
import com.melleno.android.newschedule.view.ScheduleRow;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.view.TopTipEditText;
import com.melleno.android.view.ScheduleModuleView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The nurse station's jobs through its screens against the stand-in server: from the tab create a
 * group, add two shifts and enter them on two days in the week view, see them in the week and month
 * views and the statistics; publish a notice and read it in the list; invite a colleague who joins;
 * page on through a group search, leave a group, edit a shift item, give a new one a colour; see each
 * member's row in the week grid, accept a join request, see a new group's place and members, export a
 * week; and the rules: an empty group name, a member who is no admin, the experience mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        context = RuntimeEnvironment.getApplication();
        // Every test starts as user 1 through the class's own signIn, so a group created next
        // takes hospital 1 and section 心内科.
        signIn("1");
    }

    @Test
    public void groupShiftsShowInWeekMonthAndStatistics() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a group the schedule tab shows the create button, so the wait ends once that
        // view exists.
        main.findViewById(R.id.main_bottombar_layout_schedule).performClick();
        waitFor(() -> main.findViewById(R.id.layout_schedule_no_join_view_tv_create_group) != null);
        main.findViewById(R.id.layout_schedule_no_join_view_tv_create_group).performClick();
        // Only the started intent is checked here. createGroup then builds the create screen
        // itself.
        assertEquals(CreateGroupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        String groupId = createGroup("心内一组");
        // The creator is marked as the group's admin in the preferences.
        assertTrue(AppPreferences.isGroupAdmin(context));
        addShift(groupId, "白班", "08:00", "16:00");
        addShift(groupId, "夜班", "16:00", "24:00");

        // the tab shows the group; its shift module opens the week view
        View tab = main.findViewById(R.id.fragment_main_schedule_control);
        waitFor(() -> texts(tab).containsAll(Arrays.asList("心内一组", "排班")));
        ((View) find(tab, "排班").getParent()).performClick();
        // The module's tap starts the week view, and the test builds ScheduleEditActivity from
        // that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity week = Robolectric.buildActivity(ScheduleEditActivity.class, intent).setup().get();
        // The grid's cell layout appears once the week has loaded.
        waitFor(() -> week.findViewById(R.id.item_gridecell_layout) != null);

        // edit: today gets the day shift, a neighbour of the same week (Monday first) and month the
        // night shift (today too on a Sunday the 1st or a Monday the last)
        week.findViewById(R.id.layout_schedule_week_date_tv_edit).performClick();
        // Edit mode shows the group's shift choices. Waiting for 夜班 means both items added above
        // are offered.
        waitFor(() -> find(week.getWindow().getDecorView(), "夜班") != null);
        Calendar day = Calendar.getInstance();
        // Maps Calendar's Sunday=1..Saturday=7 to columns with Monday first. Monday (2) gives
        // (2+5)%7+1 = 1, Saturday (7) gives 12%7+1 = 6, and Sunday (1) gives 6%7+1 = 7. Column 0
        // holds the row's label.
        int column = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        boolean lastOfMonth = day.get(Calendar.DAY_OF_MONTH) == day.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The neighbour is yesterday when today is neither Monday nor the 1st. Otherwise it is
        // tomorrow when today is neither Sunday nor the month's last day, and otherwise today
        // itself. For example, a Wednesday the 10th at column 3 gives column 2, a Monday the 1st
        // gives 2, and a Sunday the 1st stays 7.
        int other = column > 1 && day.get(Calendar.DAY_OF_MONTH) > 1 ? column - 1 : column < 7 && !lastOfMonth ? column + 1 : column;
        // getViews returns the row's cells, indexed the same way as column.
        List<View> cells = ((MyGirdCellLinearLayout) week.findViewById(R.id.item_gridecell_layout)).getAdapter().getViews();
        cells.get(column).performClick();
        find(week.findViewById(R.id.fg_shcedule_new_month_select_view), "白班").performClick();
        cells.get(column).performClick();
        cells.get(other).performClick();
        find(week.findViewById(R.id.fg_shcedule_new_month_select_view), "夜班").performClick();
        // Counted before saving, so the wait checks the rows this save added rather than the
        // table's size.
        int entered = server.store.table("scheduleUsers").size();
        week.findViewById(R.id.layout_schedule_edit_title_view_tv_right).performClick();
        waitFor(() -> server.store.table("scheduleUsers").size() == entered + 2);
        // The saved shifts must also appear in the week cells, which cellTexts reads from each
        // cell's text slots.
        waitFor(() -> cellTexts(week.getWindow().getDecorView()).containsAll(Arrays.asList("白班", "夜班")));

        // The right side of the tab switch shows the month grid, which must show both shifts as
        // well.
        week.findViewById(R.id.layout_tab2_switch_ll_right).performClick();
        waitFor(() -> texts(week.findViewById(R.id.layout_schedule_month_grid)).containsAll(Arrays.asList("白班", "夜班")));

        // The statistics screen is built with no extras, and its header must list both shifts.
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
        // The publish screen finishes once its save is done. The list opened next must then load
        // the notice.
        waitFor(activity::isFinishing);

        Intent list = new Intent(context, GroupNoticeListActivity.class).putExtra("groupId", groupId);
        Activity notices = Robolectric.buildActivity(GroupNoticeListActivity.class, list).setup().get();
        // Searching the whole window finds the title whichever view of the list holds it.
        waitFor(() -> texts(notices.getWindow().getDecorView()).contains("周五开会"));
    }

    @Test
    public void invitedColleagueJoinsTheGroup() throws Exception {
        String groupId = createGroup("儿科组");
        Intent colleagues = new Intent(context, InviteColleaguesActivity.class).putExtra("groupId", groupId);
        Activity invite = Robolectric.buildActivity(InviteColleaguesActivity.class, colleagues).setup().get();
        // The colleague's 邀请 button turns into 已邀请 once the invitation is sent.
        waitFor(() -> find(invite.getWindow().getDecorView(), "邀请") != null);
        find(invite.getWindow().getDecorView(), "邀请").performClick();
        waitFor(() -> find(invite.getWindow().getDecorView(), "已邀请") != null);

        signIn("2");
        // Clearing the stored group info means the group id checked below can only come from
        // accepting the invitation.
        AppPreferences.clearGroupInfo(context);
        Activity invites = Robolectric.buildActivity(InviteJoinGroupActivity.class).setup().get();
        // The texts are joined into one string, so the group name is found even inside a longer
        // text of the invitation row.
        waitFor(() -> String.join("", texts(invites)).contains("儿科组"));
        invites.findViewById(R.id.item_invite_join_group_btn).performClick();
        waitFor(() -> groupId.equals(AppPreferences.getGroupId(context)));
        // The invited member joins without admin rights.
        assertFalse(AppPreferences.isGroupAdmin(context));
    }

    @Test
    public void emptyGroupNameIsRefused() {
        Activity activity = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        activity.findViewById(R.id.toolbar_tv_right).performClick();
        // The refusal toast is checked without any wait, so it must appear at once, and no next
        // screen starts.
        assertEquals("请输入小组名称", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void memberWhoIsNoAdminCannotManage() throws Exception {
        String groupId = createGroup("外科组");
        // Status 1 is the state an accepted join request ends in, as
        // adminAcceptsAJoinRequestFromTheStation checks. So user 2 is a plain member.
        server.store.insert("groupUsers", new JSONObject().put("groupId", groupId).put("accountId", "2").put("status", 1));
        server.store.get("users", "2").put("groupId", groupId); // joined last: the group shown to them
        signIn("2");
        // Clearing the stored group leaves the main tab to load user 2's group from the server.
        AppPreferences.clearGroupInfo(context);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottombar_layout_schedule).performClick();
        waitFor(() -> texts(main.findViewById(R.id.fragment_main_schedule_control)).contains("外科组"));
        View tab = main.findViewById(R.id.fragment_main_schedule_control);
        assertFalse(AppPreferences.isGroupAdmin(context));
        // The station menu's publish-notice item is refused for a member who is not admin.
        menu(tab, R.id.menu_schedule_new_publish_announcement);
        assertEquals("只有管理员才能发布公告", toast());

        // the week view offers no editing, and the server refuses a shift item
        Activity week = Robolectric.buildActivity(ScheduleEditActivity.class).setup().get();
        waitFor(() -> week.findViewById(R.id.item_gridecell_layout) != null);
        // Without admin rights the week view hides its edit button.
        assertEquals(View.GONE, week.findViewById(R.id.layout_schedule_week_date_tv_edit).getVisibility());
        // The add screen still opens and submits. The server's refusal keeps it open and shows the
        // toast.
        Activity add = addShift(groupId, "早班", "07:00", "15:00");
        assertFalse(add.isFinishing());
        assertEquals("只有管理员才能操作", toast());
    }

    @Test
    public void experienceModeRefusesChanges() {
        // The controller is kept so the activity can be destroyed at the end.
        ActivityController<ScheduleExpModeActivity> controller = Robolectric.buildActivity(ScheduleExpModeActivity.class).setup();
        menu(controller.get().getWindow().getDecorView(), R.id.menu_schedule_new_add_member);
        // The add-member item gets the experience-mode tip instead of opening a screen.
        assertEquals(context.getString(R.string.schedule_experience_mode_tip), toast());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // ExpModeConfig.experienceMode is a static flag, so the check makes sure that destroying
        // the screen turns it off.
        controller.destroy();
        assertFalse(ExpModeConfig.experienceMode);
    }

    /** User 2 runs the seed's group 1: its card opens the open paper 42; paper 41 opens in 2099. */
    @Test
    public void groupExamOpensFromItsCardButNotBeforeItsWindow() throws Exception {
        // User 2's profile is put into group 1 before signing in, so the tab opens on that group
        // and its exam card.
        server.store.get("users", "2").put("groupId", "1");
        signIn("2");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottombar_layout_schedule).performClick();
        waitFor(() -> texts(main).containsAll(Arrays.asList("心内科护理组", "考试")));
        View card = find(main.findViewById(R.id.fragment_main_schedule_control), "考试");
        // Climbs from the 考试 label up to the ScheduleModuleView that holds it, which is the view
        // tapped next.
        while (!(card instanceof ScheduleModuleView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        // The card's tap goes through CheckGroupExamEffectiveTimeActivity first, and the exam
        // screen is started after it.
        next(CheckGroupExamEffectiveTimeActivity.class);
        Activity exam = next(ExamTestingMainActivity.class);
        ViewPager questions = exam.findViewById(R.id.activity_testing_viewpager);
        // The open paper has two questions. The pager's adapter is only checked once it exists.
        waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 2);

        // The card's top part opens the list of the group's papers instead of the current exam.
        card.findViewById(R.id.item_schedule_module_ll_top).performClick();
        Activity papers = next(SimulationTestGridActivity.class);
        waitFor(() -> texts(papers).contains("心内科下季度考核"));
        click(papers, "心内科下季度考核");
        Activity check = next(CheckGroupExamEffectiveTimeActivity.class);
        // For the paper not yet open, the check screen shows this toast and finishes.
        assertEquals("考试尚未开始", toast());
        assertTrue(check.isFinishing());
    }

    /** Scrolled to its end, the group search adds the server's next page of groups. */
    @Test
    public void groupSearchAddsItsNextPage() throws Exception {
        for (int i = 0; i < 25; i++) {
            // Inserts 25 groups sharing the searched prefix, more than one page.
            server.store.insert("groups", new JSONObject().put("name", "分页小组" + i));
        }
        Intent intent = new Intent(context, SearchActivity.class).putExtra("searchType", 23);
        Activity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.item_search_top_et_search)).setText("分页小组");
        search.findViewById(R.id.item_search_top_iv_search_go).performClick();
        RecyclerView rows = search.findViewById(R.id.fragment_list_recyclerView);
        // At least 20 rows marks the first page. After scrolling past the end exactly 25 are
        // expected, so only the inserted groups may match the text.
        waitFor(() -> rows.getAdapter().getItemCount() >= 20);
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() == 25);
    }

    /** A member search whose member list failed to load once: the next search, with the list loaded, marks the member. */
    @Test
    public void memberSearchMarksMembersOnceTheirListLoads() throws Exception {
        // A new member of group 1, searched for by name below.
        String member = newUser("组员戊");
        server.store.insert("groupUsers", new JSONObject().put("groupId", "1").put("accountId", member).put("status", 1));
        // User 2 searches within group 1, whose id is set directly in the preferences.
        signIn("2");
        AppPreferences.setGroupId(context, "1");
        // Taking user 2's token out of server.store.sessions makes the member list fail to load.
        // The token is kept so it can be put back.
        String token = server.store.sessions.remove("test-2");
        Intent intent = new Intent(context, SearchActivity.class).putExtra("searchType", 3);
        Activity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.item_search_top_et_search)).setText("组员戊");
        search.findViewById(R.id.item_search_top_iv_search_go).performClick();
        // With no member list, the found user is offered 邀请 rather than shown as a member.
        waitFor(() -> find(search.getWindow().getDecorView(), "邀请") != null);
        server.store.sessions.put("test-2", token);
        // The same search again, now with the session back, loads the list and marks the user as
        // 小组成员.
        search.findViewById(R.id.item_search_top_iv_search_go).performClick();
        waitFor(() -> find(search.getWindow().getDecorView(), "小组成员") != null);
    }

    /** A member leaves from the group's page: the server drops the membership. */
    @Test
    public void memberLeavesTheGroup() throws Exception {
        String groupId = createGroup("骨科组");
        server.store.insert("groupUsers", new JSONObject().put("groupId", groupId).put("accountId", "2").put("status", 1));
        server.store.get("users", "2").put("groupId", groupId);
        signIn("2");
        // The group is set in the preferences, so the group manager lists it for user 2.
        AppPreferences.setGroupId(context, groupId);
        Activity groups = Robolectric.buildActivity(GroupManagerActivity.class).setup().get();
        waitFor(() -> texts(groups).contains("骨科组"));
        click(groups, "骨科组");
        Activity group = next(GroupDetailActivity.class);
        // Old toasts are cleared so the wait below ends on this leave's outcome, either the screen
        // finishing or a toast.
        ShadowToast.reset();
        group.findViewById(R.id.layout_schedule_manage_tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_tip_right).performClick();
        waitFor(() -> group.isFinishing() || toast() != null);
        // No toast means the leave went through without an error shown.
        assertNull(toast());
        // Once user 2 has gone, only one membership is left for the group, the creator's.
        assertEquals(1, server.store.table("groupUsers").stream().filter(m -> m.optString("groupId").equals(groupId)).count());
    }

    /** The shift items list shows every item, and an edited item once its screen answers. */
    @Test
    public void editedShiftItemShowsInTheList() throws Exception {
        String groupId = createGroup("眼科组");
        addShift(groupId, "甲班", "08:00", "16:00");
        addShift(groupId, "乙班", "16:00", "24:00");
        Intent intent = new Intent(context, ManageScheduleItemActivity.class).putExtra("groupId", groupId).putExtra("isAdmin", true);
        Activity items = Robolectric.buildActivity(ManageScheduleItemActivity.class, intent).setup().get();
        waitFor(() -> texts(items).containsAll(Arrays.asList("甲班", "乙班")));
        // Tapping the item starts the editor. The test builds the editor from that intent, changes
        // only the end time and saves.
        click(items, "乙班");
        Intent edit = JobTestSupport.started(AddScheduleItemActivity.class);
        Activity editor = Robolectric.buildActivity(AddScheduleItemActivity.class, edit).setup().get();
        ((TopTipTextView) editor.findViewById(R.id.fragment_add_schedule_ll_end)).setContent("23:00");
        editor.findViewById(R.id.toolbar_tv_right).performClick();
        waitFor(editor::isFinishing);
        // The editor's result intent is delivered to the items screen with receiveResult, since
        // the two activities were built apart. Only after that does the list show 16:00-23:00.
        shadowOf(items).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        waitFor(() -> texts(items).contains("16:00-23:00"));
    }

    /** A colour tapped from the server's list is saved with a new shift item and colours its name in the list. */
    @Test
    public void tappedShiftColourShowsInTheList() throws Exception {
        String groupId = createGroup("口腔组");
        Intent intent = new Intent(context, ManageScheduleItemActivity.class).putExtra("groupId", groupId).putExtra("isAdmin", true);
        Activity items = Robolectric.buildActivity(ManageScheduleItemActivity.class, intent).setup().get();
        // The add row starts AddScheduleItemActivity, whose intent is fetched and built below.
        items.findViewById(R.id.layout_icon_add_tip_rootView).performClick();
        Intent add = JobTestSupport.started(AddScheduleItemActivity.class);
        Activity editor = Robolectric.buildActivity(AddScheduleItemActivity.class, add).setup().get();
        type(editor, R.id.fragment_add_schedule_et_name, "蓝班");
        ((TopTipTextView) editor.findViewById(R.id.fragment_add_schedule_ll_start)).setContent("08:00");
        ((TopTipTextView) editor.findViewById(R.id.fragment_add_schedule_ll_end)).setContent("16:00");
        type(editor, R.id.fragment_add_schedule_et_hours, "8");
        RecyclerView colors = editor.findViewById(R.id.fragment_add_schedule_ry_color);
        waitFor(() -> colors.getAdapter().getItemCount() == 6 && colors.getChildCount() == 6); // the server's five and #4A4A4A, once
        colors.getChildAt(1).performClick(); // #3F8EE8
        editor.findViewById(R.id.toolbar_tv_right).performClick();
        waitFor(editor::isFinishing);
        shadowOf(items).receiveResult(add, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        waitFor(() -> find(items.getWindow().getDecorView(), "蓝班") != null);
        // The name's text colour must equal the colour that was tapped.
        assertEquals(Color.parseColor("#3F8EE8"), ((TextView) find(items.getWindow().getDecorView(), "蓝班")).getCurrentTextColor());
    }

    /** The week grid of a two-member group: a row for each member, labelled with the member, with their shift readable in its day. */
    @Test
    public void weekGridShowsEachMemberWithTheirShift() throws Exception {
        // Two new users, so the grid holds only them, the admin and the member.
        String admin = newUser("护士长甲");
        String member = newUser("护士乙");
        signIn(admin);
        String groupId = createGroup("周表组");
        addShift(groupId, "白班", "08:00", "16:00");
        addShift(groupId, "夜班", "16:00", "24:00");
        // The member gets sortOrder 2, and the expected rows below put the admin first.
        server.store.insert("groupUsers", new JSONObject().put("groupId", groupId).put("accountId", member).put("status", 1).put("sortOrder", 2));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Each of the group's shift items becomes an entry for today. 白班 goes to the admin and
        // every other item, here 夜班, goes to the member.
        for (JSONObject item : server.store.table("schedules")) {
            if (item.optString("groupId").equals(groupId)) {
                String who = item.optString("name").equals("白班") ? admin : member;
                server.store.insert("scheduleUsers", new JSONObject().put("groupId", groupId).put("accountId", who)
                        .put("duration", today).put("scheduleIds", item.optString("id")));
            }
        }

        Activity week = Robolectric.buildActivity(ScheduleEditActivity.class).setup().get();
        RecyclerView rows = week.findViewById(R.id.fg_shcedule_new_week_recyclerview);
        // Two child rows, one for each member.
        waitFor(() -> rows.getChildCount() == 2);
        // The same Monday-first mapping as in groupShiftsShowInWeekMonthAndStatistics. Column 0 of
        // each row holds the member's name.
        int column = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        String[][] expected = {{"护士长甲", "白班"}, {"护士乙", "夜班"}};
        for (int i = 0; i < 2; i++) {
            List<View> cells = ((MyGirdCellLinearLayout) rows.getChildAt(i).findViewById(R.id.item_gridecell_layout)).getAdapter().getViews();
            assertEquals(expected[i][0], texts(cells.get(0)).get(0));
            MyNewCellTextView cell = (MyNewCellTextView) cells.get(column);
            assertEquals(expected[i][1], cell.getCellText(0));
            // a Chinese character is about as wide as the text size
            assertTrue("fits its cell", cell.textPaint.getTextSize() * cell.getCellText(0).length() <= cell.getWidth());
        }
    }

    /** An admin opens the join requests from the station's messages and accepts one. */
    @Test
    public void adminAcceptsAJoinRequestFromTheStation() throws Exception {
        String groupId = createGroup("内分泌组");
        String applicant = newUser("申请护士");
        // Status 3 is a pending request to join. Agreeing must turn it into 1, the member state.
        server.store.insert("groupUsers", new JSONObject().put("groupId", groupId).put("accountId", applicant).put("status", 3));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottombar_layout_schedule).performClick();
        waitFor(() -> texts(main.findViewById(R.id.fragment_main_schedule_control)).contains("内分泌组"));
        // The station menu's message item opens the messages screen.
        menu(main.findViewById(R.id.fragment_main_schedule_control), R.id.menu_schedule_new_msg);
        Activity messages = next(UserMsgNewActivity.class);
        waitFor(() -> JobTestSupport.findPart(messages, "入群申请") != null);
        JobTestSupport.clickPart(messages, "入群申请");
        Activity requests = next(GroupApplyListActivity.class);
        waitFor(() -> texts(requests).contains("申请护士"));
        requests.findViewById(R.id.item_group_apply_tv_btn_agree).performClick();
        waitFor(() -> server.store.find("groupUsers", "accountId", applicant).optInt("status") == 1);
    }

    /** A created group's page shows its hospital and section; a colleague who accepts an invitation is listed after the admin. */
    @Test
    public void createdGroupShowsItsPlaceAndMembersInOrder() throws Exception {
        String admin = newUser("组长丙");
        String colleague = newUser("同事丁");
        signIn(admin);
        String groupId = createGroup("康复组");
        // Status 2 with an inviterId is a pending invitation from the admin to the colleague.
        server.store.insert("groupUsers", new JSONObject().put("groupId", groupId).put("accountId", colleague).put("status", 2).put("inviterId", admin));
        signIn(colleague);
        Activity invites = Robolectric.buildActivity(InviteJoinGroupActivity.class).setup().get();
        waitFor(() -> String.join("", texts(invites)).contains("康复组"));
        invites.findViewById(R.id.item_invite_join_group_btn).performClick();
        // Accepting is done once the colleague's preferences hold the new group's id.
        waitFor(() -> groupId.equals(AppPreferences.getGroupId(context)));

        signIn(admin);
        // The group id is set again for the admin, because the colleague's acceptance replaced it
        // in the same preferences.
        AppPreferences.setGroupId(context, groupId);
        Activity groups = Robolectric.buildActivity(GroupManagerActivity.class).setup().get();
        waitFor(() -> texts(groups).contains("康复组"));
        click(groups, "康复组");
        Activity group = next(GroupDetailActivity.class);
        // The hospital and section names are the ones signIn saves, which the new group took.
        waitFor(() -> texts(group).containsAll(Arrays.asList("市第一人民医院", "心内科")));
        group.findViewById(R.id.fragment_schedule_manage_ll_group_member).performClick();
        Activity members = next(GroupMemberListActivity.class);
        waitFor(() -> texts(members).containsAll(Arrays.asList("组长丙", "同事丁")));
        // The admin's name must come before the colleague's in the member list.
        assertTrue(texts(members).indexOf("组长丙") < texts(members).indexOf("同事丁"));
    }

    /** An exported week reaches the user as a link to share; the link answers with the group's shifts. */
    @Test
    public void exportedScheduleLinkAnswers() throws Exception {
        String groupId = createGroup("导出组");
        addShift(groupId, "导出班", "07:00", "15:00");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The item's id ties the schedule entry to the shift added above.
        String itemId = server.store.find("schedules", "name", "导出班").optString("id");
        server.store.insert("scheduleUsers", new JSONObject().put("groupId", groupId).put("accountId", "1")
                .put("duration", today).put("scheduleIds", itemId));
        Activity week = Robolectric.buildActivity(ScheduleEditActivity.class).setup().get();
        waitFor(() -> week.findViewById(R.id.item_gridecell_layout) != null);
        // The toolbar's right icon opens the more menu. The export item is then fired through the
        // menu's listener.
        week.findViewById(R.id.toolbar_iv_right).performClick();
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(R.id.menu_week_more_export));
        // The share dialog appears after the export is answered, so the wait looks for its
        // copy-link entry.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接") != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接");
        // Copying the link puts it on the clipboard, where the test reads it back.
        String link = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // Fetching the link reads the exported page, which must name the group and its shift.
        String page = new String(new URL(link).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("导出组") && page.contains("导出班"));
    }

    /** A user in a group accepts an invitation to another meanwhile: the group screen shows the new group and their role in it. */
    @Test
    public void groupScreenFollowsTheGroupJoinedMeanwhile() throws Exception {
        String user = newUser("两组护士");
        signIn(user);
        // The user creates 甲组 and becomes its admin.
        createGroup("甲组");
        ActivityController<ScheduleManageActivity> manage = Robolectric.buildActivity(ScheduleManageActivity.class).setup();
        waitFor(() -> texts(manage.get()).containsAll(Arrays.asList("甲组", "管理员")));
        // An invitation to group 1 from user 2 arrives while the manage screen is open.
        server.store.insert("groupUsers", new JSONObject().put("groupId", "1").put("accountId", user).put("status", 2).put("inviterId", "2"));
        // The manage screen is stopped, as when leaving it for the invitations screen, and
        // restarted later to check whether it follows the change.
        manage.pause().stop();
        Activity invites = Robolectric.buildActivity(InviteJoinGroupActivity.class).setup().get();
        waitFor(() -> String.join("", texts(invites)).contains("心内科护理组"));
        invites.findViewById(R.id.item_invite_join_group_btn).performClick();
        waitFor(() -> "1".equals(AppPreferences.getGroupId(context)));
        // After restarting, the screen must show the newly joined group and the plain member role.
        manage.restart().start().resume();
        waitFor(() -> texts(manage.get()).containsAll(Arrays.asList("心内科护理组", "普通小组成员")));
    }

    /** A user with a saved section but no hospital picks one on the create screen: the next step saves it to the profile. */
    @Test
    public void pickedHospitalIsSavedToTheProfile() throws Exception {
        String user = newUser("新护士");
        // User info is cleared and JobTestSupport.signIn is used directly, so no hospital is
        // saved, unlike with the class's own signIn.
        AppPreferences.clearUserInfo(context);
        JobTestSupport.signIn(user);
        UserInfo2 info = new UserInfo2();
        info.id = user;
        info.section = new TargetRef();
        info.section.id = 1;
        info.section.name = "心内科";
        // Only the section is saved, leaving the hospital to be picked.
        AppPreferences.saveUserInfo(context, info);
        Activity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        type(create, R.id.fragment_create_group_name, "中医组");
        create.findViewById(R.id.fragment_create_group_ll_hosp).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        // The picker's answer is delivered by hand, with the name under "result" and the id under
        // "id".
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", "市中医院").putExtra("id", "2"));
        create.findViewById(R.id.toolbar_tv_right).performClick();
        // peekNextStartedActivity leaves the intent in place for the assert below to take.
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        assertEquals(CreateGroupScheduleItemActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        // The chosen hospital must reach the user's profile on the server.
        assertEquals("市中医院", server.store.get("users", user).optJSONObject("hospital").optString("name"));
    }

    // ---- shift items ----

    /** An item change that the server refuses (the admin was replaced meanwhile) is told, and back still leaves the shift items. */
    @Test
    public void refusedItemChangeStillLeavesTheItems() throws Exception {
        String groupId = createGroup("皮肤科组");
        addShift(groupId, "丙班", "08:00", "16:00");
        Intent intent = new Intent(context, ManageScheduleItemActivity.class).putExtra("groupId", groupId).putExtra("isAdmin", true);
        Activity items = Robolectric.buildActivity(ManageScheduleItemActivity.class, intent).setup().get();
        // The 禁用 button appears once the item list has loaded.
        waitFor(() -> find(items.getWindow().getDecorView(), "禁用") != null);
        // Taking admin off every membership of the group makes the server refuse the next change.
        for (JSONObject member : server.store.table("groupUsers")) {
            if (member.optString("groupId").equals(groupId)) {
                member.put("isAdmin", false);
            }
        }
        find(items.getWindow().getDecorView(), "禁用").performClick();
        // Toasts are cleared after the tap, so the toast asserted below is one shown after this
        // point.
        ShadowToast.reset();
        // Back must still finish the items screen despite the refusal.
        items.onBackPressed();
        waitFor(items::isFinishing);
        assertEquals("只有管理员才能操作", toast());
    }

    /** A new group's shift item that the server refuses is told to the user on the way to the success screen. */
    @Test
    public void refusedShiftItemOfANewGroupIsTold() throws Exception {
        // the server already holds a shift named 白班 for the group about to be created
        int last = Integer.parseInt(server.store.insert("groups", new JSONObject()).optString("id"));
        // Inserting and deleting an empty group reveals the newest id, and the group created next
        // is expected to get one more. For example, a probe id 7 is deleted and the 白班 item is
        // stored for group 8.
        server.store.delete("groups", String.valueOf(last));
        server.store.insert("schedules", new JSONObject().put("groupId", String.valueOf(last + 1)).put("name", "白班"));
        Activity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        type(create, R.id.fragment_create_group_name, "新建组");
        create.findViewById(R.id.toolbar_tv_right).performClick();
        // Builds the item step from the intent the create screen started.
        Activity items = Robolectric.buildActivity(CreateGroupScheduleItemActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();
        items.findViewById(R.id.fragment_create_group_schedule_item_tv_add).performClick();
        Intent add = JobTestSupport.started(AddScheduleItemActivity.class);
        Activity editor = Robolectric.buildActivity(AddScheduleItemActivity.class, add).setup().get();
        type(editor, R.id.fragment_add_schedule_et_name, "白班");
        ((TopTipTextView) editor.findViewById(R.id.fragment_add_schedule_ll_start)).setContent("08:00");
        ((TopTipTextView) editor.findViewById(R.id.fragment_add_schedule_ll_end)).setContent("16:00");
        type(editor, R.id.fragment_add_schedule_et_hours, "8");
        editor.findViewById(R.id.toolbar_tv_right).performClick();
        waitFor(editor::isFinishing);
        // The new 白班 item is handed back to the item step before it finishes.
        shadowOf(items).receiveResult(add, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        ShadowToast.reset();
        // Finishing the item step sends its items. The duplicate name is refused, yet the flow
        // still moves on to the success screen and shows the toast.
        items.findViewById(R.id.toolbar_tv_right).performClick();
        waitFor(() -> shadowOf(items).peekNextStartedActivity() != null);
        assertEquals(CreateGroupSuccessActivity.class.getName(), shadowOf(items).getNextStartedActivity().getComponent().getClassName());
        assertEquals("班次名称已存在", toast());
    }

    // ---- the week view ----

    /** The week picker, opened on the shown week and confirmed, keeps that week and its shifts. */
    @Test
    public void weekPickerKeepsTheShownWeek() throws Exception {
        String groupId = createGroup("选周组");
        addShift(groupId, "选周班", "08:00", "16:00");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // An entry for today, so the shown week has a shift in it.
        server.store.insert("scheduleUsers", new JSONObject().put("groupId", groupId).put("accountId", "1")
                .put("duration", today).put("scheduleIds", server.store.find("schedules", "name", "选周班").optString("id")));
        Activity week = Robolectric.buildActivity(ScheduleEditActivity.class).setup().get();
        waitFor(() -> cellTexts(week.getWindow().getDecorView()).contains("选周班"));
        TextView title = week.findViewById(R.id.layout_schedule_week_date);
        String shown = title.getText().toString();
        // Tapping the week title opens the week picker on the shown week. Confirming without a
        // change must keep the title.
        title.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_week_select_btn).performClick();
        assertEquals(shown, title.getText().toString());
        // The shift must still be in the cells after the confirm.
        waitFor(() -> cellTexts(week.getWindow().getDecorView()).contains("选周班"));
    }

    /** A week answer with an entry that has no user still gives the other members' rows. */
    @Test
    public void weekEntryWithoutAUserIsLeftOut() {
        // The first list entry has schedules but no user, and the second belongs to user 1.
        String week = "{\"status\":1,\"data\":{\"list\":[{\"schedules\":[]},{\"user\":{\"accountId\":\"1\",\"name\":\"护士长甲\"},\"schedules\":[]}]}}";
        // The builder is called directly for a seven-day span starting at a given day.
        List<List<ScheduleRow>> rows = new ScheduleGridBuilder("1", true).buildWeekSchedules(week, "2024-01-01", 7);
        // Only the entry with a user makes a row, and that row's first cell names the member.
        assertEquals(1, rows.size());
        assertEquals("护士长甲", rows.get(0).get(0).cells.get(0).name);
    }

    // ---- the steps ----

    private String newUser(String name) throws Exception {
        // Inserts a user with only a name and returns the id the store gave it.
        return server.store.insert("users", new JSONObject().put("name", name)).optString("id");
    }

    /** Signs in as the server's user, with the hospital and section that a new group takes. */
    private void signIn(String userId) {
        // JobTestSupport.signIn sets up the session. The hospital and section saved next are the
        // ones a created group shows, as createdGroupShowsItsPlaceAndMembersInOrder checks.
        JobTestSupport.signIn(userId);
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
        // If the name step were refused, no intent would be started and this check would fail.
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(CreateGroupScheduleItemActivity.class.getName(), next.getComponent().getClassName());

        Activity items = Robolectric.buildActivity(CreateGroupScheduleItemActivity.class, next).setup().get();
        // Confirming with no items added still creates the group.
        items.findViewById(R.id.toolbar_tv_right).performClick();
        // Waits for the success screen specifically, and peeking leaves the started intent
        // unconsumed.
        waitFor(() -> {
            Intent started = shadowOf(items).peekNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(CreateGroupSuccessActivity.class.getName());
        });
        // The new group's id is taken from the preferences the flow stored it in, then checked
        // against the server's groups table.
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
        // Hours are always 8, whatever the start and end times.
        type(activity, R.id.fragment_add_schedule_et_hours, "8");
        // Old toasts are cleared so a toast from an earlier step cannot end the wait.
        ShadowToast.reset();
        activity.findViewById(R.id.toolbar_tv_right).performClick();
        // The wait ends on either outcome, saved and finished or refused with a toast. Callers
        // check which one happened.
        waitFor(() -> activity.isFinishing() || toast() != null);
        return activity;
    }

    /** Opens the station's more menu and picks the item, which closes the menu as a tap would. */
    private static void menu(View station, int itemId) {
        station.findViewById(R.id.toolbar_iv_right).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item is fired through the click listener the shadow holds, rather than by a tap on
        // the popup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        menu.dismiss();
    }

    /**
     * These inputs are TopTipEditText views, filled through setContent.
     */
    private static void type(Activity activity, int inputId, String text) {
        ((TopTipEditText) activity.findViewById(inputId)).setContent(text);
    }

    /**
     * Collects the text slots of every MyNewCellTextView under the view, in layout order.
     */
    private static List<String> cellTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A cell has two text slots, 0 and 1, and null slots are skipped.
        if (view instanceof MyNewCellTextView) {
            for (int i = 0; i < 2; i++) {
                String text = ((MyNewCellTextView) view).getCellText(i);
                if (text != null) {
                    texts.add(text);
                }
            }
        } else if (view instanceof ViewGroup) {
            // Groups are searched depth first, and views that are neither cells nor groups add
            // nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(cellTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
