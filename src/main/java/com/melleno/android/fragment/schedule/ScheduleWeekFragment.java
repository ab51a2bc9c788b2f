/*
 * Shows a week schedule table for the user's group and lets the user edit and save it. A week
 * change comes from the week strip or the week picker. It sets the year, month, week and start and
 * end date fields, which the later requests read. Each load first fetches the group's member rows,
 * then that week's schedules. A pool thread merges each member's items into day cells and passes
 * them to the table through a Handler. In edit mode a select panel (horizontal for group admins,
 * vertical otherwise) writes picks into the tapped cell and registers it in CellViewRegistry for
 * saving, and local broadcasts set off reloads.
 */
package com.melleno.android.fragment.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.common.util.ThreadPoolUtil;
import com.melleno.android.R;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.CalendarData;
import com.melleno.android.bean.CalendarDataResponse;
import com.melleno.android.bean.CalendarGroup;
import com.melleno.android.bean.NoteDetailResponse;
import com.melleno.android.bean.TagItem;
import com.melleno.android.calendar.listener.ItemClickListener;
import com.melleno.android.calendar.listener.ScheduleListener;
import com.melleno.android.calendar.util.CellViewRegistry;
import com.melleno.android.calendar.util.WeekCalendarUtils;
import com.melleno.android.calendar.util.WeekDataUtils;
import com.melleno.android.calendar.view.HorizontalWeekScrollViewGroup;
import com.melleno.android.calendar.view.ScheduleHorizontalSelectView;
import com.melleno.android.calendar.view.ScheduleVerticalSelectView;
import com.melleno.android.calendar.week.model.CellData;
import com.melleno.android.calendar.week.view.CellItemView;
import com.melleno.android.calendar.week.view.TableLayoutItemView;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.UserRequests;
import com.melleno.android.dialog.UserHelpDialog;
import com.melleno.android.dialog.WeekSelectDialog;
import com.melleno.android.events.ActionBus;
import com.melleno.android.listener.TextViewListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BgCallback;
import com.melleno.android.net.callback.ContextCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.GroupCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.SwipeRefreshColorLayout;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 一周排班表详情
 */
@Deprecated
public class ScheduleWeekFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Year, month and week number of the shown week. Both weekListener and the week picker set
     * them. The date label shows all three, and onRefresh rebuilds the week's start date from year
     * and week.
     */
    private int year;
    private int month;
    private int week;
    /**
     * Cell that panel picks are written into. cellListener sets it, and it is cleared when edit
     * mode starts and before a save on a week switch, so a new pick needs a new tap.
     */
    private CellItemView selectedCell;
    /**
     * Range of the shown week as weekListener reports it. It is the range for schedule requests
     * and the key for dropping late responses from a week no longer shown.
     */
    private String startDate;
    private String endDate;

    /**
     * Pixel height of the bottom bar, cut from the float dimension to an int. It is subtracted
     * from the panel height when sizing dialogContainer.
     */
    private int bottomBarHeight;
    private WeekSelectDialog datePicker;

    private ScrollView scrollView;
    private FloatingActionButton fab;
    private TextView dateText;
    private HorizontalWeekScrollViewGroup weekScrollView;
    private TableLayoutItemView contentView;
    private FrameLayout dialogContainer;
    private SwipeRefreshColorLayout refreshLayout;
    private View noDataView;
    private UserHelpDialog guideDialog;

    /**
     * Both panels are built in initViews. useHorizontalSelect picks the one to use on every call,
     * so a change of admin status switches panels without rebuilding them.
     */
    private ScheduleHorizontalSelectView horizontalSelectView;
    private ScheduleVerticalSelectView verticalSelectView;
    private UserRequests scheduleLoader;
    /**
     * True while cells are edited. It stops scroll gestures from moving the FAB and makes a week
     * switch save the registered cells first.
     */
    private boolean editing = false;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_schedule_week, container, false);
    }

    /**
     * Read from preferences on each call, not cached: group admins get the horizontal panel and
     * others the vertical one.
     */
    private boolean useHorizontalSelect(){
        return AppPreferences.isGroupAdmin(activity);
    }


    @Override
    public void initViews() {
        // The loader must exist before the panels are wired to it below and before initData sends
        // requests through it.
        scheduleLoader = new UserRequests(getHttpManager());
        refreshLayout = findView(R.id.layout_schedule_week_swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        bottomBarHeight = (int) activity.getResources().getDimension(R.dimen.bottom_bar_height);

        fab = findView(R.id.fragment_schedule_week_fab);
        scrollView = findView(R.id.fragment_schedule_week_scrollView);
        // Hides the FAB while the table is dragged and shows it again when the finger lifts or the
        // gesture is cancelled. This is skipped in edit mode and while the empty view is visible.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!noDataView.isShown() && !editing) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            animateFab(false);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            animateFab(true);
                            break;
                    }
                }

                // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
                return false;
            }
        });

        // Inflated with no parent and never added to this layout. animateSelectPanel hands the
        // active panel to ActionBus when edit mode opens it.
        horizontalSelectView = (ScheduleHorizontalSelectView) LayoutInflater.from(activity).inflate(R.layout.layout_schedule_horizontal_select_view, null);
        verticalSelectView = (ScheduleVerticalSelectView) LayoutInflater.from(activity).inflate(R.layout.layout_schedule_vertical_select_view, null);

        // Both panels share selectListener and the loader, so a pick from either one reaches the
        // same selected cell.
        verticalSelectView.setIOnScheduleSelectListener(selectListener);
        horizontalSelectView.setIOnScheduleSelectListener(selectListener);

        verticalSelectView.setLoadScheduleManager(scheduleLoader);
        horizontalSelectView.setLoadScheduleManager(scheduleLoader);

        dateText = findView(R.id.layout_schedule_week_date);
        dateText.setOnClickListener(clickListener);

        contentView = findView(R.id.fragment_schedule_week_ll_content_view);
        dialogContainer = findView(R.id.fragment_schedule_week_dlg_view);

        weekScrollView = findView(R.id.layout_schedule_week_grid);
        weekScrollView.setIWeekEventListener(weekListener);

        noDataView = findView(R.id.fragment_schedule_week_tv_no_data);
        noDataView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // The picker is built before any load so the date label can open it. cellListener is
        // attached before reset so later cell taps reach it.
        initDatePicker();
        contentView.setOnCellItemSelectListener(cellListener);
        contentView.reset();

        // Checks the saved group alongside the first week load. memberCallback may clear the group
        // and broadcast a week refresh, which runs loadWeek again.
        scheduleLoader.loadMyGroups(null, memberCallback);
        loadWeek(null);
    }

    public FloatingActionButton getFab() {
        return fab;
    }

    /**
     * A null date means the current week. With no group id saved, the empty view shows and the FAB
     * is hidden with its listener cleared; otherwise the table is cleared and fully reloaded,
     * first from the cache.
     */
    public void loadWeek(Date date) {
        if (null == date) {
            date = new Date();
        }

        weekScrollView.showWeek(date);
        if (TextUtils.isEmpty(AppPreferences.getGroupId(activity))) {
            setNoDataVisible(true);
            fab.setOnClickListener(null);
            fab.setVisibility(View.GONE);
        } else {
            setNoDataVisible(false);
            fab.setOnClickListener(clickListener);
            fab.setVisibility(View.VISIBLE);
        }

        refreshSelectView();

        // Rows are cleared before the new load, so rows from an earlier group or week do not stay
        // on screen while the new list arrives.
        contentView.clearRows();
        loadCalendarData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The picker is released and the receiver registered in onAttach is removed, so broadcasts
        // no longer reach this fragment.
        releaseDatePicker();
        LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);

        if (null != scheduleLoader) {
            scheduleLoader.flushPendingUrls();
        }

        if (null != guideDialog) {
            guideDialog.release();
            guideDialog = null;
        }

        // Passing null removes every queued message, so per-member cells that WeekDataTask posted
        // but the Handler had not yet handled never reach the table.
        if (null != messageHandler) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Listens for three local actions: a full week reload, a panel refresh after schedule
        // items change, and a member reload. refreshReceiver handles all three.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melleno.android.schedule_week_and_month_refresh");
        filter.addAction("com.melleno.android.schedule_item_refresh");
        filter.addAction("com.melleno.android.schedule_group_member_refresh");

        LocalBroadcastHelper.registerReceiver(activity, refreshReceiver, filter);
    }

    // region 刷新左侧选择面板
    private void refreshSelectView() {
        // Only the panel for the current role is refreshed; the other keeps its old content until
        // it is used.
        if (useHorizontalSelect()) {
            horizontalSelectView.reload();
        } else {
            verticalSelectView.refresh();
        }
    }

    private void hideSelectView() {
        if (useHorizontalSelect()) {
            horizontalSelectView.clearSelection();
        } else {
            verticalSelectView.clearSelection();
        }
    }

    // endregion

    private void animateFab(boolean show) {
        if (show) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    /**
     * Opening gives the active panel to ActionBus and sends action_open. When the panel is at
     * least as tall as the bottom bar, dialogContainer gets a minimum height of the difference 300
     * ms later; for example, a 500 px panel and a 120 px bar give 380 px. A shorter panel leaves
     * the height unchanged, so no negative value is set. Closing resets the height to 0 before
     * sending action_close.
     */
    private void animateSelectPanel(boolean show) {
        if (show) {
            // 打开左侧选择面板
            int height = 0;
            if (useHorizontalSelect()) {
                ActionBus.getInstance().setView(horizontalSelectView);
                height = horizontalSelectView.getViewHeight();
            } else {
                ActionBus.getInstance().setView(verticalSelectView);
                height = verticalSelectView.getViewHeight();
            }
            ActionBus.getInstance().dispatch("action_open");
            if (height >= bottomBarHeight) {
                final int minHeight = height;
                // minHeight is copied into a final local so the delayed Runnable can capture it.
                dialogContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogContainer.setMinimumHeight(minHeight - bottomBarHeight);
                    }
                }, 300);
            }
        } else {
            // 关闭左侧选择面板
            dialogContainer.setMinimumHeight(0);
            ActionBus.getInstance().dispatch("action_close");
        }

    }


    /**
     * Entering edit mode drops the earlier selection, opens the panel and may show the one-time
     * help. Leaving it resets the table and sends every cell's data through saveCallback, which
     * shows the success toast. If a week switch already saved (pendingSave) and nothing is left to
     * save now, saveSchedules sends nothing and saveCallback never runs. The toast is then shown
     * here instead, and pendingSave is cleared in both cases.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;

        if (this.editing) {
            selectedCell = null;
            updateEditUi(true);
            showUserHelp();
        } else {
            updateEditUi(false);

            List<TagItem> data = contentView.getAllCellData(useHorizontalSelect());
            saveSchedules(data, saveCallback);
            if(pendingSave && !ListUtil.isNotEmpty(data)){
                ToastUtils.showToast(activity, activity.getResources().getString(R.string.schedule_week_save));//保存成功 ==》
            }
            pendingSave = false;
        }
    }

    private void updateEditUi(boolean editing) {
        if (editing) {
            contentView.enableSelection();
            animateFab(false);
            // The panel is refreshed before it opens, so it shows the current items.
            refreshSelectView();
            animateSelectPanel(true);
        } else {
            contentView.reset();

            animateFab(true);
            animateSelectPanel(false);
        }
    }

    /**
     * The help shows only while the preference for this key reads true and the table has a first
     * cell. It is then set to false, so it appears once. The dialog is built on first use, and on
     * dismissal it releases itself and clears the field.
     */
    private void showUserHelp() {
        if (!AppPreferences.isUserHelpShown(activity, "user_help_week_schedule_item_select")) {
            return;
        }

        final CellItemView firstCell = contentView.getFirstCellItemView();
        if (null == firstCell) {
            return;
        }

        if (null == guideDialog) {
            guideDialog = new UserHelpDialog(activity, activity.getResources().getString(R.string.user_help_week_schedule_item_select), 5) {
                @Override
                public void onDismissed() {
                    if (null != guideDialog) {
                        guideDialog.release();
                        guideDialog = null;
                    }
                }
            };
        }

        // Posted to the cell so show runs after the current UI work, anchored on the first cell at
        // offset 0, 0.
        firstCell.post(new Runnable() {
            @Override
            public void run() {
                guideDialog.show(firstCell, 0.0F, 0.0F);
            }
        });

        AppPreferences.setUserHelpShown(activity, "user_help_week_schedule_item_select", false);
    }

    // ［周数据处理］
    private WeekDataTask weekTask;
    /**
     * Shared by loadCalendarData and scheduleCallback. Each loadCalendarData call overwrites it,
     * so when loads overlap a response is judged by the newest flag, not by the one its own
     * request was sent with.
     */
    private boolean calendarFromCache = false;

    /**
     * Built once. On a pick it shows the chosen week in the strip, stores year, month and week,
     * and updates the label. The start date comes from year and week alone; month is kept only for
     * the label.
     */
    private void initDatePicker() {
        if (null == datePicker) {
            datePicker = new WeekSelectDialog(activity) {
                @Override
                public void onWeekSelected(int year, int month, int weekNum) {
                    Date date = WeekCalendarUtils.getWeekStartDate(year, weekNum);
                    Logger.logInfo("info", "onDateSelect===> year :" + year + "  week: " + weekNum + " startDate :" + date);
                    weekScrollView.showWeek(date);
                    ToastUtils.setArrowDown(dateText);
                    ScheduleWeekFragment.this.year = year;
                    ScheduleWeekFragment.this.month = month;
                    ScheduleWeekFragment.this.week = weekNum;

                    Logger.logInfo("info", "onDateSelect===> year :" + year + "  week: " + weekNum + " startDate :" + date);
                    updateDateText();
                }

                @Override
                public void onDismissed() {
                    ToastUtils.setArrowDown(dateText);
                }
            };
        }
    }

    /**
     * Called from onDestroy. Afterwards a tap on the date label does nothing, because
     * clickListener returns early on a null picker.
     */
    private void releaseDatePicker() {
        if (null != datePicker) {
            datePicker.release();
            datePicker = null;
        }
    }

    /**
     * An empty list, as ListUtil reports it, sends nothing, so the callback's onBefore, onResponse
     * and onAfter never run. Callers that need feedback in that case give it themselves, as
     * setEditing does.
     */
    private void saveSchedules(List<TagItem> data, Callback callback) {
        if (!ListUtil.isNotEmpty(data)) {
            return;
        }

        String groupId = AppPreferences.getGroupId(activity);
        scheduleLoader.submitNoteItems(groupId, data, callback);
    }

    /**
     * Checks the user's group, using the current group id as its cache key. An invalid response or
     * an empty item list clears the stored group info and broadcasts a week refresh, which this
     * fragment's own receiver turns into loadWeek(null). Otherwise the response detail is saved.
     * Errors are ignored.
     */
    GroupCallback memberCallback = new GroupCallback() {
        @Override
        public String getCacheKey() {
            return AppPreferences.getGroupId(activity);
        }

        @Override
        public void onResponse(Object response) {
            handleDetail((NoteDetailResponse) response);
        }

        public void handleDetail(NoteDetailResponse response) {
            if (!ResponseChecker.isValid(response) || !ListUtil.isNotEmpty(response.items)) {
                AppPreferences.clearGroupInfo(activity);
                LocalBroadcastHelper.sendBroadcast(activity, new Intent("com.melleno.android.schedule_week_and_month_refresh"));
            } else {
                AppPreferences.saveGroupInfo(activity, response.detail);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };
    /**
     * requestStartDate holds the week this request was sent for. If the user moved to another week
     * before the answer came, the startDate field no longer matches and the response is dropped,
     * so an old week cannot be drawn over the new one. Errors are passed on without that check.
     */
    private void loadWeekSchedules(String startDate, String endDate) {
        final String requestStartDate = startDate;
        scheduleLoader.loadScheduleUsers(AppPreferences.getGroupId(activity), startDate, endDate, new ContextCallback() {
            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public void onResponse(Object response) {
                if (TextUtils.equals(requestStartDate, ScheduleWeekFragment.this.startDate)) {
                    calendarCallback.onResponse(response);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                calendarCallback.onError(call, e);
            }
        });
    }

    /**
     * A valid response with groups cancels any merge still running and starts a new WeekDataTask
     * on the thread pool for the current startDate. An invalid or empty response leaves the table
     * as it is.
     */
    ContextCallback calendarCallback = new ContextCallback() {
        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public void onResponse(Object response) {
            handleCalendarData((CalendarData) response);
        }

        public void handleCalendarData(CalendarData calendarData) {
            if (ResponseChecker.isValid(calendarData) && ListUtil.isNotEmpty(calendarData.groups)) {
                cancelWeekTask();
                weekTask = new WeekDataTask(calendarData.groups, startDate);
                ThreadPoolUtil.execute(weekTask);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    /**
     * Stores the flag in a field because scheduleCallback reads it later: a cache read skips
     * writing the body to cache, then handleCalendar issues a second, network load, so one
     * cache read costs two loads and only the second one fills the cache.
     */
    private void loadCalendarData(boolean fromCache) {
        this.calendarFromCache = fromCache;
        String groupId = AppPreferences.getGroupId(activity);
        if (!TextUtils.isEmpty(groupId)) {
            scheduleLoader.loadGroupMembers(this.calendarFromCache, groupId, scheduleCallback);
        } else {
            // Without a group only the rows are cleared: no request is made and scheduleCallback
            // does not run.
            contentView.clearRows();
        }
    }
    /**
     * Receives the group's member rows. getUrl reports the current week's start date, and
     * writeToCache stores the raw body under the group members path.
     */
    BgCallback scheduleCallback = new BgCallback() {
        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public String getUrl() {
            return startDate;
        }

        @Override
        public void writeToCache(String body) {
            // Only network loads write to the cache, stored under the group's user path.
            if (!calendarFromCache) {
                getHttpManager().putCache(UserRequests.getGroupMembersPath(AppPreferences.getGroupId(activity)), body);
            }
        }

        @Override
        public void onResponse(Object response) {
            handleCalendar((CalendarDataResponse) response);
        }

        public void handleCalendar(CalendarDataResponse calendarResult) {
            if (ResponseChecker.isValid(calendarResult) && ListUtil.isNotEmpty(calendarResult.weekDays)) {
                // Rows are set before the schedule request is sent. That request uses the
                // startDate and endDate fields as they stand at this moment.
                contentView.setRows(calendarResult.weekDays);
                loadWeekSchedules(startDate, endDate);
            } else {
                contentView.clearRows();
            }

            // Chains the network reload after a cache read; the call passes false, so this
            // branch runs at most once per cache read and cannot loop.
            if (calendarFromCache) {
                loadCalendarData(false);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    /**
     * Marks the running task cancelled so its loop stops before the next group. Messages it has
     * already posted still reach messageHandler.
     */
    private void cancelWeekTask() {
        if (null != weekTask) {
            weekTask.cancel();
        }

        weekTask = null;
    }

    /**
     * Runs on a pool thread. For each group it merges the group's items into the week beginning at
     * startDate and posts the cells, with the author's id ("" when author is null), to
     * messageHandler. The loop checks cancelled before each group, so a cancel takes effect
     * between groups, never partway through one.
     */
    private class WeekDataTask implements Runnable {
        private boolean cancelled = false;
        private List<CalendarGroup> weekCells;
        /**
         * Set at construction, so a later week switch does not change the dates this task merges
         * against.
         */
        private String startDate;

        public WeekDataTask(List<CalendarGroup> weekCells, String startDate) {
            this.weekCells = weekCells;
            this.startDate = startDate;
        }

        @Override
        public void run() {
            for (int i = 0; i < weekCells.size() && !cancelled; ++i) {
                String authorId = weekCells.get(i).author == null ? "" : weekCells.get(i).author.id;
                List<CellData> cellDatas = WeekDataUtils.mergeScheduleIntoWeek(weekCells.get(i).items, startDate);
                // Message.obtain takes a message from the pool; the cell list rides in obj and the
                // member id in the Bundle.
                Message msg = Message.obtain();
                msg.obj = cellDatas;
                Bundle b = new Bundle();
                b.putString("memberId", authorId);
                msg.setData(b);

                messageHandler.sendMessage(msg);
            }
        }

        public void cancel() {
            cancelled = true;
            Thread.interrupted();
        }
    }

    /**
     * Applies one member's merged cells to the table per message, reading the list from obj and
     * the id from the memberId key, the same keys WeekDataTask writes.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != msg) {
                String authorId = msg.getData().getString("memberId");
                List<CellData> cellDatas = (List<CellData>) msg.obj;
                contentView.setMemberSchedules(authorId, cellDatas);
            }
        }
    };

    // 保存排班数据的回调
    BaseResponseCallback saveCallback = new BaseResponseCallback() {

        @Override
        public void onResponse(Object response) {
            handleResult((BaseResponse) response);
        }

        // onBefore shows the loading view and onAfter hides it, so the spinner covers the request
        // whether it succeeds or fails.
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            getLoadingHelper().showLoading();
        }

        // A network error shows a toast and keeps the registry as it is, so the registered cells
        // stay pending.
        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showToast(activity, "保存失败，请检查网络后重试");
        }

        @Override
        public void onAfter() {
            super.onAfter();
            getLoadingHelper().hideLoading();
        }

        // On a valid result the success toast shows and CellViewRegistry is emptied, so those
        // cells are not saved again. backListener, when set, is then notified through onTextStart.
        public void handleResult(BaseResponse result) {
            ResponseChecker.showError(activity, result);
            if (ResponseChecker.isValid(result)) {
                ToastUtils.showToast(activity, activity.getResources().getString(R.string.schedule_week_save));//保存成功 ==》
                CellViewRegistry.clearAll();
                if(backListener != null){
                    ((TextViewListener)backListener).onTextStart();
                }
            }
        }
    };

    // 切换周前保存排班数据，完成后重新加载整周数据
    BaseResponseCallback refreshCallback = new BaseResponseCallback() {

        @Override
        public void onResponse(Object response) {
            handleResult((BaseResponse) response);
        }

        // Errors are silent; the reload in onAfter still runs.
        @Override
        public void onError(Call call, Exception e) {
        }

        // Runs whether the save succeeds or fails, so the new week always reloads, first from
        // the cache.
        @Override
        public void onAfter() {
            super.onAfter();
            loadCalendarData(true);
        }

        // Clears the registry and notifies backListener as saveCallback does, but with no toast
        // and no loading view; a failed save keeps the registry.
        public void handleResult(BaseResponse result) {
            if (ResponseChecker.isValid(result)) {
                CellViewRegistry.clearAll();
                if(backListener != null){
                    ((TextViewListener)backListener).onTextStart();
                }
            }

        }
    };


    // [监听器]
    private boolean pendingSave = false;


    /**
     * Clears the panel selection, then takes one of two paths. In edit mode with registered cells,
     * it saves the cells edited in the week being left, and refreshCallback reloads from the cache
     * after the save. Otherwise it reloads straight from the network. pendingSave tells setEditing
     * that a save already ran on this switch.
     */
    private void reloadWeek() {
        hideSelectView();

        if (editing && ListUtil.isNotEmpty(CellViewRegistry.getWeekItems())) {
            pendingSave = true;
            selectedCell = null;
            saveSchedules(CellViewRegistry.getWeekItems(), refreshCallback);

        } else {
            loadCalendarData(false);
        }
    }

    /**
     * The FAB opens the invite screen. The date label opens the picker set to the current year and
     * week and turns its arrow up until a week is picked or the dialog is dismissed.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_schedule_week_fab:
                    ActivityNavigator.openInviteColleagues(activity);
                    break;
                case R.id.layout_schedule_week_date:
                    if (null == datePicker) {
                        return;
                    }

                    ToastUtils.setArrowUp(dateText);
                    datePicker.setYearWeek(year, week);
                    datePicker.show();
                    break;
            }
        }
    };
    // 选择周回调
    ScheduleListener weekListener = new ScheduleListener() {
        // Called by the week strip with the new week's numbers and range. The startDate and
        // endDate fields must be set before reloadWeek, because the loads it starts and the
        // late-response check read them.
        @Override
        public void onScheduleAdded(int year, int month, int week, String startDate, String endDate, Date date) {

            Logger.logInfo("info", "year: " + year + " month: " + month + " week: " + week);
            Logger.logInfo("info", "mYear: " + ScheduleWeekFragment.this.year + " mMonth: " + ScheduleWeekFragment.this.month + " mWeek: " + ScheduleWeekFragment.this.week);
            Logger.logInfo("info", "startDate: " + startDate + " endDate: " + endDate);
            ScheduleWeekFragment.this.year = year;
            ScheduleWeekFragment.this.month = month;
            ScheduleWeekFragment.this.week = week;
            updateDateText();
            ScheduleWeekFragment.this.startDate = startDate;
            ScheduleWeekFragment.this.endDate = endDate;

            contentView.refresh();
            reloadWeek();
        }
    };

    /**
     * Joins year, month and week with the Chinese year, month and week markers; for example, month
     * 3 and week 12 end the label with "3月 第12周".
     */
    private void updateDateText() {
        Logger.logInfo("info", "setTvDate=======> mYear: " + year + " mMonth: " + month + " mWeek: " + week);
        dateText.setText((year) + "年" + (month) + "月" + " 第" + (week) + "周");
    }

    // 点击某个格子的回调处理
    TableLayoutItemView.OnCellItemSelectListener cellListener = new TableLayoutItemView.OnCellItemSelectListener() {
        @Override
        public void onCellItemSelected(CellItemView item) {
            Logger.logInfo("info", "onCellItemSelect: " + item);
            selectedCell = item;
            CellData d = item.getData();
            // 在点击某个格子的时候,同步一下左侧面板
            if (useHorizontalSelect()) {
                horizontalSelectView.setSelectVal(d);
            } else {
                verticalSelectView.setSelectVal(d);
            }
        }
    };

    ItemClickListener selectListener = new ItemClickListener() {

        @Override
        public void onItemSelected(String typeId, String time, String maxTime) {
            if (null != selectedCell) {
                selectedCell.setTexts(typeId, maxTime);
                selectedCell.setScheduleId(time);
                CellViewRegistry.addCellView(selectedCell);
            } else {
                ToastUtils.showToast(activity, "请选择一个日期进行排班");
            }
        }
    };

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logInfo("info", "ScheduleWeekFragment:       refreshReceiver...........");
            if ("com.melleno.android.schedule_week_and_month_refresh".equals(intent.getAction())) {
                ScheduleWeekFragment.this.loadWeek(null);
            } else if ("com.melleno.android.schedule_item_refresh".equals(intent.getAction())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshSelectView();
                    }
                }, 100);
            } else if ("com.melleno.android.schedule_group_member_refresh".equals(intent.getAction())) {
                Logger.logInfo("info", "ScheduleWeekFragment:       BROADCAST_SCHEDULE_GROUP_MEMBER_REFRESH...........");
                ScheduleWeekFragment.this.loadCalendarData(false);
            }
        }
    };




    private void setNoDataVisible(boolean isNoDataVisible) {
        if (isNoDataVisible){
            noDataView.setVisibility(View.VISIBLE);

        }else {

            noDataView.setVisibility(View.GONE);

        }
    }

    /**
     * Null until weekListener first reports a week.
     */
    public String getStartDate(){
        return startDate;
    }

    public String getEndDate(){
        return endDate;
    }

    /**
     * The week number as text; "0" before any week is set.
     */
    public String getWeekText(){
        return ""+week;
    }

    /**
     * Logged in with a group, this reloads the shown week, whose first load is answered from the
     * cache. The spinner is always stopped after 2 s, whatever the result.
     */
    @Override
    public void onRefresh() {
        if (!ToastUtils.isTokenEmpty(activity)) {
            if (!TextUtils.isEmpty(AppPreferences.getGroupId(activity))) {
                loadWeek(WeekCalendarUtils.getWeekStartDate(year, week));
            }
        }

        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * Both overrides below return null and this one is empty; the requests here go through
     * scheduleLoader and are handled in their own callbacks.
     */
    @Override
    public void onRequestResult(boolean cache, String url) {

    }

    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

}
