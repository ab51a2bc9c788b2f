/*
 * Fills each row from a DayInfo: lunarDate goes into the name view, solarTerm into the count view
 * and festival into the description. The description's text color comes from note when note is a
 * hex color.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.CommonViewHolder;
import com.melleno.android.calendar.model.DayInfo;
import com.melleno.android.utils.ColorUtils;

import java.util.List;

public class ScheduleStatisticsAdapter extends BaseListAdapter<DayInfo> {

    private int defaultColor;

    public ScheduleStatisticsAdapter(Context context, List<DayInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        // The color is resolved once here so that every bind can reset the description color
        // without another lookup.
        defaultColor = ContextCompat.getColor(context, R.color.black);
    }

    @Override
    public void bindView(CommonViewHolder holder, DayInfo model, int position) {
        TextView nameText = holder.findView(R.id.item_schedule_statistics_name);
        TextView descText = holder.findView(R.id.item_schedule_statistics_desc);
        TextView countText = holder.findView(R.id.item_schedule_statistics_count);
        nameText.setText(model.lunarDate);
        countText.setText(model.solarTerm);
        descText.setText(model.festival);
        // isHexColor is checked first because Color.parseColor throws on a string it cannot parse.
        // The else branch resets a reused row to the default black.
        if(ColorUtils.isHexColor(model.note)){
            descText.setTextColor(Color.parseColor(model.note));
        }else {
            descText.setTextColor(defaultColor);
        }
    }
}
