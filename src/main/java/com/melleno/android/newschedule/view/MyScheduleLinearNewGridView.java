/*
 * Shows a group's shifts as one row of square cells, with an optional manager cell, and loads the
 * shifts through UserRequests. setData and setIsAdmin both rebuild the row through addCells.
 * addCells also fixes the enclosing FrameLayout at 66dp and records each cell in a map by shift
 * name for clearSelection and getGridTextView. Cells are sized from a padding dimension read in
 * init, so neighbours are spaced by a left margin and the last cell also gets a right margin.
 * loadCallback feeds results into setData; refreshCallback only passes them on to a
 * NewGridScheduleListCallback.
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

public class MyScheduleLinearNewGridView extends LinearLayout {

    private Map<String, MyGridTextView> gridTextViews = new HashMap<>();

    private List<Shift> data;

    private boolean isAdmin;
    private boolean expMode;
    private FrameLayout frameLayout;
    /**
     * Pixel size of the fragment_padding_top dimension, used both to shrink each cell and as its
     * margins.
     */
    private int padding;

    public final int cellSize = 50;//dp

    private LayoutInflater inflater;
    private UserRequests scheduleManager;
    /**
     * Read only when a cell is created, so it must be set before the row is built.
     */
    private View.OnClickListener clickListener;

    public MyScheduleLinearNewGridView(Context context) {
        super(context);
        init();
    }

    public MyScheduleLinearNewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyScheduleLinearNewGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        padding = getResources().getDimensionPixelSize(R.dimen.fragment_padding_top);
    }

    /**
     * Month mode has no effect here; the row is laid out the same way.
     */
    public void setScheduleMonth(boolean isMonth) {
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
        gridTextViews.clear();
        // Unlike setData, this rebuilds at once from the current list whenever one has been set,
        // so the manager cell follows the new role.
        if (data != null) {
            removeAllViews();
            addCells(data);
        }
    }

    public void setExpMode(boolean isExp) {
        this.expMode = isExp;
    }

    public void setData(List<Shift> data) {
        // Lists are compared by identity, so passing the same list object again keeps the current
        // cells.
        if (this.data == data) {//同一批数据跳过
            return;
        }
        this.data = data;
        removeAllViews();

        if (this.data == null) {
            this.data = new ArrayList<>();
        }

        addCells(this.data);
    }

    private void addCells(List<Shift> data) {
        final int size = data.size();
        // An admin with no shifts sees only the manager cell, which then counts as last and gets
        // the right margin.
        final boolean onlyShowAdd = isAdmin && this.data.isEmpty();

        int index = 0;
        setHLayoutParams(frameLayout);

        if (onlyShowAdd) {
            View addView = createManagerView();
            addView(addView, buildCellLayoutParams(addView, true));
            return;
        }

        // Otherwise admins outside experience mode get the manager cell first, at the left, and it
        // is never marked last.
        if (!expMode && isAdmin) {
            View addView = createManagerView();
            addView(addView, buildCellLayoutParams(addView, false));
        }

        for (Shift one : data) {
            MyGridTextView itemView = createGridTextView(one);
            gridTextViews.put(one.name, itemView);

            // index counts the cells added so far: with 3 shifts it becomes 1, 2 and 3, and only
            // the third, equal to size, gets the right margin.
            if (++index == size) {
                addView(itemView, buildCellLayoutParams(itemView, true));
            } else {
                addView(itemView, buildCellLayoutParams(itemView, false));
            }

        }
    }

    public void setFrameLayout(FrameLayout layout) {
        frameLayout = layout;
    }

    /**
     * 设置单个trial view的布局参数
     * 主要是大小
     */
    private LayoutParams buildCellLayoutParams(View view, boolean last) {
        int h = getHHeight();
        int w = h;
        // The cast works because cells are inflated with this view as parent, and the params are
        // changed in place. Each slot spans 66dp overall: if 66dp is 198px and padding is 30px,
        // the cell is 168px square after a 30px left margin.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.width = w - padding;
        params.height = w - padding;
        params.gravity = Gravity.CENTER;
        params.leftMargin = padding;//左边边距
        if (last) {
            params.rightMargin = padding;//右边边距
        }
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
        // Always the fixed row height, which matches what addCells sets on the FrameLayout.
        return getHHeight();
    }

    public void clearSelection() {
        if (data == null) {
            return;
        }
        // Each shift is looked up by name in the map filled by addCells.
        for (Shift Shift : data) {
            MyGridTextView itemView = getGridTextView(Shift.name);
            itemView.setBgDraw(false);
        }
    }

    public MyGridTextView getGridTextView(String name) {
        return gridTextViews.get(name);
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
        // and is delivered at once. Any exception is printed and the method returns.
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
        // setLoadScheduleManager; loadData always passes false.
        refreshing = fromCache;
        scheduleManager.loadGroupSchedules(fromCache, AppPreferences.getGroupId(getContext()), loadCallback);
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
        public boolean isCompact() {
            return true;
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        private void handleItems(List<Shift> shifts) {
            boolean isAdmin = MyScheduleLinearNewGridView.this.isAdmin;
            // The toast shows only for a non-admin when both the new result and the current data
            // are empty. The result still goes to setData, where null becomes an empty list.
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
        public boolean isCompact() {
            return true;
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        // Leaves this view untouched; the list reaches the listener only when one is registered.
        private void handleItems(List<Shift> shifts) {
            if (scheduleListCallback != null) {
                scheduleListCallback.onLoaded(shifts);
            }
        }
    };

    /**
     * Needs scheduleManager set; the result goes to refreshCallback and does not rebuild this row.
     */
    public void refreshData() {
        scheduleManager.loadGroupSchedules(false, AppPreferences.getGroupId(getContext()), refreshCallback);
    }

    public void setLoadScheduleManager(UserRequests manager) {
        this.scheduleManager = manager;
    }

    public interface NewGridScheduleListCallback {
        void onLoaded(List<Shift> shifts);
    }

    private NewGridScheduleListCallback scheduleListCallback;

    public void setOnScheduleListCallback(NewGridScheduleListCallback listCallback) {
        this.scheduleListCallback = listCallback;
    }

}
