/*
 * Shows a month calendar for the user's current group, with a list of that day's events and a
 * one-line note per day that can be edited and saved. initData sets today and the current year and
 * month, and reloadData clears the views and asks monthGrid to show the month. monthGrid reports
 * month changes through monthChangeListener. After a reload, the first of these calls
 * loadSchedule(true), which loads group members from cache and then from the network before
 * loadMonthData fills dayEvents and dayNotes through scheduleCallback and remarkCallback. Later
 * month changes replay results held by monthGrid through the same callbacks. The month field is
 * 1-based, so each call into DateUtils or monthGrid passes month - 1. Two local broadcasts,
 * registered in onAttach, trigger reloadData.
 */
package com.melleno.android.fragment.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.adapter.ScheduleStatisticsAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.CalendarData;
import com.melleno.android.bean.CalendarDataResponse;
import com.melleno.android.bean.GroupUser;
import com.melleno.android.bean.LinkListBean;
import com.melleno.android.calendar.listener.MonthViewListener;
import com.melleno.android.calendar.model.DayInfo;
import com.melleno.android.calendar.util.DateUtils;
import com.melleno.android.calendar.view.CellMonthView;
import com.melleno.android.calendar.view.CellView1;
import com.melleno.android.calendar.view.HorizontalScrollViewGroup;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.UserRequests;
import com.melleno.android.dialog.CommentReplyDialog;
import com.melleno.android.dialog.MonthSelectDialog;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.ContextCallback;
import com.melleno.android.net.callback.GroupUsersCallback;
import com.melleno.android.net.callback.LinkListCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TextSpanUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.NoScrollListView;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 日程 - 月视图
 */
public class ScheduleMonthFragment extends BaseNetFragment {


    /**
     * Tip text; tapping it opens group creation.
     */
    private TextView noJoinGroupView;
    private LinearLayout contentLayout;
    private TextView dateView;
    private HorizontalScrollViewGroup monthGrid;  // 月视图
    private NoScrollListView statisticsList;
    private ScheduleStatisticsAdapter statisticsAdapter;
    private TextView noteView;

    /**
     * Created on demand by ensureMonthPicker, then released and set to null on dismiss and in
     * onDestroy.
     */
    private MonthSelectDialog monthPicker;
    /**
     * Created on demand by ensureNoteDialog; released and set to null on dismiss and in onDestroy.
     */
    private CommentReplyDialog noteDialog;
    /**
     * Built in initViews from this fragment's HTTP manager and shared with monthGrid; onDestroy
     * flushes its pending URLs.
     */
    private UserRequests scheduleLoader;

    //Logic
    private String todayDate;
    /**
     * Date string of the tapped cell, in the same form as todayDate and the map keys; saveNote
     * writes to it. Every month change resets it to today.
     */
    private String selectedDate;
    private int year;
    /**
     * Example: with month 3, DateUtils and monthGrid receive 2.
     */
    private int month;   // the exact month, not the cursor(0-11)

    /**
     * Null until a cell is tapped after the last month change; the note-save callback marks this
     * cell.
     */
    private CellMonthView selectedCell;
    /**
     * Last text sent from the note dialog, read back when the save succeeds.
     */
    private String noteText;

    private String groupId;
    /**
     * Set by loadSchedule before each member request and read in groupMemberCallback.onAfter to
     * pick the next step.
     */
    private boolean membersFromCache;
    private List<GroupUser> groupMembers;
    /**
     * Filled by scheduleCallback; looked up by selectedDate and todayDate strings.
     */
    private Map<String /*date*/, List<DayInfo>> dayEvents;
    /**
     * Note text per date, filled by remarkCallback.
     */
    private Map<String, String> dayNotes;
    /**
     * These two flags fill today's note and list only once, and reloadData does not reset them.
     */
    private boolean firstNoteLoad = true;
    private boolean firstEventLoad = true;
    /**
     * Reset by reloadData so the next month change fetches from the server instead of replaying
     * held data.
     */
    private boolean firstLoad = true;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_schedule_month, container, false);
    }

    @Override
    public void initViews() {
        // Must come before setLoadScheduleManager below, which hands this loader to the grid.
        scheduleLoader = new UserRequests(getHttpManager());

        noJoinGroupView = findView(R.id.layout_schedule_month_tv_no_join_group);
        noJoinGroupView.setOnClickListener(clickListener);

        // Highlights the word "创建" in blue inside the tip string.
        noJoinGroupView.setText(TextSpanUtils.highlightWithColorRes(activity, getResources().getString(R.string.month_no_join_group_tip), "创建", R.color.blue, true));

        contentLayout = findView(R.id.layout_schedule_month_ll_content);

        dateView = findView(R.id.layout_schedule_month_date);
        dateView.setOnClickListener(clickListener);

        monthGrid = findView(R.id.layout_schedule_month_grid);
        monthGrid.setIMonthEventListener(monthChangeListener);
        monthGrid.setLoadScheduleManager(scheduleLoader);

        noteView = findView(R.id.layout_schedule_note);
        noteView.setOnClickListener(clickListener);

        statisticsList = findView(R.id.layout_schedule_month_list);
        statisticsAdapter = new ScheduleStatisticsAdapter(activity, null, R.layout.item_schedule_statistics);
        statisticsList.setAdapter(statisticsAdapter);
    }

    @Override
    public void initData() {
        todayDate = DateUtils.getTodayString();
        selectedDate = todayDate;
        year = DateUtils.getCurrentYear();
        // getCurrentMonth is 0-based here, so adding 1 gives the calendar month, for example 2
        // becomes 3.
        month = DateUtils.getCurrentMonth() + 1;
        showYearMonth(year, month);

        reloadData();
    }

    private void reloadData() {
        // groupId is the group id from preferences, and it is also the key for
        // the member cache path.
        groupId = AppPreferences.getGroupId(activity);
        // Clears the day views and the grid's held data, and sets firstLoad so the next month
        // change reloads from the network.
        clearDayView();
        monthGrid.clearData();
        firstLoad = true;
        refreshCalendar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMonthPicker();
        releaseNoteDialog();

        // Pairs with the registration in onAttach.
        LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
        if (scheduleLoader != null) {
            scheduleLoader.flushPendingUrls();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter filter = new IntentFilter();
        // Both actions lead to reloadData in refreshReceiver.
        filter.addAction("com.melleno.android.schedule_week_and_month_refresh");
        filter.addAction("com.melleno.android.schedule_month_fast_edit_upload_success");

        LocalBroadcastHelper.registerReceiver(activity, refreshReceiver, filter);
    }

    /**
     * 重新显示当前日历。
     */
    public void refreshCalendar() {
        // Always shows the real current month with its 0-based index, whatever month the user had
        // browsed to.
        monthGrid.showMonth(DateUtils.getCurrentYear(), DateUtils.getCurrentMonth());
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.layout_schedule_month_date) {
                ensureMonthPicker();

                // Preselects the month now shown, using the 1-based month.
                monthPicker.setSelectedDate(year, month);
                monthPicker.show();

                ToastUtils.showOpenState(dateView);

            } else if (id == R.id.layout_schedule_month_tv_no_join_group) {
                ActivityNavigator.openCreateGroup(activity);

            } else if (id == R.id.layout_schedule_note) {
                // Experience mode and a missing login both stop here; login opens with request
                // code 27.
                if (ExpModeConfig.checkExperienceMode(activity)) return;

                if (ToastUtils.needsLogin(activity)) {
                    ActivityNavigator.openLoginForResult(activity, 27);
                    return;
                }

                ensureNoteDialog();

                // Prefills the dialog with the note now shown, so the user edits it in place.
                noteDialog.setText(noteView.getText().toString());
                noteDialog.show();
            }
        }
    };


    private void ensureMonthPicker() {
        if (monthPicker == null) {
            monthPicker = new MonthSelectDialog(activity) {
                @Override
                public void onDateSelected(String date, int year, int month) {
                    // Choosing the month already shown does nothing. Otherwise the fields take the
                    // pick, the label shows the picker's date text, and the grid gets the 0-based
                    // month.
                    if (ScheduleMonthFragment.this.year == year && ScheduleMonthFragment.this.month == month) {
                        return;
                    }
                    ScheduleMonthFragment.this.year = year;
                    ScheduleMonthFragment.this.month = month;
                    dateView.setText(date);

                    ToastUtils.showClosedState(dateView);

                    clearDayView();
                    monthGrid.showMonth(year, month - 1);
                }

                @Override
                public void onDismissed() {
                    ToastUtils.showClosedState(dateView);

                    // Released on dismiss, so each open builds a new picker.
                    releaseMonthPicker();
                }
            };
        }
    }

    private void ensureNoteDialog() {
        if (noteDialog == null) {
            noteDialog = new CommentReplyDialog(activity) {
                @Override
                public void onSend(String text, boolean forward, boolean singlePlan) {
                    noteText = text;
                    saveNote(selectedDate, text);
                }

                @Override
                public void onAttachImgClick() {
                    //No Ops
                }

                @Override
                public void onDismissed() {
                    super.onDismissed();

                    releaseNoteDialog();
                }

                @Override
                public void onAttachmentClick() {
                    //No Ops
                }
            };

            // Only plain text: no attachments, an empty hint and no input validation.
            noteDialog.setAttachVisible(false);
            noteDialog.showHint("");
            noteDialog.setValidate(false);
        }
    }

    private void releaseMonthPicker() {
        if (monthPicker != null) {
            monthPicker.release();
            monthPicker = null;
        }
    }

    private void releaseNoteDialog() {
        if (noteDialog != null) {
            noteDialog.release();
            noteDialog = null;
        }
    }

    MonthViewListener monthChangeListener = new MonthViewListener() {

        @Override
        public void onYearMonthChanged(int year, int month) {
            Logger.logInfo("info", "haha----> year:" + year + " month:" + month);
            // The grid's year and month are stored as given into the 1-based fields and shown in
            // the label.
            ScheduleMonthFragment.this.year = year;
            ScheduleMonthFragment.this.month = month;
            showYearMonth(ScheduleMonthFragment.this.year, ScheduleMonthFragment.this.month);

            // Clearing the selection here means a note saved before any tap goes to today.
            clearDayView();
            selectedCell = null;
            selectedDate = todayDate;

            // 第一次加载日历月视图的数据
            if (firstLoad) {
                firstLoad = false;
                loadSchedule(true);
            } else {
                // 不是第一次，从原已加载的日记内容的集合读内容
                scheduleCallback.onResponse(monthGrid.getScheduleFromListBean());
                remarkCallback.onResponse(monthGrid.getScheduleRemarkListBean());
            }
        }

        @Override
        public void onCellClick(int year, int month, CellView1 cell1, CellMonthView cellMonth) {
            Logger.logInfo("info", "year:" + year + " month:" + month);
            ScheduleMonthFragment.this.year = year;
            ScheduleMonthFragment.this.month = month;
            selectedCell = cellMonth;
            // The 1-based field goes in as month - 1; the result is the key for both maps.
            selectedDate = DateUtils.formatDateFields(year, month - 1, cellMonth.getCurDay());

            // A day with no entry clears the note and the list, so the previous day's data never
            // stays on screen.
            if (dayNotes != null && !TextUtils.isEmpty(dayNotes.get(selectedDate))) {
                noteView.setText(dayNotes.get(selectedDate));
            } else {
                noteView.setText("");
            }

            if (dayEvents != null && ListUtil.isNotEmpty(dayEvents.get(selectedDate))) {
                statisticsAdapter.setItems(dayEvents.get(selectedDate));
            } else {
                statisticsAdapter.setItems(null);
            }
        }
    };


    GroupUsersCallback groupMemberCallback = new GroupUsersCallback() {
        @Override
        public void onResponse(Object response) {
            onGroupMembersLoaded((CalendarDataResponse) response);
        }

        @Override
        public void onAfter() {
            // membersFromCache is set by loadSchedule. loadSchedule(true) leads here to load the month
            // data. loadSchedule(false) leads back into loadSchedule, which sets membersFromCache to
            // false again, so it never reaches the month-data branch.
            if (!membersFromCache) {
                loadMonthData();
            }

            if (membersFromCache) {
                loadSchedule(false);
            }
        }

        @Override
        public void writeToCache(String text) {
            // The raw member response is cached under the user path for groupId.
            getHttpManager().saveCache(UserRequests.getGroupMembersPath(groupId), text);
        }

        @Override
        public void onError(Call call, Exception e) {
            // No Op
        }

        public void onGroupMembersLoaded(CalendarDataResponse response) {
            // A failed reply keeps the earlier member list and the grid's copy.
            if (ResponseChecker.isSuccess(response)) {
                groupMembers = response.groupUsers;
                monthGrid.setGroupMemberList(groupMembers);
            }
        }
    };

    ContextCallback scheduleCallback = new ContextCallback() {
        @Override
        public void onResponse(Object response) {
            onScheduleLoaded((CalendarData) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            //no ops
        }

        @Override
        public Context getContext() {
            return null;
        }

        @Override
        public List<GroupUser> getFilters() {
            // Supplies the member list, which may still be null if no member request has succeeded
            // yet.
            return groupMembers;
        }

        public void onScheduleLoaded(CalendarData data) {
            // Success needs a non-null map; otherwise dayEvents becomes null and cell taps show an
            // empty list.
            if (ResponseChecker.isSuccess(data) && data.dayEvents != null) {
                dayEvents = data.dayEvents;

                // Shows today's events only on the first load that has any for today; later loads
                // leave the list as it is.
                if (firstEventLoad && dayEvents != null && ListUtil.isNotEmpty(dayEvents.get(todayDate))) {
                    statisticsAdapter.setItems(dayEvents.get(todayDate));

                    firstEventLoad = false;
                }
            } else {
                dayEvents = null;
            }
        }
    };

    LinkListCallback remarkCallback = new LinkListCallback() {
        @Override
        public void onResponse(Object response) {
            onRemarksLoaded((LinkListBean) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            //No Op
        }

        public void onRemarksLoaded(LinkListBean data) {
            // As with events, a failed or empty reply sets dayNotes to null, so taps show no note.
            if (ResponseChecker.isSuccess(data) && data.extras != null) {
                dayNotes = data.extras;

                // Fills today's note only on the first load with a non-empty note for today.
                if (firstNoteLoad && dayNotes != null && !TextUtils.isEmpty(dayNotes.get(todayDate))) {
                    noteView.setText(dayNotes.get(todayDate) == null ? "" : dayNotes.get(todayDate));
                    firstNoteLoad = false;
                }

            } else {
                dayNotes = null;
            }
        }
    };

    BaseResponseCallback noteSaveCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            onNoteSaved((BaseResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            //No Op
        }

        public void onNoteSaved(BaseResponse data) {
            ResponseChecker.handleResponse(activity, data);
            if (ResponseChecker.isSuccess(data)) {
                // Shows the saved text at once, then reloads the month's notes so dayNotes
                // includes it.
                noteView.setText(TextUtils.isEmpty(noteText) ? "" : noteText);

                loadRemarks(year, month - 1);

                // The selected cell's marker follows the note: set when text was saved, cleared
                // when it was emptied.
                if (selectedCell != null) {
                    if (!TextUtils.isEmpty(noteText)) {
                        selectedCell.setEvent(true);
                    } else {
                        selectedCell.setEvent(false);
                    }
                } else {
                    // The save has already succeeded at this point. The toast only appears when no
                    // cell was tapped since the month was shown, because the note went to
                    // selectedDate, which defaults to today.
                    ToastUtils.showToast(activity, "请选择一个日期进行备注");
                }
            }
        }
    };

    @Override
    public String getRequestTag() {
        // Used as both tag and address for note saves in saveNote.
        return ApiUrls.remarksUrl;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        //No op
    }

    private void loadSchedule(boolean fromCache) {
        // Stored before the request so onAfter can tell the cached pass from the network pass.
        membersFromCache = fromCache;
        scheduleLoader.loadGroupMembers(membersFromCache, groupId, groupMemberCallback);
    }

    private void loadMonthData() {
        // remarkCallback is handed to both calls, so dayNotes may be set twice for one month.
        loadRemarks(year, month - 1);
        monthGrid.requestMonthData(year, month - 1, scheduleCallback, remarkCallback);
    }

    private void loadRemarks(int year, int month) {
        // Start and end strings bound the month given with its 0-based index.
        String from = DateUtils.getMonthStartString(year, month);
        String end = DateUtils.getMonthEndString(year, month);
        // Reads the group id again from preferences rather than from the groupId field.
        scheduleLoader.loadRemarks(from, end, AppPreferences.getGroupId(activity), remarkCallback);
    }

    private void showYearMonth(int year, int month) {
        dateView.setText(year + "年" + month + "月");
    }

    private void saveNote(String date, String note) {
        String data = getApiService().durationContentParams(date, note, AppPreferences.getGroupId(activity));
        // An empty request body is not sent; otherwise the request uses code 7.
        if (!TextUtils.isEmpty(data)) {
            request(7, false, getRequestTag(), getRequestTag(), data, noteSaveCallback);
        }
    }

    private void clearDayView() {
        statisticsAdapter.setItems(null);
        noteView.setText("");
    }

    public String getMonthStartDate() {
        // Converts the 1-based field back to the 0-based month for DateUtils.
        return DateUtils.getMonthStartString(year, month - 1);
    }

    public String getMonthEndDate() {
        return DateUtils.getMonthEndString(year, month - 1);
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logInfo("info", "ScheduleMonthFragment:       refreshReceiver...........");

            // Both actions lead to the same full reload, which drops held data and fetches again.
            if (("com.melleno.android.schedule_week_and_month_refresh".equals(intent.getAction()))) {
                reloadData();

            } else if ("com.melleno.android.schedule_month_fast_edit_upload_success".equals(intent.getAction())) {
                reloadData();
            }

        }
    };

}
