/*
 * Shows a group's shifts either as a row of square 66dp cells or as a vertical list of 50dp rows,
 * and loads those shifts through UserRequests. Callers set the mode flags, the click listener and
 * the enclosing FrameLayout first, then call setData or loadData. setData picks the layout from
 * the flags and resizes the FrameLayout to match. Each cell it builds is also stored in a map by
 * shift name, so clearSelection and the getters can reach it. loadCallback feeds results back into
 * setData, while refreshCallback only passes them on to a GridScheduleListCallback.
 */
package com.melleno.android.newschedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.calendar.view.ScheduleVerticalSelectItemView;
import com.melleno.android.data.UserRequests;
import com.melleno.android.net.callback.ScheduleListCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyScheduleLinearGridView extends LinearLayout {

    /**
     * Both maps are keyed by shift name, so when two shifts share a name only the view built last
     * can be found by lookup.
     */
    private Map<String, MyGridTextView> gridTextViews = new HashMap<>();
    private Map<String, ScheduleVerticalSelectItemView> verticalItemViews = new HashMap<>();

    private List<Shift> data;

    private boolean isAdmin;
    private boolean scheduleMonth;
    private boolean expMode;
    /**
     * Read only when each cell is created, so it must be set before setData; changing it later
     * does not reach cells already built.
     */
    private View.OnClickListener clickListener;
    private FrameLayout frameLayout;
    /**
     * Only addVerticalItems sets this, so it stays zero until the vertical layout has been built
     * once.
     */
    private int itemCount;
    public final int maxVisibleItems = 4;
    public final int itemHeightDp = 50;//dp

    private LayoutInflater inflater;

    public MyScheduleLinearGridView(Context context) {
        super(context);
        init();
    }

    public MyScheduleLinearGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyScheduleLinearGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
    }

    public void setScheduleMonth(boolean isMonth) {
        scheduleMonth = isMonth;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
        // The maps are emptied but no child views are removed, so the getters return null until
        // setData receives a different list and rebuilds.
        gridTextViews.clear();
        verticalItemViews.clear();
    }

    public void setExpMode(boolean isExp) {
        this.expMode = isExp;
    }

    public void setData(List<Shift> data) {
        // Lists are compared by identity: passing the same list object again, even after editing
        // it, keeps the current views.
        if (this.data == data) {//同一批数据跳过
            return;
        }
        this.data = data;
        removeAllViews();

        if (this.data == null) {
            this.data = new ArrayList<>();
        }

        // Only a regular member in week view gets the vertical list; experience mode, admin or
        // month view all use the grid.
        if (!expMode && !isAdmin && !scheduleMonth) {
            addVerticalItems(this.data);
        } else {
            addGridItems(this.data, scheduleMonth);
        }
    }

    private void addGridItems(List<Shift> data, boolean isSchedule) {
        setHLayoutParams(frameLayout);
        // Cells are added when the list has items, or for a non-admin in month view even when it
        // is empty, in which case nothing is added. Any other empty list (an admin, or week view)
        // shows just the manager cell, even in experience mode.
        if ((!isAdmin && isSchedule) || !this.data.isEmpty()) {
            for (Shift one : data) {
                MyGridTextView itemView = createGridTextView(one);
                gridTextViews.put(one.name, itemView);
                addView(itemView, buildCellLayoutParams(itemView));
            }

            // The trailing manager cell appears outside experience mode, for admins in any view
            // and for anyone in week view.
            if (!expMode && (isAdmin || !isSchedule)) {
                View addView = createManagerView();
                addView(addView, buildCellLayoutParams(addView));
            }
        } else {
            View addView = createManagerView();
            addView(addView, buildCellLayoutParams(addView));
        }
    }

    public void setFrameLayout(FrameLayout layout) {
        frameLayout = layout;
    }

    private void setVLayoutParams(FrameLayout layout) {
        if (layout == null) {
            return;
        }
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getVHeight()));
    }

    private int getVHeight() {
        // Caps the height at four rows of 50dp before the pixel conversion: 3 items give 150dp, 6
        // items give 200dp.
        int height = itemCount <= maxVisibleItems ? (itemCount * itemHeightDp) : (maxVisibleItems * itemHeightDp);
        return ScreenUtils.dpToPx(getResources(), height);
    }

    /**
     * 设置单个trial view的布局参数
     * 主要是大小
     */
    private LayoutParams buildCellLayoutParams(View view) {
        int h = getHHeight();
        // The cast works because cells are inflated with this view as parent, which gives them
        // LinearLayout params. The params object is changed in place, making each cell a centered
        // 66dp square.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.width = h;
        params.height = h;
        params.gravity = Gravity.CENTER;
        return params;
    }

    private void setHLayoutParams(FrameLayout layout) {
        if (layout == null) {
            return;
        }
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHHeight()));
    }

    private int getHHeight() {
        return ScreenUtils.dpToPx(getResources(), 66.0F);
    }

    public int getFrameLayoutHeight() {
        // Must stay in step with the branch in setData.
        return (expMode || isAdmin || scheduleMonth) ? getHHeight() : getVHeight();
    }

    private void addVerticalItems(List<Shift> data) {
        itemCount = data.size();
        for (Shift item : data) {
            ScheduleVerticalSelectItemView itemView = createVerticalItemView(item);
            verticalItemViews.put(item.name, itemView);
            addView(itemView);
        }
        setVLayoutParams(frameLayout);
    }

    private ScheduleVerticalSelectItemView createVerticalItemView(Shift Shift) {
        // Inflated without a parent, so the params below are set by hand: full width, 50dp tall.
        ScheduleVerticalSelectItemView itemView = (ScheduleVerticalSelectItemView) inflater.inflate(R.layout.item_schedule_week_vertical_select, null);
        int h = ScreenUtils.dpToPx(getResources(), 50.0F);
        itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, h));
        itemView.setData(Shift);
        itemView.setItemClickListener(clickListener);
        return itemView;
    }

    public void clearSelection() {
        if (data == null) {
            return;
        }
        // Uses the map that matches the layout setData chose, looking up each shift in data by
        // name.
        if (expMode || isAdmin || scheduleMonth) {// 有背景色
            for (Shift Shift : data) {
                MyGridTextView itemView = getGridTextView(Shift.name);
                itemView.setBgDraw(false);
            }
        } else {// 选择
            for (Shift Shift : data) {
                ScheduleVerticalSelectItemView itemView = getVerticalItemView(Shift.name);
                itemView.setSelect(false);
            }
        }
    }

    public MyGridTextView getGridTextView(String name) {
        return gridTextViews.get(name);
    }

    public ScheduleVerticalSelectItemView getVerticalItemView(String name) {
        return verticalItemViews.get(name);
    }

    public void setGridTextViewOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    private MyGridTextView createGridTextView(Shift item) {
        MyGridTextView tv = (MyGridTextView) inflater.inflate(R.layout.item_cell_grid_tv, this, false);
        tv.setData(item);
        tv.setOnClickListener(clickListener);
        tv.setBgDraw(false);
        return tv;
    }

    private View createManagerView() {
        View addView = inflater.inflate(R.layout.item_cell_manager_tv, this, false);

        addView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openManager(getContext(), true, AppPreferences.getGroupId(getContext())); //跳去“管理班次”界面
            }
        });
        return addView;
    }

    public void loadData() {
        requestData(false);
    }

    private boolean refreshing;

    private void requestData(boolean fromCache) {
        // In experience mode the list comes from the callback's own fromResponse with no response
        // and is delivered at once on this thread. Any exception is printed and nothing else
        // happens.
        if (expMode) {//体验模式
            try {
                List<Shift> trials = loadCallback.fromResponse((Response) null);
                loadCallback.onResponse(trials);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        // Outside experience mode, scheduleManager must already be set through
        // setLoadScheduleManager. refreshing records whether the cached path was requested;
        // loadData always passes false.
        refreshing = fromCache;
        scheduleManager.loadGroupSchedules(fromCache, AppPreferences.getGroupId(getContext()), loadCallback);
    }

    private UserRequests scheduleManager;

    public void setLoadScheduleManager(UserRequests manager) {
        this.scheduleManager = manager;
    }

    ScheduleListCallback loadCallback = new ScheduleListCallback() {
        @Override
        public void onResponse(Object shifts) {
            handleItems((List<Shift>) shifts);
        }

        @Override
        public boolean isExperienceMode() {
            return ExpModeConfig.experienceMode;
        }

        @Override
        public boolean ignoreError() {
            // Together with the empty onError below, a failed load leaves the current views as
            // they are.
            return true;
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        private void handleItems(List<Shift> shifts) {
            boolean isAdmin = MyScheduleLinearGridView.this.isAdmin;
            // The toast shows only for a non-admin when both the new result and the current data
            // are empty. The result still goes to setData, which turns null into an empty list.
            if (!isAdmin && !ListUtil.isNotEmpty(shifts)) {
                if (!ListUtil.isNotEmpty(data))
                    ToastUtils.show(getContext(), "暂无班次，请联系管理员");
            }
            setData(shifts);
        }
    };

    ScheduleListCallback refreshCallback = new ScheduleListCallback() {
        @Override
        public void onResponse(Object shifts) {
            handleItems((List<Shift>) shifts);
        }

        @Override
        public boolean isExperienceMode() {
            return ExpModeConfig.experienceMode;
        }

        @Override
        public boolean ignoreError() {
            return true;
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        // Leaves this view untouched; the list reaches the listener only when one is registered,
        // and is dropped otherwise.
        private void handleItems(List<Shift> shifts) {
            if (scheduleListCallback != null) {
                scheduleListCallback.onLoaded(shifts);
            }
        }
    };



    /**
     * Needs scheduleManager set; it uses refreshCallback, so the result is handed out without
     * rebuilding this view.
     */
    public void refreshData() {
        scheduleManager.loadGroupSchedules(false, AppPreferences.getGroupId(getContext()), refreshCallback);
    }

    public interface GridScheduleListCallback {
        void onLoaded(List<Shift> shifts);
    }

    private GridScheduleListCallback scheduleListCallback;

    public void setOnScheduleListCallback(GridScheduleListCallback listCallback) {
        this.scheduleListCallback = listCallback;
    }


}
