/*
 * A fragment that shows a month's schedule statistics as a table with a header row, a header
 * column and a body grid. initViews finds the views and pairs each scroll container with its
 * header view; initData then sets the current month, computes that month's start and end date
 * strings, and requests the data. Picking a different month in the month dialog recomputes the
 * range and requests again, because getRequestTag builds the URL from those fields. The callback
 * shows a loading indicator around each request and, on success, fills all three table views.
 */
package com.melleno.android.fragment.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.calendar.util.DateUtils;
import com.melleno.android.data.UserRequests;
import com.melleno.android.dialog.MonthSelectDialog;
import com.melleno.android.net.callback.ScheduleStatisticsCallback;
import com.melleno.android.schedule.statistics.CustomHVView;
import com.melleno.android.schedule.statistics.CustomHorizontalScrollView;
import com.melleno.android.schedule.statistics.CustomHorizontalView;
import com.melleno.android.schedule.statistics.CustomScrollView;
import com.melleno.android.schedule.statistics.CustomVerticalView;
import com.melleno.android.schedule.statistics.StatisticsResponse;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.BaseToolbarLinearLayout;

import okhttp3.Call;
import okhttp3.Request;

public class ScheduleStatisticsNewFragment extends BaseNetFragment {

    /**
     * Built in initViews from the HTTP manager; here it is only used to flush pending URLs in
     * onDestroy.
     */
    private UserRequests dataHelper;

    private View itemTableView;
    private CustomHorizontalView horizontalView;
    private CustomVerticalView verticalView;
    private CustomHVView hvView;

    private TextView dateView;
    private MonthSelectDialog datePicker;

    private String groupId;

    /**
     * Month is kept 1-based for the label; DateUtils calls receive month - 1.
     */
    private int year;
    private int month;

    private String startDate;
    private String endDate;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_schedule_statistics, container, false);
    }

    @Override
    public void initViews() {
        dataHelper = new UserRequests(getHttpManager());
        ((BaseToolbarLinearLayout) findView(R.id.fragment_schedule_statistics_rootView)).resetBackground();

        itemTableView = findView(R.id.at_item_table);
        itemTableView.setVisibility(View.VISIBLE);
        dateView = findView(R.id.fragment_schedule_statistics_date);
        dateView.setOnClickListener(dateClickListener);
        ToastUtils.setCollapsed(dateView);

        CustomHorizontalScrollView mHorizontalScrollView = findView(R.id.subH);
        horizontalView = findView(R.id.topH);
        // Each scroll container is handed its matching header view through setView.
        mHorizontalScrollView.setView(horizontalView);

        CustomScrollView mScrollView = findView(R.id.subV);
        verticalView = findView(R.id.topV);
        mScrollView.setView(verticalView);

        hvView = findView(R.id.chview);
    }

    @Override
    public void initData() {
        setTitle("排班表统计", true);
        groupId = AppPreferences.getGroupId(activity);

        year = DateUtils.getCurrentYear();
        // The +1 turns getCurrentMonth's result into the 1-based month; for example, a result of 0
        // gives month 1, shown in the label, and 0 is passed back to DateUtils on the next lines.
        month = DateUtils.getCurrentMonth() + 1;
        dateView.setText(year + "年" + month + "月");

        // Builds the dialog once, since initDatePicker returns early when datePicker already
        // exists.
        initDatePicker();
        startDate = DateUtils.getMonthStartString(year, month - 1);
        endDate = DateUtils.getMonthEndString(year, month - 1);
        // The first load passes cache false, so the result comes from a fresh request rather than
        // the cache.
        onRequestResult(false, getRequestTag());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling datePicker makes the click listener's null check skip show() after destroy.
        if (datePicker != null) {
            datePicker.release();
            datePicker = null;
        }
        if (dataHelper != null) dataHelper.flushPendingUrls();
    }

    @Override
    public String getRequestUrl() {
        // No fixed URL; onRequestResult passes the tag as the URL instead.
        return null;
    }

    @Override
    public String getRequestTag() {
        // The URL built from the current groupId and month range doubles as the request tag, so
        // each month gets its own tag and cache key.
        return buildUrl(ApiUrls.scheduleUsersStatisticsUrl, getApiService().groupScheduleParams(null, groupId, startDate, endDate));
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
        // The same tag string serves as both the URL and the tag.
        request(3, cache, tag, tag, null, statisticsCallback);
    }

    View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.fragment_schedule_statistics_date: {
                    if (datePicker != null) {
                        datePicker.show();
                        ToastUtils.setExpanded(dateView);
                    }
                }
                break;
            }
        }
    };

    private void initDatePicker() {
        if (datePicker == null) {
            datePicker = new MonthSelectDialog(activity) {
                @Override
                public void onDateSelected(String time, int year, int month) {
                    // Picking the month already shown returns early, so it causes no new request
                    // and the label is left unchanged.
                    if (ScheduleStatisticsNewFragment.this.year == year
                            && ScheduleStatisticsNewFragment.this.month == month)
                        return;
                    ScheduleStatisticsNewFragment.this.year = year;
                    ScheduleStatisticsNewFragment.this.month = month;
                    ScheduleStatisticsNewFragment.this.dateView.setText(time);
                    ToastUtils.setCollapsed(dateView);
                    // The dates must be updated before onRequestResult, because getRequestTag
                    // reads them to build the new URL and tag.
                    startDate = DateUtils.getMonthStartString(ScheduleStatisticsNewFragment.this.year, ScheduleStatisticsNewFragment.this.month - 1);
                    endDate = DateUtils.getMonthEndString(ScheduleStatisticsNewFragment.this.year, ScheduleStatisticsNewFragment.this.month - 1);
                    onRequestResult(false, getRequestTag());
                }

                @Override
                public void onDismissed() {
                    ToastUtils.setCollapsed(dateView);
                }
            };
        }
    }

    ScheduleStatisticsCallback statisticsCallback = new ScheduleStatisticsCallback() {
        @Override
        public void onResponse(Object o) {
            handleResponse((StatisticsResponse) o);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // Paired with the dismiss in onAfter, so the indicator is hidden whether the request
            // succeeds or fails.
            getLoadingHelper().show();
        }

        // Errors show a message here; the loading indicator is still dismissed in onAfter.
        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.show(activity, "统计数据加载失败");
        }

        @Override
        public void onAfter() {
            super.onAfter();
            getLoadingHelper().dismiss();
        }

        public void handleResponse(StatisticsResponse response) {
            // The error is shown first; the views are only updated on success, so a failed
            // response leaves the previous month's table on screen.
            ResponseChecker.showError(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                horizontalView.setData(response.scheduleNames);
                verticalView.setData(response.titles);
                // The body grid gets the whole response, while the headers get only the schedule
                // names and the titles.
                hvView.setData(response);
            }
        }
    };

}
