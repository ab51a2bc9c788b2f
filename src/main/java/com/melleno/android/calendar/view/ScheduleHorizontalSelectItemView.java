/*
 * Renders one square tile in the schedule picker, showing either a schedule's name or, in manage
 * mode, a fixed two-line label. Child views are looked up in onFinishInflate, so setData and
 * setSelect work only on an inflated instance. A click on the tile is passed to the listener from
 * setItemClickListener, with the tile itself as the view. setSelect and setSelectVal switch its
 * text and background colours to show selection.
 */
package com.melleno.android.calendar.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.ScheduleItem;
import com.melleno.android.view.MyMaskImageView;

/**
 * ScheduleHorizontalSelectItemView
 * 选项View
 */
public class ScheduleHorizontalSelectItemView extends LinearLayout implements View.OnClickListener {

    private TextView nameView;
    private MyMaskImageView addImageView;

    private boolean selected = false;
    private boolean manageItem;

    public ScheduleHorizontalSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private OnClickListener itemClickListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts with an empty, visible name and the add icon hidden until setData fills the tile.
        nameView = findViewById(R.id.item_schedule_week_horizontal_name);
        addImageView = findViewById(R.id.item_schedule_week_horizontal_add);
        nameView.setVisibility(VISIBLE);
        nameView.setText("");
        addImageView.setVisibility(GONE);
    }

    public void setItemClickListener(OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void init() {
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }

    private ScheduleItem scheduleBean;

    /**
     * In manage mode scheduleBean may be null, because the text comes from a fixed label;
     * otherwise scheduleBean.name must be readable.
     */
    public void setData(ScheduleItem scheduleBean,boolean manageItem) {
        this.scheduleBean = scheduleBean;
        this.manageItem = manageItem;
        if (manageItem) {
            nameView.setVisibility(VISIBLE);
            nameView.setText("管理\n班次");
            nameView.setTextColor(ContextCompat.getColor(getContext(),R.color.common_color));
            addImageView.setVisibility(GONE);
            nameView.setSingleLine(false);
        }else{
            nameView.setVisibility(VISIBLE);
            nameView.setText(scheduleBean.name);
            addImageView.setVisibility(GONE);
            nameView.setSingleLine(true);

        }

    }

    /**
     * Returns the text on screen, so a manage tile yields its fixed label rather than a schedule
     * name.
     */
    public String getScheduleName() {
        return nameView.getText().toString();
    }

    /**
     * Empty string when no schedule is bound, as for the manage tile.
     */
    public String getScheduleId() {
        return scheduleBean == null ? "" : scheduleBean.id;
    }
    public String getScheduleColor() {
        return scheduleBean == null ? "" : scheduleBean.color;
    }

    /**
     * Clears the selection first, then selects only when selectVal equals this tile's schedule id.
     * For example, selectVal "5" on a tile with id "5" ends selected, and any other id leaves it
     * unselected. A non-empty value requires a bound schedule.
     */
    public void setSelectVal(String selectVal) {
        setSelect(false);
        if (TextUtils.isEmpty(selectVal)) {
            selected = false;
        } else {
            if (scheduleBean.id.equals(selectVal)) {
                selected = true;
            }
        }
        setSelect(selected);
    }

    public boolean isItemSelected() {
        return selected;
    }

    public boolean isManageItem() {
        return manageItem;
    }

    /**
     * 选中状体和颜色
     * @param state 是否选中
     */
    public void setSelect(boolean state) {
        // Selected tiles show white text on the common colour; unselected tiles show black text on
        // white.
        selected = state;
        if (selected) {
            nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_color));
        } else {
            nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }
}
