/*
 * Builds one horizontal row of fixed-size text cells from a list of strings, then appends blank
 * padding cells so the row reaches across the screen. Cell width and height come from dimension
 * resources read once at construction, and every cell gets a 1 px margin on each side.
 */
package com.melleno.android.schedule.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ScreenUtils;

import java.util.List;

public class CustomHorizontalView extends LinearLayout {

    private int itemWidth;
    private int itemHeight;

    public CustomHorizontalView(Context context) {
        super(context);
        itemWidth = (int) getResources().getDimension(R.dimen.item_width);
        itemHeight = (int) getResources().getDimension(R.dimen.item_height);
    }

    public CustomHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemWidth = (int) getResources().getDimension(R.dimen.item_width);
        itemHeight = (int) getResources().getDimension(R.dimen.item_height);
    }

    public void setData(List<String> beans) {
        setItems(false, beans);
    }

    public void setItems(boolean fillZeroWhenEmpty, List<String> beans) {
        // Existing cells are removed first, so each call replaces the row instead of adding to it.
        removeAllViews();
        addItemsAndPadding(fillZeroWhenEmpty, beans);
    }

    private void addItemsAndPadding(boolean fillZeroWhenEmpty, List<String> beans) {
        if (beans == null) return;
        for (String bean : beans) {
            addTextCell(bean, fillZeroWhenEmpty);
        }
        // Padding reserves room for one cell beyond the data. With itemWidth 100, a 1080 px screen
        // and 5 items, itemsWidth is 600 and the remaining 480 exceeds 100, so 480/100+1 = 5
        // padding cells are added. When the remainder is at most one cell width, a single padding
        // cell is added; when itemsWidth reaches the screen width, none are.
        int itemCount = beans.size();
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int itemsWidth = (itemCount + 1) * itemWidth;
        if (itemsWidth < screenWidth) {
            int remainingWidth = screenWidth - itemsWidth;
            if (remainingWidth > itemWidth) {
                int paddingItemCount = remainingWidth / itemWidth + 1;
                for (int i = 0; i < paddingItemCount; i++) {
                    addPaddingCell(fillZeroWhenEmpty);
                }
            } else {
                addPaddingCell(fillZeroWhenEmpty);
            }
        }
    }

    private void addTextCell(String text, boolean fillZeroWhenEmpty) {
        LayoutParams param = new LayoutParams(itemWidth, itemHeight);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View convertView = inflater.inflate(R.layout.item_textview, null);
        TextView textView = convertView.findViewById(R.id.at_item_table);
        textView.setText(text);
        param.setMargins(1, 1, 1, 1);
        addView(convertView, param);
    }

    private void addPaddingCell(boolean fillZeroWhenEmpty) {
        LayoutParams param = new LayoutParams(itemWidth, itemHeight);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Padding cells set no text, so they show whatever the item layout defines.
        View convertView = inflater.inflate(R.layout.item_textview, null);
        param.setMargins(1, 1, 1, 1);
        addView(convertView, param);
    }

    /**
     * Returns a detached cell holding "0" or an empty string, with its layout params already set;
     * the caller must add it to a parent.
     */
    public View createBlankCell(boolean fillZeroWhenEmpty) {
        LayoutParams param = new LayoutParams(itemWidth, itemHeight);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View convertView = inflater.inflate(R.layout.item_textview, null);
        TextView textView = convertView.findViewById(R.id.at_item_table);
        textView.setText(fillZeroWhenEmpty ? "0" : "");
        param.setMargins(1, 1, 1, 1);
        convertView.setLayoutParams(param);
        return convertView;
    }

}
