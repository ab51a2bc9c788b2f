/*
 * Builds the same month statistics table as the older screen, using a chain of three requests that
 * also fetches day labels. loadScheduleData fetches the schedule rows, and scheduleCallback stores
 * them and calls loadStatisticsData. statisticsCallback turns the labels into days with today
 * first, rebuilds the rows to match those days one for one, and sends the statistics request.
 * loadCallback then sets the columns, lines each row's items up with them and binds the table.
 * Each step relies on the statisticsData fields the previous step set, and both startup and a tap
 * on the month title start the chain from the schedule fetch.
 */
package com.melleno.android.fragment.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.ScheduleBean;
import com.melleno.android.bean.ScheduleItemBean;
import com.melleno.android.calendar.util.CalendarUtils;
import com.melleno.android.calendar.week.model.WeekDay;
import com.melleno.android.controller.AdTracker;
import com.melleno.android.dialog.LoadingDialog;
import com.melleno.android.listener.callback.AdErrorListener;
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
public class ScheduleStatisticsFragment1 extends BaseNetFragment {
    private View contentView;

    TextView monthTitle;

    CustomHorizontalView horizontalView;

    CustomVerticalView verticalView;

    CustomHVView hvView;

    /**
     * Display month, 1 to 12. The date-range calls receive month - 1.
     */
    int month;
    int year;
    String monthStart;
    String monthEnd;

    /**
     * 排班表统计所需数据
     */
    StatisticsData statisticsData;
    private AdTracker scheduleLoader;
    LoadingDialog loadingDialog;

    /**
     * 用户ID
     */
    private String userId;

    View.OnClickListener monthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The whole chain restarts here, so rows, days and columns are all rebuilt. The dialog
            // shown here is hidden in loadCallback.
            monthTitle.setText(year + "年" + month + "月");
            if (null != loadingDialog) {
                loadingDialog.show();
            }
            monthStart = CalendarUtils.getMonthStart(year, month - 1);
            monthEnd = CalendarUtils.getMonthEnd(year, month - 1);
            //加载数据
            loadScheduleData(true);
        }
    };

    StatisticsLoadCallback loadCallback = new StatisticsLoadCallback() {
        @Override
        public void loadFinish(List<ScheduleBean> list) {
            // A null result gives no columns, so every row's items become an empty list.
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
        protected ScheduleStatisticsFragment1 getThis() {
            return ScheduleStatisticsFragment1.this;
        }
    };

    /**
     * Matches columns by id. An unmatched item maps to 0, the first column.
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

    private List<StatisticsItem> createItems(int count) {
        List<StatisticsItem> results = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            results.add(new StatisticsItem());
        }
        return results;
    }

    /**
     * Turns day labels into WeekDay objects keeping title and date, then moves the first one dated
     * today to the front. It returns null when ListUtil reports the list empty, and buildItems
     * treats that as having no days. For example, labels dated [1st, 2nd (today), 3rd] become
     * [2nd, 1st, 3rd].
     */
    private List<WeekDay> toWeekDays(List<ScheduleItemBean> items) {
        if (!ListUtil.isNotEmpty(items)) {
            return null;
        }
        List<WeekDay> results = new ArrayList<>();
        int len = items.size();
        for (int i = 0; i < len; i++) {
            WeekDay day = new WeekDay();
            day.title = items.get(i).title;
            day.date = items.get(i).date;

            results.add(day);
        }
        //将今天放到第一位
        boolean isFind = false;
        int index = 0;
        WeekDay result = null;
        for (int i = 0; i < results.size(); i++) {
            if (AppUtils.isToday(context, results.get(i).date)) {
                index = i;
                result = results.get(i);
                isFind = true;
                break;
            }
        }

        if (isFind) {
            results.remove(index);
            results.add(0, result);
        }

        return results;
    }

    ScheduleLoadCallback scheduleCallback = new ScheduleLoadCallback() {
        @Override
        public void loadFinish(List<StatisticsRow> rows) {
            // Rows are stored as fetched. They are reordered and padded only after the labels
            // arrive in statisticsCallback.
            statisticsData.rows = rows;
            //加载统计数据
            loadStatisticsData(true);
        }

        @Override
        protected ScheduleStatisticsFragment1 getThis() {
            return ScheduleStatisticsFragment1.this;
        }
    };

    /**
     * Hold the showLoading value of the latest statistics fetch and the latest schedule fetch.
     */
    boolean statisticsFlag = true;
    boolean scheduleFlag = true;

    /**
     * Returns the first non-null row whose day's date equals date.date. It returns null when
     * nothing matches or the list is empty. Every non-null row must have a day.
     */
    private StatisticsRow findItem(List<StatisticsRow> items, WeekDay date) {
        StatisticsRow result = null;
        if (ListUtil.isNotEmpty(items)) {
            int len = items.size();
            for (int i = 0; i < len; i++) {
                StatisticsRow row = items.get(i);
                if (null == row) {
                    continue;
                }
                WeekDay temp = row.day;
                if (date.date.equals(temp.date)) {
                    result = row;
                    break;
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Makes the rows follow the days one for one, in the same order. With fetched rows, each day
     * reuses the row that has the same date or gets a new blank row, and rows whose date is not
     * among the days are dropped. With no rows but some days, every day gets a blank row. With
     * neither, the result is null. For example, days [2nd, 1st, 3rd] and rows for the 1st and 3rd
     * give [blank 2nd, row 1st, row 3rd].
     */
    private List<StatisticsRow> buildItems(List<StatisticsRow> items) {
        List<StatisticsRow> results;
        if (ListUtil.isNotEmpty(items)) {
            results = new ArrayList<>();
            int len = null == statisticsData.days ? 0 : statisticsData.days.size();
            for (int i = 0; i < len; i++) {
                WeekDay date = statisticsData.days.get(i);
                if (null == date) {
                    continue;
                }
                //查找
                StatisticsRow row = findItem(items, date);
                //未找到则新建
                if (null == row) {
                    row = new StatisticsRow();
                    row.day = date;
                }
                results.add(row);
            }
        } else if (ListUtil.isNotEmpty(statisticsData.days)) {
            results = new ArrayList<>();
            int len = statisticsData.days.size();
            for (int i = 0; i < len; i++) {
                WeekDay date = statisticsData.days.get(i);
                if (null == date) {
                    continue;
                }
                StatisticsRow row = new StatisticsRow();
                row.day = date;
                results.add(row);
            }
        } else {
            results = null;
        }

        return results;
    }

    AdErrorListener statisticsCallback = new AdErrorListener<List<ScheduleItemBean>>() {
        @Override
        public void loadFinish(List<ScheduleItemBean> labels) {
            //构建数据
            statisticsData.days = toWeekDays(labels);
            // Days must be set first, because buildItems reads statisticsData.days.
            statisticsData.rows = buildItems(statisticsData.rows);
            //加载数据
            loadData(false, getUrl());
        }
    };


    /**
     * showLoading is passed straight to the loader.
     */
    private void loadScheduleData(boolean showLoading) {
        scheduleFlag = showLoading;
        scheduleLoader.fetchSchedule(showLoading, userId, scheduleCallback);
    }

    private void loadStatisticsData(boolean showLoading) {
        statisticsFlag = showLoading;
        scheduleLoader.fetchStatistics(showLoading, userId, statisticsCallback);
    }


    /**
     * 填充空数据
     */
    final List<StatisticsRow> fillEmptyItems(List<StatisticsRow> results) {
        // Null or empty rows are returned as they are. Each row gets one blank per column, then
        // each of its items goes to its column index from indexOfItem; a row with no items keeps
        // only blanks. For example, columns [A, B] and items [B] give [blank, B].
        if (ListUtil.isNotEmpty(results)) {
            int len = results.size();
            for (int i = 0; i < len; i++) {
                if (results.get(i) == null) {
                    continue;
                }
                List<StatisticsItem> list = createItems(statisticsData.items.size());
                //填充数据
                List<StatisticsItem> items = results.get(i).items;
                if (ListUtil.isNotEmpty(items)) {
                    int size = items.size();
                    for (int j = 0; j < size; j++) {
                        list.set(indexOfItem(items.get(j)), items.get(j));
                    }
                }
                results.get(i).items = list;
            }
        }


        return results;
    }

    private void initLoadingDialog() {
        if (null == loadingDialog) {
            // Created once. Cancelling it closes the activity.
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
        // No params are passed because getUrl already carries the user and month range. That URL
        // is also the tag.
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
        // Shifted up by one for display; the range below shifts it back.
        month = CalendarUtils.getCurrentMonth() + 1;
        monthTitle.setText(year + "年" + month + "月");

        initLoadingDialog();

        monthStart = CalendarUtils.getMonthStart(year, month - 1);
        monthEnd = CalendarUtils.getMonthEnd(year, month - 1);
        // Only the first step of the chain starts here.
        loadScheduleData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != loadingDialog) {
            loadingDialog.destroy();
            // Nulled so that a later callback or tap skips the destroyed dialog.
            loadingDialog = null;
        }
        if (null != scheduleLoader) {
            scheduleLoader.release();
        }
    }
}
