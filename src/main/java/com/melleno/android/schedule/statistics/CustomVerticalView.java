/*
 * Lays out a list of strings as a column of fixed-size text cells, one per entry. setData replaces
 * the current cells, while addRows appends after them; a null list adds nothing.
 */
package com.melleno.android.schedule.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;

import java.util.List;

public class CustomVerticalView extends LinearLayout {

    public CustomVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> beans) {
        removeAllViews();
        addRows(beans);
    }

    public void addRows(List<String> beans) {
        if (beans == null) return;
        for (String bean : beans) {
            addCell(bean);
        }
    }

    private void addCell(String name) {
        // The cell size is read from dimension resources for every cell, and each cell gets a 1 px
        // margin on all sides.
        int itemWidth = (int) getResources().getDimension(R.dimen.item_width);
        int itemHeight = (int) getResources().getDimension(R.dimen.item_height);
        LayoutParams param = new LayoutParams(itemWidth, itemHeight);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View convertView = inflater.inflate(R.layout.item_textview, null);
        TextView textView = convertView.findViewById(R.id.at_item_table);
        textView.setText(name);
        param.setMargins(1, 1, 1, 1);
        addView(convertView, param);
    }

}
