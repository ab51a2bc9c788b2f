/*
 * Shows one week of a group's schedule as a vertical list of rows and, in edit mode, a grid of
 * shift labels in a bottom panel that marks the selected rows. A week change on the scroll bar
 * reaches scheduleListener, which stores the year, week and date range, updates the title and
 * calls loadLocalData. loadLocalData submits any edits held in selectCache through submitCallback,
 * or else calls loadData, and scheduleUserCallback passes the loaded rows to rowAdapter.
 * setEditMode switches the screen, and the grid view reaches the bottom container through the
 * ActionBus "action_open" and "action_close" actions. selectCache, startDate, endDate, editMode
 * and expMode are shared by all these paths, and local broadcasts trigger reloads.
 */
package com.melleno.android.newschedule.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.calendar.listener.ScheduleListener;
import com.melleno.android.calendar.util.WeekCalendarUtils;
import com.melleno.android.calendar.view.HorizontalWeekScrollViewGroup;
import com.melleno.android.calendar.view.ScheduleVerticalSelectItemView;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.UserRequests;
import com.melleno.android.dialog.UserHelpDialog;
import com.melleno.android.dialog.WeekSelectDialog;
import com.melleno.android.events.ActionBus;
import com.melleno.android.listener.TextViewListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.ScheduleUserCallback;
import com.melleno.android.newschedule.adapter.GridRowAdapter;
import com.melleno.android.newschedule.data.ScheduleGridBuilder;
import com.melleno.android.newschedule.view.CellAdapter;
import com.melleno.android.newschedule.view.MyCellRecyclerView;
import com.melleno.android.newschedule.view.MyGridTextView;
import com.melleno.android.newschedule.view.MyScheduleLinearNewGridView;
import com.melleno.android.newschedule.view.ScheduleRecordManager;
import com.melleno.android.newschedule.view.ScheduleRow;
import com.melleno.android.newschedule.view.Shift;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ScheduleNewWeekFragment extends BaseNewFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * loadData compares startDate with this value. Only the preview week that starts here is built
     * locally; every other week goes to the network, even in exp mode.
     */
    private static final String START_DATE = "2017-07-03"; // 预览模式的数据开始日期

    /**
     * Created lazily in showHelpTip. It is released and cleared both when it is dismissed and in
     * onDestroy.
     */
    private UserHelpDialog helpTip;
    /**
     * Stored by createContentView. The grid views and rowAdapter.getInflater rely on it, so grid
     * creation in initViews needs it to be set first.
     */
    private LayoutInflater layoutInflater;

    // 退出时是否发送修改成功广播
    private boolean scheduleChanged;
    // 预览模式
    private boolean expMode;
    // 下拉刷新布局
    private SwipeRefreshColorLayout refreshLayout;
    // 悬浮按钮
    private FloatingActionButton addFab;

    /**
     * Root views of the two inflated grid layouts. Each one is handed to ActionBus and moved into
     * dialogContainer when the edit panel opens.
     */
    private View userGridView;
    private View adminGridView;

    // 普通用户显示
    private MyScheduleLinearNewGridView userGrid;
    // 管理员显示
    private MyScheduleLinearNewGridView adminGrid;

    // 底部按钮区域高度
    private int bottomBarHeight;
    // 起始 结束日期
    private String startDate, endDate;

    // 当前选择的日期
    private Date selectedDate;


    // 保存已修改的数据
    private ScheduleRecordManager selectCache;
    // 底部编辑布局容器
    private FrameLayout dialogContainer;


    /**
     * rowAdapter.isClickable reports this flag, so rows see the current edit state without any
     * extra call.
     */
    private boolean editMode = false;
    // 当前显示的周数
    private int currentWeek;
    /**
     * Set while a week change submits the edits of the week left behind: the new week loads even
     * when that submit fails. A failed save on leaving edit mode keeps its edits for a retry.
     */
    private boolean loadAfterSubmit;
    /**
     * 日期标题（原标题和编辑标题）
     */
    private TextView dateText, dateEditText;
    /**
     * 日期编辑标题的布局
     */
    private View dateEditLayout;
    /**
     * Built in initData and released in onDestroy. The null check in clickListener ignores title
     * clicks outside that span.
     */
    private WeekSelectDialog weekPicker;

    /**
     * 当前展示的年份
     */
    private int year;
    /**
     * 当前展示的月份
     */
    private int month;

    /**
     * Grid加载的班次列表
     */
    private List<Shift> shifts;

    // 无数据布局
    private View noDataView;
    // 周日期水平滚动条
    private HorizontalWeekScrollViewGroup weekScrollGroup;

    /**
     * Built once in initViews with the expMode value current at that moment. scheduleUserCallback
     * returns it as the response parser.
     */
    private ScheduleGridBuilder scheduleAdapter;

    /**
     * Besides showing the rows, it holds the current cell adapter and the row selection that the
     * grid clicks act on.
     */
    private MyCellRecyclerView weekRecyclerView;
    /**
     * 加载排班数据
     */
    private UserRequests scheduleManager;


    /**
     * One listener serves the FAB, the date title and the edit text, and it branches on the view
     * id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_schedule_week_fab:
                    ActivityNavigator.openInviteColleagues(activity);
                    break;
                case R.id.layout_schedule_week_date:
                    if (weekPicker != null) {
                        // The title arrow points up while the picker is open. onWeekSelected and
                        // onDismissed turn it back down.
                        ToastUtils.setArrowUp(dateText);
                        weekPicker.setYearWeek(year, currentWeek);
                        weekPicker.show();
                    }
                    break;
                case R.id.layout_schedule_week_date_tv_edit:
                    setEditLayoutVisible(false);
                    // backListener is cast to TextViewListener here, so whatever the base class
                    // stores in it has to implement that interface.
                    if (backListener != null) {
                        ((TextViewListener) backListener).onTextEnd();
                    }
                    break;
            }
        }
    };
    /**
     * 接收刷新广播
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logInfo("info", "ScheduleWeekFragment:       refreshReceiver...........");
            // Each of the four actions checked here is one of those added to the filter in
            // onAttach. This one resets the view to today, or to the preview default in exp mode,
            // because loadDate is given null.
            if ("com.melleno.android.schedule_week_and_month_refresh".equals(intent.getAction())) {
                loadDate(null);
            } else if ("com.melleno.android.schedule_item_refresh".equals(intent.getAction())) {
                Logger.logInfo("info", "ScheduleWeekFragment:       refreshReceiver...........BROADCAST_SCHEDULE_ITEM_REFRESH");
                // The item refresh is posted on dialogContainer with a 500 ms delay instead of
                // running inside onReceive.
                dialogContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshItem();
                    }
                }, 500);
            } else if ("com.melleno.android.schedule_group_member_refresh".equals(intent.getAction())) {
                Logger.logInfo("info", "ScheduleWeekFragment:       BROADCAST_SCHEDULE_GROUP_MEMBER_REFRESH...........");
                //刷新管理页面标记、成员
                loadData();
            } else if ("com.melleno.android.schedule_month_fast_edit_upload_success".equals(intent.getAction())) {
                loadData();
            }
        }
    };


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        layoutInflater = inflater;
        return inflater.inflate(R.layout.fragment_schedule_new_week, container, false);
    }

    /**
     * Reads the admin flag from preferences on every call, so the choice of grid follows the
     * stored flag each time updateGridView, clearGridSelect or refreshItem runs.
     */
    private boolean hasPermission() {
        return AppPreferences.isGroupAdmin(activity);
    }

    /**
     * Needs to be called before initViews. scheduleAdapter and the admin grid copy expMode when
     * they are created, and a later change reaches neither of them.
     */
    public void setExpMode(boolean expMode) {
        this.expMode = expMode;
    }

    @Override
    public void initViews() {
        // The builder gets the user id and a flag that is true for admins and for preview mode,
        // the same condition that picks the admin grid.
        scheduleAdapter = new ScheduleGridBuilder(AppPreferences.getUserId(getContext()), expMode || AppPreferences.isGroupAdmin(getContext()));
        scheduleManager = new UserRequests(CacheManager.getInstance(getContext()));
        selectCache = new ScheduleRecordManager();

        //---------------------------------------------下拉刷新------------------------------------------
        refreshLayout = findView(R.id.layout_schedule_week_swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        //-----------------------------------------------悬浮按钮----------------------------------------

        //底部按钮区域高度
        bottomBarHeight = (int) getResources().getDimension(R.dimen.bottom_bar_height);
        addFab = findView(R.id.fragment_schedule_week_fab);

        //----------顶部区域-----------
        dateText = findView(R.id.layout_schedule_week_date);
        dateText.setOnClickListener(clickListener);
        dateEditLayout = findView(R.id.layout_schedule_week_date_fl_edit);
        dateEditText = (TextView) findView(R.id.layout_schedule_week_date_tv_edit);
        Logger.logInfo("--------------------mTvDateEdit--------------------> ");
        dateEditText.setOnClickListener(clickListener);
        if (backListener != null) {
            ((TextViewListener) backListener).onBindTextView(dateEditText);
        }
        //------------------------fab--------------------------------------------
        dialogContainer = findView(R.id.fragment_schedule_week_dlg_view);

        //------------------------水平滚动条布局--------------------------------------------
        weekScrollGroup = findView(R.id.layout_schedule_week_grid);
        weekScrollGroup.setIWeekEventListener(scheduleListener);

        //------------------------无数据布局--------------------------------------------
        noDataView = findView(R.id.fragment_schedule_week_tv_no_data);
        noDataView.setVisibility(View.GONE);

        //------------------------CellRecycleView--------------------------------------------
        weekRecyclerView = findView(R.id.fg_shcedule_new_week_recyclerview);
        LinearLayoutManager
                manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        weekRecyclerView.setLayoutManager(manager);
        weekRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // rowAdapter is a field initializer, so it already exists here. Its getRecyclerView
        // returns null until weekRecyclerView is assigned a few lines above.
        weekRecyclerView.setAdapter(rowAdapter);
        rowAdapter.setOrientation(LinearLayoutManager.VERTICAL);


        // Creates just one of the two grids, depending on role. Of the two refreshData calls that
        // follow, only the one for the created grid runs.
        updateGridView();

        if (adminGrid != null) {
            adminGrid.refreshData();
        } else if (userGrid != null) {
            userGrid.refreshData();
        }
    }

    @Override
    public void initData() {
        //注册事件
        ActionBus.getInstance().addListener(actionListener);

        initWeekPicker();
        //加载日期
        loadDate(null);
    }

    //---------------------OPERS SCHEDULE-----------------------------//

    /**
     * 根据权限生成对应的Grid布局
     */
    private void updateGridView() {
        // Used for its side effect of creating and wiring the grid. The returned view is ignored
        // here.
        if (expMode || hasPermission()) {
            getAdminGridView(); // 得到这个布局中的元素，无则生成
        } else {
            getUserGridView();
        }
    }

    /**
     * 得到这个布局中的元素，无则生成 管理员权限
     */
    private MyScheduleLinearNewGridView getAdminGridView() {
        if (adminGridView == null) {
            // Inflated without a parent, so it gets no layout params here. actionListener later
            // adds it to dialogContainer.
            adminGridView = layoutInflater.inflate(R.layout.item_schedule_useradmin, null, false);
        }
        // Checked separately from the view so the listeners and flags are wired only once, the
        // first time the grid is found.
        if (adminGrid == null) {
            adminGrid = adminGridView.findViewById(R.id.fg_shcedule_new_month_select_view);
            adminGrid.setGridTextViewOnClickListener(gridClickListener);
            adminGrid.setLoadScheduleManager(scheduleManager);
            adminGrid.setFrameLayout((HorizontalScrollView) adminGridView);
            adminGrid.setIsAdmin(true);
            adminGrid.setExpMode(expMode);
            adminGrid.setOnScheduleListCallback(scheduleListCallback);
        }
        return adminGrid;
    }

    /**
     * 得到普通用户的布局，无则生成
     */
    private MyScheduleLinearNewGridView getUserGridView() {
        if (userGridView == null) {
            userGridView = layoutInflater.inflate(R.layout.item_schedule_useradmin, null, false);
        }
        if (userGrid == null) {
            userGrid = userGridView.findViewById(R.id.fg_shcedule_new_month_select_view);
            userGrid.setGridTextViewOnClickListener(gridClickListener);
            userGrid.setLoadScheduleManager(scheduleManager);
            userGrid.setFrameLayout((HorizontalScrollView) userGridView);
            userGrid.setOnScheduleListCallback(scheduleListCallback);
        }
        return userGrid;
    }

    /**
     * Same selection rule as updateTextSelect, but it marks a vertical item view instead of a grid
     * text.
     */
    private void updateItemSelect(Shift shift, ScheduleVerticalSelectItemView item) {
        if (weekRecyclerView.getCellAdapter() == null) {
            return;
        }
        // With exactly one selected row, the grid mark only reflects that row's state. With any
        // other count, the click sets the shift on the current cell adapter.
        if (weekRecyclerView.getSelectLists().size() == 1) {
            if (weekRecyclerView.getCellAdapter().applyToSingleSelected(shift)) {
                item.setSelect(true);
            } else {
                item.setSelect(false);

            }
        } else {
            weekRecyclerView.getCellAdapter().applyToSelected(shift);
        }
    }

    /**
     * Called from gridClickListener. Returns quietly until a row has set the recycler's cell
     * adapter. With one row selected, the boolean from applyToSingleSelected sets the highlight.
     * With three rows selected, for example, applyToSelected runs and the text's highlight is left
     * as it was.
     */
    private void updateTextSelect(Shift shift, MyGridTextView item) {
        if (weekRecyclerView.getCellAdapter() == null) {
            return;
        }
        if (weekRecyclerView.getSelectLists().size() == 1) {
            if (weekRecyclerView.getCellAdapter().applyToSingleSelected(shift)) {
                item.setBgDraw(true);
            } else {
                item.setBgDraw(false);
            }
        } else {
            weekRecyclerView.getCellAdapter().applyToSelected(shift);
        }
    }

    private void selectCellView(CellAdapter adapter) {
        // 清除GridView选择
        clearGridSelect();
        // 只有一行被选中时高亮对应的Grid文字
        if (adapter != null) {
            List<ScheduleRow> rows = adapter.getSelectedItems();
            // A null list counts as zero rows, so it clears the grid the same way as an empty or
            // multi-row selection.
            int count = rows == null ? 0 : rows.size();
            if (count == 1) {
                highlightCell(rows.get(0));
            } else {
                clearGridSelect();
            }
        }

    }

    /**
     * 根据选中行的班次高亮Grid中对应的文字
     *
     * @param row 选中的行
     */
    private void highlightCell(ScheduleRow row) {
        LinkedList<Shift> shifts = row.cells;
        // A row with no shifts leaves the grid with nothing highlighted.
        if (shifts.isEmpty()) {
            clearGridSelect();
            return;
        }
        if (expMode || hasPermission()) {
            // 给新的Shift 设置变色
            MyGridTextView textView = getAdminGridView().getGridTextView(shifts.get(0).name);
            //设置当前选择的颜色为深色
            if (textView != null) {
                textView.setBgDraw(true);
            }
            if (shifts.size() > 1) {
                textView = getAdminGridView().getGridTextView(shifts.get(1).name);
                //设置当前选择的颜色为深色
                if (textView != null) {
                    textView.setBgDraw(true);
                }

            }
        } else {
            // 给新的Shift 设置变色
            MyGridTextView textView = getUserGridView().getGridTextView(shifts.get(0).name);
            //设置当前选择的颜色为深色
            if (textView != null) {
                textView.setBgDraw(true);
            }
            if (shifts.size() > 1) {
                textView = getUserGridView().getGridTextView(shifts.get(1).name);
                //设置当前选择的颜色为深色
                if (textView != null) {
                    textView.setBgDraw(true);
                }

            }
        }
    }

    /**
     * 清理 GridView 选择
     */
    private void clearGridSelect() {
        // Clears only the grid for the current role. A grid built under a role that no longer
        // applies keeps its selection.
        if (expMode || hasPermission()) {
            if (adminGrid != null) {
                adminGrid.clearSelection();
            }
        } else {
            if (userGrid != null) {
                userGrid.clearSelection();
            }
        }
    }

    /**
     * 返回悬浮按钮
     */
    public FloatingActionButton getAddFab() {
        return addFab;
    }

    /**
     * Date shown when loadDate gets null in exp mode.
     */
    private Date getDefaultExpDate() {
        // 预览模式的默认日期
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from zero. set changes only year, month and day, so the time of
        // day is kept from getInstance.
        calendar.set(2017, 6, 6);
        return calendar.getTime();
    }

    /**
     * 刷新数据
     *
     * @param date 要显示的日期，为空时使用默认日期
     */
    public void loadDate(Date date) {
        // The default is written into selectedDate only when date is null. A date passed in, such
        // as selectedDate from onRefresh, leaves the field unchanged.
        date = date != null ? date : (selectedDate = expMode ? getDefaultExpDate() : new Date());
        //刷新星期栏日期
        weekScrollGroup.showWeek(date);

        //添加计划
        if (TextUtils.isEmpty(AppPreferences.getGroupId(activity)) && !expMode) {
            // A user with no group and not in preview gets the no-data view, and the FAB loses
            // both its listener and its visibility.
            toggleNoData(true);
            addFab.setOnClickListener(null);
            addFab.setVisibility(View.GONE);
        } else {
            toggleNoData(false);
            if (expMode) {
                addFab.setVisibility(View.GONE);
            } else {
                addFab.setOnClickListener(clickListener);
                addFab.setVisibility(View.VISIBLE);
            }
        }
        // Runs on every load, so a role change since the last load inflates the other grid the
        // first time it is needed.
        updateGridView();
    }


    @Override
    public void onDestroy() {
        if (scheduleChanged) {
            LocalBroadcastHelper.sendBroadcast(activity, new Intent("com.melleno.android.schedule_main_schedule_edit_upload_success"));
        }
        super.onDestroy();
        releaseWeekPicker();
        //释放广播注册
        LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
        if (scheduleManager != null) {
            // Runs before the helpTip and bus cleanup. UserRequests is built with the CacheManager
            // instance.
            scheduleManager.flushPendingUrls();
        }
        //销毁帮助界面
        if (helpTip != null) {
            helpTip.release();
            helpTip = null;
        }

        //取消注册
        ActionBus.getInstance().removeListener(actionListener);
        // Resets the shared ActionBus after removing this listener, which also drops the view
        // stored by toggleDialog.
        ActionBus.getInstance().reset();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melleno.android.schedule_week_and_month_refresh");
        filter.addAction("com.melleno.android.schedule_item_refresh");
        filter.addAction("com.melleno.android.schedule_group_member_refresh");
        filter.addAction("com.melleno.android.schedule_month_fast_edit_upload_success");
        //注册广播
        LocalBroadcastHelper.registerReceiver(activity, refreshReceiver, filter);
    }

    /**
     * 重新加载当前Grid的数据
     */
    private void refreshItem() {
        if (expMode || hasPermission()) {
            if (adminGrid == null) {
                getAdminGridView();
            }
            adminGrid.loadData();
        } else {
            if (userGrid == null) { // 初始化
                getUserGridView();
            }
            userGrid.loadData();
        }
    }

    /**
     * 清除Grid和列表的选择，重置记录
     */
    private void clearAll() {
        clearGridSelect();
        weekRecyclerView.clearSelection();
        weekRecyclerView.resetRecords();
    }

    /**
     * 显示或隐藏悬浮按钮
     *
     * @param show 是否显示
     */
    private void toggleFab(boolean show) {
        // show and hide are the FloatingActionButton's own animated calls, not plain visibility
        // changes.
        if (show) {
            addFab.show();
        } else {
            addFab.hide();
        }
    }

    /**
     * 打开或关闭底部编辑布局
     *
     * @param opened 是否打开
     */
    private void toggleDialog(boolean opened) {
        if (opened) {
            int height;
            if (expMode || hasPermission()) {
                //获取GridView LinearLayout高度
                ActionBus.getInstance().setView(adminGridView);
                height = getAdminGridView().getFrameLayoutHeight();
            } else {
                ActionBus.getInstance().setView(userGridView);
                height = getUserGridView().getFrameLayoutHeight();
            }
            ActionBus.getInstance().dispatch("action_open");
            //最小高度为底部按钮区域
            if (height >= bottomBarHeight) {
                final int openHeight = height;
                dialogContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogContainer.setMinimumHeight(openHeight - bottomBarHeight);
                    }
                }, 300);
            }
        } else {
            // Closing drops the minimum height to zero before the fade-out starts through
            // "action_close".
            dialogContainer.setMinimumHeight(0);
            ActionBus.getInstance().dispatch("action_close");
        }

    }

    /**
     * 切换编辑模式
     *
     * @param edit 是否为编辑模式
     */
    public void setEditMode(boolean edit) {
        this.editMode = edit;
        if (this.editMode) {
            switchMode(true);
            showHelpTip();
        }
        // 退出编辑模式
        else {
            switchMode(false);
            // Cleared before loadLocalData, so a failed save on leaving edit mode keeps the cached
            // edits for a retry.
            loadAfterSubmit = false;
            loadLocalData(); // 关闭编辑后更新
            clearAll();
            resetGrid();
        }
        // The visible rows take the same edit mode.
        weekRecyclerView.setEditModeForVisible(editMode);
    }

    /**
     * 切换编辑模式下的界面
     *
     * @param edit 是否为编辑模式
     */
    private void switchMode(boolean edit) {
        // Entering reloads the grid before the panel opens. Leaving shows the FAB again, closes
        // the panel and brings back the date edit layout.
        if (edit) {
            // 隐藏悬浮按钮
            toggleFab(false);
            // 重新加载Grid数据
            refreshItem();
            // 打开底部编辑布局
            toggleDialog(true);
        } else {
            // 显示悬浮按钮
            toggleFab(true);
            // 关闭底部编辑布局
            toggleDialog(false);
            // 显示日期编辑布局
            setEditLayoutVisible(true);
        }
    }

    /**
     * 显示帮助提示
     */
    private void showHelpTip() {
        if (ListUtil.isNotEmpty(shifts) && !expMode &&
                AppPreferences.isUserHelpShown(activity, "user_help_week_schedule_item_select")) {
            final View view = weekRecyclerView.getFirstView();
            // The tip is anchored to the first row view. With no row yet, nothing is shown and the
            // flag is kept.
            if (view == null) {
                return;
            }

            if (helpTip == null) {
                helpTip = new UserHelpDialog(activity, getResources()
                        .getString(R.string.user_help_week_schedule_item_select), 5) {
                    @Override
                    public void onDismissed() {
                        // Releasing and clearing on dismiss means the next call builds a fresh
                        // dialog.
                        if (helpTip != null) {
                            helpTip.release();
                            helpTip = null;
                        }
                    }
                };
            }
            // Posted to the anchor view so the tip is placed after the view's next layout pass.
            view.post(new Runnable() {
                @Override
                public void run() {
                    helpTip.show(view, 0.0F, 0.0F);
                }
            });
            //已显示过的标记
            AppPreferences.setUserHelpShown(activity, "user_help_week_schedule_item_select", false);
        }
    }

    //-------------------------周日期选择器--------------------------------

    /**
     * 初始化周日期选择器
     */
    private void initWeekPicker() {
        if (weekPicker == null) {
            weekPicker = new WeekSelectDialog(activity) {
                @Override
                public void onWeekSelected(int yearSelect, int monthSelect, int weekSelect) {
                    //将年和星期转换成开始日期，加载日历水平滚动条的周数据
                    Date monday = WeekCalendarUtils.getWeekStartDate(yearSelect, weekSelect);
                    Logger.logInfo("onDateSelect===> year :" + yearSelect + "  week: " + weekSelect + " startDate :" + monday);
                    // Stored so that a later pull-to-refresh reloads the picked week instead of
                    // today.
                    selectedDate = monday;
                    weekScrollGroup.showWeek(monday);
                    ToastUtils.setArrowDown(dateText);
                }

                @Override
                public void onDismissed() {
                    ToastUtils.setArrowDown(dateText);
                }
            };
        }
    }

    /**
     * Releases the dialog and clears the field, so a later initWeekPicker call would build a new
     * one.
     */
    private void releaseWeekPicker() {
        if (weekPicker != null) {
            weekPicker.release();
            weekPicker = null;
        }
    }

    /**
     * 加载计划数据
     */
    private void loadData() {
        // In exp mode the first preview week is built locally: the callback parses a null response
        // in local mode instead of calling the network. Other weeks in exp mode still go through
        // loadScheduleUsers below.
        if (expMode && START_DATE.equals(startDate)) {
            try {
                // The callback parses a null response in its local mode and passes the rows to
                // onResponse as a network reply would.
                List<List<ScheduleRow>> rows = scheduleUserCallback.fromResponse((Response) null);
                scheduleUserCallback.onResponse(rows);
            } catch (Exception e) {
                // If the local parse fails, the trace is printed and the list keeps its previous
                // rows.
                e.printStackTrace();
            }
            return;
        }
        // Any edits that have not been submitted are discarded here, so a network load always
        // starts from an empty cache.
        selectCache.clearAllRows();
        clearAll();
        //通过网络访问获取
        scheduleManager.loadScheduleUsers(AppPreferences.getGroupId(getContext()), startDate, endDate, scheduleUserCallback);
    }

    /**
     * 提交本地修改数据
     */
    private void loadLocalData() {
        List<List<ScheduleRow>> lists = selectCache.collectRows(rowAdapter.getRows());
        Logger.logError("msg", "lists..." + lists);
        if (ListUtil.isNotEmpty(lists)) {
            if (expMode) {
                // In preview mode edits are never submitted, and nothing is reloaded, so the
                // current rows and cached edits stay as they are.
                return;
            }
            String groupId = AppPreferences.getGroupId(activity);

            scheduleManager.submitScheduleCells(groupId, lists, submitCallback);

        } else {
            Logger.logError("msg", "isList is null");
            loadData();
        }
    }

    /**
     * 重置Grid和列表的选择
     */
    private void resetGrid() {
        weekRecyclerView.clearSelection();
        weekRecyclerView.resetRecords();
        clearGridSelect();
    }

    ScheduleListener scheduleListener = new ScheduleListener() {

        @Override
        public void onScheduleAdded(int year, int month, int week, String startDate, String endDate,
                                 Date date) {
            Logger.logInfo("year: " + year + " month: " + month + " week: " + week);
            Logger.logInfo("mYear: " + ScheduleNewWeekFragment.this.year + " mMonth: " + ScheduleNewWeekFragment.this.month + " mWeek: " + currentWeek);
            Logger.logInfo("startDate: " + startDate + " endDate: " + endDate);
            selectedDate = date;
            ScheduleNewWeekFragment.this.year = year;
            ScheduleNewWeekFragment.this.month = month;
            currentWeek = week;

            updateDateText();

            // The new range is stored before loadLocalData. A pending submit still sends the old
            // week's rows, while the reload that follows fetches the new range.
            ScheduleNewWeekFragment.this.startDate = startDate;
            ScheduleNewWeekFragment.this.endDate = endDate;
            if (backListener != null) {
                ((TextViewListener) backListener).onTextChanged(getDateText());
            }
            // Set so that the new week loads even if submitting the previous week's edits fails.
            loadAfterSubmit = true;
            loadLocalData();
        }

    };
    // ---------------------------OPERS SCHEDULE[END]-----------------------------//
    //-------------------------View CALLBACK[START]--------------------------------//
    /**
     * 接收Grid加载的班次列表
     */
    MyScheduleLinearNewGridView.NewGridScheduleListCallback scheduleListCallback = new MyScheduleLinearNewGridView.NewGridScheduleListCallback() {
        // The list is stored only for showHelpTip's non-empty check.
        @Override
        public void onLoaded(List<Shift> shiftList) {
            shifts = shiftList;
        }
    };
    /**
     * Grid中班次文字的点击回调
     */
    View.OnClickListener gridClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast holds because this listener is set only on the grids' text views through
            // setGridTextViewOnClickListener.
            MyGridTextView textView = (MyGridTextView) v;
            Shift shift = textView.data;
            updateTextSelect(shift, textView);
        }
    };

    GridRowAdapter rowAdapter = new GridRowAdapter() {
        // Hooks that the row views call back into. They reach the recycler, the cache and the
        // fragment's edit and admin state.
        @Override
        public void onCellDataChanged(int row, int cell, int offset) {
            weekRecyclerView.scrollVisibleWithOffset(row, cell, offset);
        }

        @Override
        public MyCellRecyclerView getRecyclerView() {
            return weekRecyclerView;
        }

        @Override
        public void onCellRowSelected(CellAdapter cellAdapter) {
            // The recycler has to keep this adapter, because updateTextSelect and updateItemSelect
            // act on getCellAdapter.
            weekRecyclerView.setCellAdapter(cellAdapter);
            // 刷新选择
            selectCellView(cellAdapter);
        }

        @Override
        public CellAdapter getCellAdapter() {
            return weekRecyclerView.getCellAdapter();
        }

        @Override
        public ScheduleRecordManager getCellListener() {
            // Edits made in the rows are recorded in selectCache. loadLocalData later collects
            // them from there.
            return selectCache;
        }

        @Override
        public void startDrag(RecyclerView.ViewHolder viewHolder) {

        }


        @Override
        public LayoutInflater getInflater() {
            return layoutInflater;
        }

        @Override
        public boolean isAdmin() {
            // Admin and preview users get the same treatment here as in updateGridView.
            return expMode || hasPermission();
        }

        @Override
        public boolean isClickable() {
            // Follows the editMode field, so the value always reflects the most recent setEditMode
            // call.
            return editMode;
        }
    };

    /**
     * 提交修改数据的回调
     */
    BaseResponseCallback submitCallback = new BaseResponseCallback() {
        @Override
        public void onError(Call call, Exception e) {
            onSubmitFailed();
        }

        @Override
        public void onResponse(Object object) {
            handleResponse((BaseResponse) object);
        }

        @Override
        public void onAfter() {
            super.onAfter();
        }

        public void handleResponse(BaseResponse response) {
            // On success the edits are cleared and the week is reloaded. On failure the user is
            // told; selectCache stays intact, so a later submit retries the same rows, unless the
            // week has changed, which loads the new week.
            if (ResponseChecker.isSuccess(response)) {
                // Marks that onDestroy should broadcast the change once the fragment goes away.
                scheduleChanged = true;
                selectCache.clearAllRows();
                loadData();
                if (backListener != null) {
                    ((TextViewListener) backListener).onTextStart();
                }

            } else {
                onSubmitFailed();
            }
        }

        // Shows a toast and keeps the cached edits. It reloads only when a week change started the
        // submit, which lets the new week appear.
        private void onSubmitFailed() {
            ToastUtils.show(activity, "提交失败");
            if (loadAfterSubmit) {
                loadData();
            }
        }
    };
    /**
     * Callback for loading a week's rows. Its local mode and parser decide how the response is
     * turned into rows.
     */
    ScheduleUserCallback scheduleUserCallback = new ScheduleUserCallback() {

        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.show(activity, "加载失败");
            // A failed load shows an empty list, so the previous week's rows are not left on
            // screen.
            showRows(new LinkedList<List<ScheduleRow>>());
        }

        @Override
        public void onResponse(Object object) {
            // Unchecked cast: the parser is expected to produce a list of row lists.
            showRows((List<List<ScheduleRow>>) object);
        }

        @Override
        public boolean isLocalMode() {
            return expMode;
        }

        @Override
        public ScheduleGridBuilder getParser() {
            return scheduleAdapter;
        }

        @Override
        public String getTableName() {
            // Returns the start date of the week now shown, read at call time.
            return startDate;
        }

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public void onAfter() {
            // Stops the pull-to-refresh spinner once a request has finished.
            super.onAfter();
            refreshLayout.setRefreshing(false);
        }

        public void showRows(List<List<ScheduleRow>> rows) {
            // Selection and records are reset before the new rows replace the old ones, so no
            // stale selection points at rows that have been removed.
            resetGrid();
            rowAdapter.setRows(rows);
            Log.e("msg", "response" + rows);
        }
    };

    /**
     * Shows either the refresh layout with the list or the no-data view, never both.
     */
    private void toggleNoData(boolean show) {
        if (show) {
            refreshLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Week number as a decimal string, for example 27 becomes "27".
     */
    public String getWeekText() {
        return currentWeek + "";
    }

    @Override
    public void onRefresh() {
        // A refresh reloads only when the app is not in exp mode, the user is logged in and a group is
        // set. In every other case the spinner is just stopped after one second.
        if (!expMode && !ToastUtils.isTokenEmpty(activity) && !TextUtils.isEmpty(AppPreferences.getGroupId(activity))) {
            // Reloads the week of the last chosen date instead of jumping back to today.
            loadDate(selectedDate);
        } else {
            // The spinner is stopped after one second, because no load will call onAfter.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);
        }

    }

    /**
     * 显示底部编辑布局
     */
    private void showDialog() {
        // isShown is also false when an ancestor is hidden, in which case the panel is made
        // visible and animated again.
        if (!dialogContainer.isShown()) {
            dialogContainer.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.bottom_in_anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            dialogContainer.startAnimation(anim);
        }
    }

    /**
     * 隐藏底部编辑布局
     */
    private void hideDialog() {
        // The views are removed only when the fade ends. The grid is detached then, and the next
        // "action_open" attaches it again.
        if (dialogContainer.isShown()) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dialogContainer.removeAllViews();
                    // and hide
                    dialogContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            dialogContainer.startAnimation(anim);

        }
    }
    //========================LISTENER[END]======================//

    //------------------提供Activity的一些方法[开始]-----------------//

    /**
     * 当前显示的日期字符串
     */
    public String getDateText() {
        // Returns whatever updateDateText last wrote, or the layout's initial text if no week has
        // been reported yet.
        return dateText.getText().toString();
    }

    /**
     * 模拟点击日期标题
     */
    public void clickDateText() {
        // Goes through clickListener, so it opens the week picker only after initData has built
        // it.
        dateText.performClick();
    }

    /**
     * 显示/隐藏日期编辑控件的布局
     */
    public void setEditLayoutVisible(boolean show) {
        dateEditLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置编辑文本的显示/隐藏
     */
    public void setEditTextVisible(boolean show) {
        dateEditText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置编辑文本是否可点击
     */
    public void setEditClickable(boolean clickable) {
        // Passing false removes the listener, so a tap no longer hides the edit layout or notifies
        // backListener.
        dateEditText.setOnClickListener(clickable ? clickListener : null);
    }

    /**
     * 获取编辑控件
     */
    public TextView getEditTextView() {
        return dateEditText;
    }

    private void updateDateText() {
        Logger.logInfo("info", "setTvDate=======> mYear: " + year + " mMonth: " + month + " mWeek: " + currentWeek);
        // Year y, month m and week w are shown as "y年m月 第w周".
        dateText.setText(year + "年" + month + "月 第" + currentWeek + "周");
    }

    /**
     * 监听底部编辑布局的打开/关闭
     */
    ActionBus.ActionListener actionListener = new ActionBus.ActionListener() {

        @Override
        public boolean accepts(String action) {
            // The listener only takes part in the two panel actions that toggleDialog dispatches.
            return "action_open".equals(action) || "action_close".equals(action);
        }

        @Override
        public void update(String action) {
            Logger.logInfo("info", "action: " + action);
            if ("action_open".equals(action)) {
                // The container is emptied first, so it holds at most the one grid view.
                dialogContainer.removeAllViews();
                View v = ActionBus.getInstance().getView();
                if (v == null) {
                    return;
                }
                ViewParent parent = v.getParent();
                // A View can have only one parent, and addView throws IllegalStateException
                // otherwise, so the view is detached from its previous container.
                if (parent != null) {
                    ((ViewGroup) parent).removeView(v);
                }
                dialogContainer.addView(v);
                showDialog();
            } else if ("action_close".equals(action)) {
                // The view stays in the container until hideDialog's fade ends.
                hideDialog();
            }
        }
    };
}
