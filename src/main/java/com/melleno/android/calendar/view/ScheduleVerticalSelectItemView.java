/*
 * Shows one shift as a list row with a check icon, its name, and a time line built as remark, a
 * hyphen, then label. Child views are found in onFinishInflate, so setData and setSelect must come
 * after inflation. A click on the row is passed to the listener from setItemClickListener, with
 * the row as the view.
 */
package com.melleno.android.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.newschedule.view.Shift;

/**
 * ScheduleVerticalSelectItemView
 */

public class ScheduleVerticalSelectItemView extends LinearLayout implements View.OnClickListener {

    private boolean selected = false;

    private ImageView checkIcon;
    private TextView nameView;
    private TextView timeView;
    public Shift scheduleItem;

    public ScheduleVerticalSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setOnClickListener(this);
    }

    private OnClickListener itemClickListener;

    public void setItemClickListener(OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkIcon = findViewById(R.id.item_schedule_week_vertical_img);
        nameView = findViewById(R.id.item_schedule_week_vertical_name);
        timeView = findViewById(R.id.item_schedule_week_vertical_time);
    }


    /**
     * item must be non-null; it is kept in the public scheduleItem field for callers to read
     * later.
     */
    public void setData(Shift item) {
        scheduleItem = item;
        nameView.setText(scheduleItem.name);
        timeView.setText(scheduleItem.remark+"-"+scheduleItem.label);
    }

    public boolean isItemSelected() {
        return selected;
    }

    /**
     * Only swaps the icon between checked and unchecked; the text is left unchanged.
     */
    public void setSelect(boolean selected) {
        this.selected = selected;
        checkIcon.setImageResource(selected?R.mipmap.ic_checked:R.mipmap.ic_unchecked);
    }

    @Override
    public void onClick(View v) {
        if(itemClickListener != null){
            itemClickListener.onClick(v);
        }
    }
}
