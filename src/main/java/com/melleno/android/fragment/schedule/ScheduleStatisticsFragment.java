/*
 * Builds a statistics table for one month, with days as rows and server items as columns.
 * startLoad fetches the schedule rows, moves today's row first and copies the days out.
 * scheduleCallback then sends the statistics request. loadCallback turns that result into columns,
 * lines each row's items up with those columns and binds the result to the horizontal and vertical
 * views. The statistics request is only sent from scheduleCallback, so rows are already in
 * statisticsData when loadCallback aligns them. Tapping the month title repeats only the
 * statistics request.
 */
package com.melleno.android.fragment.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.ScheduleBean;
import com.melleno.android.calendar.util.CalendarUtils;
import com.melleno.android.calendar.week.model.WeekDay;
import com.melleno.android.controller.AdTracker;
import com.melleno.android.dialog.LoadingDialog;
import com.melleno.android.listener.callback.ScheduleLoadCallback;
import com.melleno.android.listener.callback.StatisticsLoadCallback;
import com.melleno.android.schedule.statistics.CustomHVView;
import com.melleno.android.schedule.statistics.CustomHorizontalScrollView;
import com.melleno.android.schedule.statistics.CustomHorizontalView;
import com.melleno.android.schedule.statistics.CustomScrollView;
import com.melleno.android.schedule.statistics.CustomVerticalView;
import com.melleno.android.schedule.statistics.StatisticsData;
import com.melleno.android.schedule.statistics.StatisticsItem;
import com.melleno.android.schedule.statistics.StatisticsRow;
import com.melleno.android.util.AppUtils;
import com.melleno.android.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 排班表统计
 */
@Deprecated
public class ScheduleStatisticsFragment extends BaseNetFragment {
    private View contentView;

    TextView monthTitle;

    CustomHorizontalView horizontalView;

    CustomVerticalView verticalView;

    CustomHVView hvView;

    /**
     * Display month, 1 to 12. Every date-range call passes month - 1, which is the value
     * getCurrentMonth returned.
     */
    int month;
    int year;
    String monthStart;
    String monthEnd;
    /**
     * Shared result holder, created in initView. Rows and days come from the schedule fetch; items
     * come from the statistics request.
     */
    StatisticsData statisticsData;
    private AdTracker scheduleLoader;
    LoadingDialog loadingDialog;
    private String userId;

    View.OnClickListener monthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the statistics request is repeated. Rows and days from the earlier schedule
            // fetch are reused and lined up again with the new columns.
            monthTitle.setText(year + "年" + month + "月");
            if (null != loadingDialog) {
                loadingDialog.show();
            }
            monthStart = CalendarUtils.getMonthStart(year, month - 1);
            monthEnd = CalendarUtils.getMonthEnd(year, month - 1);
            loadData(true, getUrl());
        }
    };

    StatisticsLoadCallback loadCallback = new StatisticsLoadCallback() {
        @Override
        public void loadFinish(List<ScheduleBean> list) {
            // A null result gives no columns, and fillEmptyItems then gives every row an empty
            // item list.
            statisticsData.items = null == list ? new ArrayList<StatisticsItem>() : toStatisticsItems(list);
            statisticsData.rows = fillEmptyItems(statisticsData.rows);
            //构建表格
            horizontalView.bindData(statisticsData);
            verticalView.bindData(statisticsData);
            // Ends the loading that a tap on the month title shows.
            if (null != loadingDialog) {
                loadingDialog.hide();
            }
        }

        @Override
        protected ScheduleStatisticsFragment getThis() {
            return ScheduleStatisticsFragment.this;
        }
    };

    /**
     * Searches the current columns one by one for a matching id. An item with no matching column
     * maps to 0, so it lands in the first column.
     */
    private int indexOfItem(StatisticsItem item) {
        int len = statisticsData.items.size();
        for (int i = 0; i < len; i++) {
            if (statisticsData.items.get(i).id.equals(item.id)) {
                return i;
            }
        }
        return 0;
    }

    private List<StatisticsItem> toStatisticsItems(List<ScheduleBean> items) {
        List<StatisticsItem> results = new ArrayList<>();
        int len = items.size();
        for (int i = 0; i < len; i++) {
            StatisticsItem item = new StatisticsItem();
            item.id = items.get(i).id;
            item.name = items.get(i).name;
            results.add(item);
        }
        return results;
    }

    /**
     * One blank item per column. fillEmptyItems overwrites a blank wherever a row has data for
     * that column.
     */
    private List<StatisticsItem> createItems(int count) {
        List<StatisticsItem> results = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            results.add(new StatisticsItem());
        }
        return results;
    }

    ScheduleLoadCallback scheduleCallback = new ScheduleLoadCallback() {
        @Override
        public void loadFinish(List<StatisticsRow> rows) {
            //构建数据
            statisticsData.rows = moveToFirst(rows);
            // Days are copied after the reorder, so the day list also starts with today.
            statisticsData.days = extractDays(statisticsData.rows);

            //加载数据
            loadData(true, getUrl());
        }

        @Override
        protected ScheduleStatisticsFragment getThis() {
            return ScheduleStatisticsFragment.this;
        }
    };

    private void loadSchedule() {
        scheduleLoader.fetchSchedule(true, userId, scheduleCallback);
    }

    /**
     * 将当天置于第1位
     */
    private List<StatisticsRow> moveToFirst(List<StatisticsRow> results) {
        //找到今天的位置
        boolean isFind = false;
        int todayIndex = 0;
        StatisticsRow item = null;
        // Takes the first row whose day is today, and needs every row and its day to be non-null.
        // For example, [Mon, Tue (today), Wed] becomes [Tue, Mon, Wed]. With no match the list is
        // returned untouched. The list passed in is changed in place.
        for (int i = 0; i < results.size(); i++) {
            WeekDay calendarDate = results.get(i).day;
            if (AppUtils.isToday(context, calendarDate.date)) {
                todayIndex = i;
                item = results.get(i);
                isFind = true;
                break;
            }
        }

        if (isFind) {
            //删除今天
            results.remove(todayIndex);
            //添加到第一位
            results.add(0, item);
        }
        return results;
    }

    /**
     * 提取日期到单独列表中
     */
    final List<WeekDay> extractDays(List<StatisticsRow> results) {
        // Null rows and rows without a day are skipped, so the day list can be shorter than the
        // row list.
        List<WeekDay> days = new ArrayList<>();
        int len = results.size();
        for (int i = 0; i < len; i++) {
            if (null != results.get(i) && null != results.get(i).day) {
                days.add(results.get(i).day);
            }
        }
        return days;
    }

    /**
     * 填充空数据
     */
    final List<StatisticsRow> fillEmptyItems(List<StatisticsRow> results) {
        // Replaces each non-null row's items with a list sized to the columns, putting each item
        // at its column's index. For example, columns [A, B, C] and row items [C, X] give [X,
        // blank, C], because X has no column and indexOfItem returns 0. The rows list is changed
        // in place and returned.
        int len = results.size();
        for (int i = 0; i < len; i++) {
            if (results.get(i) == null) {
                continue;
            }
            List<StatisticsItem> list = createItems(statisticsData.items.size());
            //填充数据
            List<StatisticsItem> items = results.get(i).items;
            int size = items.size();
            // With no columns the inner loop does not run, so the row ends up with an empty list.
            for (int j = 0; j < size && !list.isEmpty(); j++) {
                list.set(indexOfItem(items.get(j)), items.get(j));
            }
            results.get(i).items = list;
        }
        return results;
    }

    private void initLoadingDialog() {
        // Created once. Cancelling it closes the activity.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(context) {
                @Override
                public void onCancel() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            };
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.schedule_fragment_statistics, container, false);
    }

    public void loadData(boolean isRefresh, String tag) {
        // No params are passed because getUrl already puts the user and month range into the URL.
        // That same URL is the request tag.
        sendRequest(3, isRefresh, tag, tag, null, loadCallback);
    }

    public String getUrl() {
        return netHelper.buildUrl(ApiUrls.SCHEDULE_STATISTICS,
                getParamsBuilder().statisticsParams(null, userId, monthStart, monthEnd));
    }

    @Override
    public void initView() {
        scheduleLoader = new AdTracker(netHelper);
        contentView = findView(R.id.statistics_content);
        contentView.setVisibility(View.VISIBLE);

        monthTitle = findView(R.id.month_tv);
        monthTitle.setOnClickListener(monthClickListener);

        CustomHorizontalScrollView hScroll = findView(R.id.h_scroll_view);
        horizontalView = findView(R.id.horizontal_view);
        hScroll.setView(horizontalView);

        CustomScrollView scrollView = findView(R.id.v_scroll_view);
        verticalView = findView(R.id.vertical_view);
        scrollView.setView(verticalView);

        hvView = findView(R.id.hv_view);

        statisticsData = new StatisticsData();
    }

    @Override
    public void startLoad() {
        setTitle("排班表统计", true);

        userId = DeviceUtils.getUserId(context);
        year = CalendarUtils.getCurrentYear();
        // getCurrentMonth is shifted up by one for display here, and shifted back for the range
        // below.
        month = CalendarUtils.getCurrentMonth() + 1;
        monthTitle.setText(year + "年" + month + "月");

        initLoadingDialog();

        monthStart = CalendarUtils.getMonthStart(year, month - 1);
        monthEnd = CalendarUtils.getMonthEnd(year, month - 1);
        // Only the schedule fetch starts here; the statistics request follows from
        // scheduleCallback.
        loadSchedule();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != loadingDialog) {
            loadingDialog.destroy();
            // Nulled after destroy, so a later loadCallback or tap skips the dialog.
            loadingDialog = null;
        }
        if (null != scheduleLoader) {
            scheduleLoader.release();
        }
    }
}
