/*
 * Offers the group's schedules as a horizontal strip of tiles followed by a manage tile, lets the
 * user pick up to two, and reports the combined pick to a listener. Schedules come through a
 * UserRequests loader whose callback rebuilds the strip with setShowData. setSelectVal restores a
 * cell's saved picks from comma-separated ids, using the id-to-position map built there. All tiles
 * share one click listener, which toggles them, keeps selectedItems in click order and calls
 * updateSelection to join names, ids and colours.
 */
package com.melleno.android.calendar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.melleno.android.R;
import com.melleno.android.bean.ListContentBean;
import com.melleno.android.bean.ScheduleItem;
import com.melleno.android.calendar.listener.ItemClickListener;
import com.melleno.android.calendar.week.model.CellData;
import com.melleno.android.data.UserRequests;
import com.melleno.android.net.callback.CachingParseCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * ScheduleHorizontalSelectView
 * 选择班次水平滚动
 */

public class ScheduleHorizontalSelectView extends HorizontalScrollView {

    /**
     * Side length in dp of each square tile; the strip's height is derived from the same value.
     */
    public static final int ITEM_SIZE_DP = 70;

    /**
     * The layout's first child. Every tile is added to it, so setShowData needs onFinishInflate to
     * have found it.
     */
    private LinearLayout itemContainer;
    private LayoutInflater inflater;
    private List<ScheduleHorizontalSelectItemView> items;
    /**
     * Tiles currently selected, in the order they were picked; updateSelection joins them in this
     * order.
     */
    private List<ScheduleHorizontalSelectItemView> selectedItems;

    /**
     * Maps each schedule id to its position in items and is rebuilt by every setShowData; a
     * repeated id keeps the later position.
     */
    private Map<String, Integer> indexById;

    /**
     * Reused buffers for the joined names, ids and colours, emptied at the start of each
     * updateSelection.
     */
    private StringBuilder nameBuilder;
    private StringBuilder idBuilder;
    private StringBuilder colorBuilder;

    /**
     * Cap on simultaneous picks, checked by the click listener.
     */
    private final int maxSelect = 2;

    public ScheduleHorizontalSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFields();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            itemContainer = (LinearLayout) getChildAt(0);
        }
    }

    private void initFields() {
        inflater = LayoutInflater.from(getContext());
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        nameBuilder = new StringBuilder();
        idBuilder = new StringBuilder();
        colorBuilder = new StringBuilder();
    }

    private ScheduleHorizontalSelectItemView createItem(ScheduleItem bean) {
        ScheduleHorizontalSelectItemView view = (ScheduleHorizontalSelectItemView) inflater.inflate(R
                .layout.item_schedule_week_horizontal_select, null);
        view.setLayoutParams(getItemLayoutParams());
        view.setData(bean,false);
        view.setItemClickListener(itemClickListener);
        return view;
    }

    private ScheduleHorizontalSelectItemView createAddItem() {
        ScheduleHorizontalSelectItemView view = (ScheduleHorizontalSelectItemView) inflater.inflate(R
                .layout.item_schedule_week_horizontal_select, null);
        view.setLayoutParams(getItemLayoutParams());
        // No schedule is bound, so the tile shows the manage label and its click opens schedule
        // management.
        view.setData(null, true);
        view.setItemClickListener(itemClickListener);
        return view;
    }

    private LinearLayout.LayoutParams getItemLayoutParams() {
        int itemSize = ScreenUtils.dpToPx(getResources(),ITEM_SIZE_DP);
        return new LinearLayout.LayoutParams(itemSize, itemSize);
    }

    private int viewHeight;

    /**
     * Computes the pixel size of one tile on the first call and caches it, since the strip is one
     * tile tall.
     */
    public int getViewHeight() {
        if(viewHeight > 0){
            return viewHeight;
        }
        viewHeight = ScreenUtils.dpToPx(getResources(),ITEM_SIZE_DP);
        return viewHeight;
    }

    public void setShowData(List<ScheduleItem> data) {
        itemContainer.removeAllViews();
        // Nulled first so an empty or null list leaves no old ids behind; in that case only the
        // manage tile is added and setSelectVal selects nothing.
        indexById = null;
        if (data != null && data.size() > 0) {
            indexById = new HashMap<>();
            items.clear();
            selectedItems.clear();
            for (int i = 0; i < data.size(); i++) {
                indexById.put(data.get(i).id,i);
                ScheduleHorizontalSelectItemView itemView = createItem(data.get(i));
                itemContainer.addView(itemView);
                items.add(itemView);
                // A freshly created tile starts unselected, so nothing is added here.
                if(itemView.isItemSelected()){
                    selectedItems.add(itemView);
                }
            }
        }
        itemContainer.addView(createAddItem());
    }

    /**
     * 按逗号分隔的班次id设置选中项，最多两项
     * @param cellData 当前单元格的数据
     */
    public void setSelectVal(CellData cellData) {
        // The list and every tile's state are reset before the new value is applied, so a null
        // cell or an empty id string ends with nothing selected. The listener is not told, since
        // updateSelection is not called here.
        selectedItems.clear();
        clearSelection();
        if (cellData == null || TextUtils.isEmpty(cellData.scheduleIds)) {
            return;
        }
        // For example, "3,7" gives two ids and selects both tiles when they are known. A single id
        // takes case 1, and three or more ids match no case, so nothing is selected.
        String[] selects = cellData.scheduleIds.split(",");
        switch (selects.length) {
            case 1:
                // Looks up the whole string, which equals the only id; an id absent from the
                // current list is skipped.
                if (indexById != null && indexById.get(cellData.scheduleIds) != null) {
                    int index = indexById.get(cellData.scheduleIds);
                    if(index >= 0) {
                        ScheduleHorizontalSelectItemView itemView = items.get(index);
                        itemView.setSelectVal(cellData.scheduleIds);
                        selectedItems.add(itemView);
                    }
                }

                break;
            case 2:
                for (int i = 0; i < selects.length; i++) {
                    String s = selects[i];
                    if (indexById != null && indexById.get(s) != null) {
                        int index = indexById.get(s);
                        if(index >= 0) {
                            ScheduleHorizontalSelectItemView itemView = items.get(index);
                            // The tile compares s with its own id and ends selected, because the
                            // index was found from that same id.
                            itemView.setSelectVal(s);
                            selectedItems.add(itemView);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Unselects schedule tiles only, since the manage tile is not in items; selectedItems is left
     * unchanged.
     */
    public void clearSelection() {
        for (int i = 0; i < items.size(); i++) {
            ScheduleHorizontalSelectItemView v = items.get(i);
            v.setSelect(false);
        }
    }

    /**
     * Starts a refresh load; its response then triggers one follow-up non-refresh load.
     */
    public void reload() {
        loadSchedules(true);
    }

    private UserRequests scheduleManager;
    private boolean refreshing;

    // 加载本地缓存，并查询服务器数据
    CachingParseCallback loadCallback = new CachingParseCallback<ListContentBean>() {
        @Override
        public boolean isCacheEnabled() {
            return true;
        }

        @Override
        public void onResponse(ListContentBean response) {
            if (ResponseChecker.isSuccess(response)) {
                setShowData(response.items);
            }
            if (refreshing) {
                loadSchedules(false);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            // ignore
        }
    };

    /**
     *加载班次列表
     * @param refresh 是否刷新
     */
    private void loadSchedules(boolean refresh) {
        // Set before the request because the callback reads it to decide on a follow-up load.
        // setLoadScheduleManager must have been called first.
        this.refreshing = refresh;
        scheduleManager.loadGroupSchedules(refresh,AppPreferences.getGroupId(getContext()),loadCallback);
    }

    /**
     * 设置班次加载器
     * @param scheduleManager 班次加载器
     */
    public void setLoadScheduleManager(UserRequests scheduleManager) {
        this.scheduleManager = scheduleManager;
    }

    //条目点击处理逻辑
    OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ScheduleHorizontalSelectItemView itemView = (ScheduleHorizontalSelectItemView) v;
            // The manage tile opens schedule management for the current group and leaves the
            // selection unchanged.
            if(itemView.isManageItem()){
                ActivityNavigator.openManageScheduleItem(getContext(),true,AppPreferences.getGroupId(getContext()));
            }else {
                if (itemView.isItemSelected()) {
                    itemView.setSelect(false);
                    // Unselecting removes the tile from the list, so a remaining pick moves to the
                    // first position.
                    if (selectedItems.size() > 0) {
                        selectedItems.remove(itemView);
                    }
                } else {
                    // With two tiles already picked, a third click only shows a toast and returns,
                    // so neither the tiles nor the listener change.
                    if (selectedItems.size() == maxSelect) {
                        ToastUtils.showToast(getContext(),getContext().getResources().getString(R.string
                                .schedule_week_most_select_2_item));
                        return;
                    }
                    itemView.setSelect(true);
                    selectedItems.add(itemView);
                }
                updateSelection();
            }
        }
    };

    /**
     * Joins the picks in click order. For example, names "Early" then "Late" with ids "1" and "4"
     * give "Early-Late" and "1,4", and the two colours are joined by "-". With no picks, the
     * listener receives three empty strings.
     */
    private void updateSelection() {
        int size = selectedItems.size();
        nameBuilder.delete(0, nameBuilder.length());
        idBuilder.delete(0, idBuilder.length());
        colorBuilder.delete(0,colorBuilder.length());
        switch (size) {
            case 2:
                nameBuilder.append(selectedItems.get(0).getScheduleName());
                idBuilder.append(selectedItems.get(0).getScheduleId());
                colorBuilder.append(selectedItems.get(0).getScheduleColor());
                nameBuilder.append("-");
                idBuilder.append(",");
                colorBuilder.append("-");
                nameBuilder.append(selectedItems.get(1).getScheduleName());
                idBuilder.append(selectedItems.get(1).getScheduleId());
                colorBuilder.append(selectedItems.get(1).getScheduleColor());
                break;
            case 1:
                nameBuilder.append(selectedItems.get(0).getScheduleName());
                idBuilder.append(selectedItems.get(0).getScheduleId());
                colorBuilder.append(selectedItems.get(0).getScheduleColor());
                break;
        }
        if (selectListener != null) {
            selectListener.onItemSelected(nameBuilder.toString(), idBuilder.toString(),colorBuilder.toString());
        }
    }

    private ItemClickListener selectListener;

    public void setIOnScheduleSelectListener(ItemClickListener selectListener) {
        this.selectListener = selectListener;
    }

    public void show() {
        animateIn();
    }

    public void hide() {
        animateOut();
    }

    /**
     * Acts only when the strip is hidden. The view is made visible first, and the entrance
     * animation runs on the tile container rather than on the whole strip.
     */
    private void animateIn() {
        if (!isShown()) {
            setVisibility(VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in_anim);
            animation.setAnimationListener(new Animation.AnimationListener() {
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
            itemContainer.startAnimation(animation);
        }
    }

    private void animateOut() {
        // The fade runs on the whole view, which is set GONE only when the animation ends, so it
        // stays visible while fading.
        if (isShown()) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(GONE);
                }
            });
            startAnimation(animation);
        }
    }
}
