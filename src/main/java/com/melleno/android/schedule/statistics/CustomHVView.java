/*
 * Stacks statistics data rows vertically, one horizontal cell strip per row, built from a
 * StatisticsResponse's dataRows. setData clears the existing rows before appending, while
 * setMoreData only appends.
 */
package com.melleno.android.schedule.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

public class CustomHVView extends LinearLayout {

    public CustomHVView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(StatisticsResponse response) {
        removeAllViews();
        setMoreData(response);
    }

    public void setMoreData(StatisticsResponse response) {
        // A null response or null dataRows adds nothing, so after setData the view is left empty.
        if (response == null) return;
        List<List<String>> rows = response.dataRows;
        if (rows == null) return;
        for (List<String> beans : rows) {
            addRow(beans);
        }
    }

    private void addRow(List<String> beans) {
        CustomHorizontalView view = new CustomHorizontalView(getContext());
        view.setOrientation(HORIZONTAL);
        // A null row still adds an empty strip, so the strips stay in step with dataRows.
        if (beans != null) {
            view.setItems(true, beans);
        }
        addView(view);
    }

}
