/*
 * Shows a vertically scrolling list of schedule entries, of which the user may pick at most two.
 * loadData asks UserRequests for the current group's schedules. The callback passes the list to
 * setShowData, which inflates one row per entry, maps each id to its position, and sizes the view
 * to at most four rows. Taps on rows toggle selection and keep selectedItems in tap order, then
 * notifySelectChanged sends joined name, id and color strings to the listener. setSelectVal
 * rebuilds a selection from a cell's comma-joined ids without notifying. setLoadScheduleManager
 * must be called before refresh, and the layout's first child must be a LinearLayout.
 */
package com.melleno.android.calendar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.bean.ListContentBean;
import com.melleno.android.bean.ScheduleItem;
import com.melleno.android.calendar.listener.ItemClickListener;
import com.melleno.android.calendar.week.model.CellData;
import com.melleno.android.data.UserRequests;
import com.melleno.android.net.callback.CachingParseCallback;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ScheduleVerticalSelectView extends ScrollView {

    /**
     * 最多选证2项
     */
    private final int MAX_SELECT_COUNT = 2;
    /**
     * The first child of this ScrollView, set in onFinishInflate. Rows are added to it, and it is
     * the view that slides in.
     */
    private LinearLayout container;
    private LayoutInflater inflater;
    private List<ScheduleVerticalSelectItemView> items;
    private List<ScheduleVerticalSelectItemView> selectedItems;
    private StringBuilder selectedIdBuilder, selectedNameBuilder, selectedTextBuilder;
    /**
     * Maps a schedule id to its index in items. It is null after an empty or null list, so
     * setSelectVal then selects nothing.
     */
    private Map<String, Integer> mIndexMap;
    /**
     * The row count of the last non-empty list. Both height calculations read it.
     */
    private int itemCount;
    /**
     * True while a reload request is pending. It tells the callback to make one follow-up request
     * with reload false.
     */
    private boolean refreshing;
    private UserRequests scheduleManager;
    private ItemClickListener selectListener;
    /**
     * The pixel height computed by getViewHeight. Once it is positive it is returned as is, even
     * if itemCount changes later.
     */
    private int cachedViewHeight;

    /**
     * 显示最大排数
     */
    public final int maxVisibleRows = 4;
    /**
     * Row height in dp, converted to pixels with ScreenUtils.dpToPx wherever it is used.
     */
    public final int itemHeight = 50;

    /**
     * Only the (Context, AttributeSet) constructor exists, so the view is built from XML.
     */
    public ScheduleVerticalSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With no child in the layout, container stays null.
        if (getChildCount() > 0) {
            container = (LinearLayout) getChildAt(0);
        }
    }

    private void initViews() {
        inflater = LayoutInflater.from(getContext());
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        selectedIdBuilder = new StringBuilder();
        selectedNameBuilder = new StringBuilder();
        selectedTextBuilder = new StringBuilder();
    }

    /**
     * Shows all rows up to four, then scrolls. For example, 3 items give 150dp and 6 items give 4
     * × 50 = 200dp, each converted to pixels. With zero items the result is 0, which is not
     * cached, so it is recomputed on the next call.
     */
    public int getViewHeight() {
        if (cachedViewHeight > 0) {
            return cachedViewHeight;
        }

        int itemHeight = ScreenUtils.dpToPx(getResources(), this.itemHeight);
        if (itemCount <= maxVisibleRows) {
            cachedViewHeight = itemCount * itemHeight;
        } else {
            cachedViewHeight = maxVisibleRows * itemHeight;
        }

        return cachedViewHeight;
    }

    /**
     * Uses the same four-row rule as getViewHeight, but multiplies in dp before converting. It
     * replaces this view's layout params with FrameLayout params of that height and full width.
     */
    private void updateLayoutHeight() {
        int height = (itemCount <= maxVisibleRows) ? (itemCount * itemHeight) : (maxVisibleRows * itemHeight);
        int heightPx = ScreenUtils.dpToPx(getResources(), height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, heightPx);
        setLayoutParams(params);
    }

    /**
     * The row is inflated without a parent, so its LinearLayout params are set here to give it the
     * fixed row height. Every row shares the one tap handler.
     */
    private ScheduleVerticalSelectItemView createItemView(ScheduleItem schedule) {
        ScheduleVerticalSelectItemView itemView = (ScheduleVerticalSelectItemView) inflater.inflate(R.layout
                .item_schedule_week_vertical_select, null);
        int height = ScreenUtils.dpToPx(getResources(), itemHeight);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        itemView.setLayoutParams(params);
        itemView.setData(schedule);
        itemView.setItemClickListener(itemClickListener);
        return itemView;
    }

    /**
     * Toggles the tapped row. Deselecting removes it from selectedItems. Selecting while two are
     * already chosen shows a toast and returns without notifying. For example, with A and B
     * chosen, tapping C changes nothing; tapping A leaves [B], and the listener gets B's strings.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ScheduleVerticalSelectItemView item = (ScheduleVerticalSelectItemView) v;
            if (item.isItemSelected()) {
                item.setSelect(false);
                if (selectedItems.size() > 0) {
                    selectedItems.remove(item);
                }
            } else {
                if (selectedItems.size() == MAX_SELECT_COUNT) {
                    ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string
                            .schedule_week_most_select_2_item));
                    return;
                }
                item.setSelect(true);
                selectedItems.add(item);
            }
            notifySelectChanged();
        }
    };

    /**
     * Rebuilds every row from the list and resets selection to rows already marked selected. With
     * duplicate ids the map keeps the later index.
     */
    public void setShowData(List<ScheduleItem> list) {
        container.removeAllViews();
        mIndexMap = null;
        if (ListUtil.isNotEmpty(list)) {
            mIndexMap = new HashMap<>();
            itemCount = list.size();
            items.clear();
            selectedItems.clear();
            for (int i = 0; i < itemCount; i++) {
                mIndexMap.put(list.get(i).id, i);
                ScheduleVerticalSelectItemView itemView = createItemView(list.get(i));
                container.addView(itemView);
                items.add(itemView);
                if (itemView.isItemSelected()) {
                    selectedItems.add(itemView);
                }
            }
        }

        // Runs for empty input too, using whatever itemCount holds.
        updateLayoutHeight();
    }

    /**
     * 手动刷新它的内容
     */
    public void refresh() {
        loadData(true);
    }

    /**
     * The group id is read from AppPreferences on each call.
     */
    private void loadData(boolean reload) {
        refreshing = reload;
        scheduleManager.loadGroupSchedules(reload, AppPreferences.getGroupId(getContext()), loadCallback);
    }

    CachingParseCallback loadCallback = new CachingParseCallback() {
        @Override
        public void onResponse(Object response) {
            onLoaded((ListContentBean) response);
        }

        // An invalid response leaves the rows untouched. A valid but empty list shows a toast and
        // clears the rows.
        public void onLoaded(ListContentBean response) {
            if (ResponseChecker.isValid(response)) {
                if (!ListUtil.isNotEmpty(response.items)) {
                    ToastUtils.showToast(getContext(), "暂无班次信息，请联系管理员增加班次");
                }
                setShowData(response.items);
            }

            // After a reload response, one more request runs with reload false. loadData sets
            // refreshing to false first, so the chain stops there.
            if (refreshing) {
                loadData(false);
            }
        }

        @Override
        public boolean isCacheEnabled() {
            return true;
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    public void setLoadScheduleManager(UserRequests scheduleManager) {
        this.scheduleManager = scheduleManager;
    }

    private void notifySelectChanged() {
        int size = selectedItems.size();
        // Builders are emptied on each change and refilled in tap order: names joined with "-",
        // ids with "," and colors with "-"; the listener gets them as names, ids, colors, as from
        // ScheduleHorizontalSelectView.
        selectedIdBuilder.delete(0, selectedIdBuilder.length());
        selectedNameBuilder.delete(0, selectedNameBuilder.length());
        selectedTextBuilder.delete(0, selectedTextBuilder.length());
        // For example, choosing Early (id 3, color #F00) and then Late (id 7, color #00F) gives
        // "Early-Late", "3,7" and "#F00-#00F".
        for (int i = 0; i < size; i++) {
            ScheduleItem schedule = selectedItems.get(i).scheduleItem;
            if (i > 0) {
                selectedNameBuilder.append("-");
                selectedIdBuilder.append(",");
                selectedTextBuilder.append("-");
            }
            selectedNameBuilder.append(schedule.name);
            selectedIdBuilder.append(schedule.id);
            selectedTextBuilder.append(schedule.color);
        }

        if (selectListener != null) {
            selectListener.onItemSelected(selectedNameBuilder.toString(), selectedIdBuilder.toString(), selectedTextBuilder.toString());
        }
    }

    public void setIOnScheduleSelectListener(ItemClickListener listener) {
        this.selectListener = listener;
    }

    /**
     * Clears the old selection, then marks the rows whose ids the cell holds. The listener is not
     * called. One id is looked up whole and two ids are each looked up. Three or more ids select
     * nothing. For example, "3,7" selects both rows if both ids are mapped; an unmapped id is
     * skipped.
     */
    public void setSelectVal(CellData cell) {
        selectedItems.clear();
        clearSelection();

        if (cell == null || TextUtils.isEmpty(cell.scheduleId)) {
            return;
        }

        String[] scheduleIds = cell.scheduleId.split(",");
        int length = scheduleIds.length;
        switch (length) {
            case 1:
                if (mIndexMap != null && mIndexMap.get(cell.scheduleId) != null) {
                    int index = mIndexMap.get(cell.scheduleId);
                    if (index >= 0) {
                        ScheduleVerticalSelectItemView item = items.get(index);
                        item.setSelect(true);
                        selectedItems.add(item);
                    }
                }
                break;
            case 2:
                for (int i = 0; i < length; i++) {
                    String scheduleId = scheduleIds[i];
                    if (mIndexMap != null && mIndexMap.get(scheduleId) != null) {
                        int index = mIndexMap.get(scheduleId);
                        if (index >= 0) {
                            ScheduleVerticalSelectItemView item = items.get(index);
                            item.setSelect(true);
                            selectedItems.add(item);
                        }
                    }
                }
                break;
        }

    }

    /**
     * Resets only the rows' look. selectedItems is left as it is, which is why setSelectVal clears
     * it separately.
     */
    public void clearSelection() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelect(false);
        }
    }

    public void show() {
        animateIn();
    }

    public void hide() {
        animateOut();
    }

    /**
     * Runs only when the view is not already shown. It makes the view visible before sliding in
     * container rather than this view.
     */
    private void animateIn() {
        if (!isShown()) {
            setVisibility(VISIBLE);
            final Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in_anim);
            in.setAnimationListener(new Animation.AnimationListener() {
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
            container.startAnimation(in);
        }
    }

    /**
     * isShown also checks ancestors. The fade runs on this whole view, and GONE is set only when
     * the animation ends, so the view stays visible until then.
     */
    private void animateOut() {
        if (isShown()) {
            Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(out);
        }
    }
}
