/*
 * Static, process-wide registry that holds week cell views next to a TagItem summary of each.
 * addCellView appends to both lists together, so their indices stay aligned, and clearAll empties
 * both.
 */
package com.melleno.android.calendar.util;

import com.melleno.android.bean.TagItem;
import com.melleno.android.calendar.week.view.CellItemView;

import java.util.ArrayList;
import java.util.List;

public class CellViewRegistry {
    /**
     * Created lazily by getCellViews, so it can still be null when clearAll runs.
     */
    private static List<CellItemView> cellViews;
    private static List<TagItem> weekItems = new ArrayList<>();

    public static List<CellItemView> getCellViews() {
        if (cellViews == null)
            cellViews = new ArrayList<>();
        return cellViews;
    }

    public static List<TagItem> getWeekItems() {
        return weekItems;
    }

    public static void addCellView(CellItemView cellView) {
        if (cellView != null) {
            getCellViews().add(cellView);
            // The tag is built from the cell's member department and its CellData at the moment of
            // adding.
            weekItems.add(WeekDataUtils.buildWeekItem(cellView.getMemberBean().department, cellView.getData()));
        }
    }

    public static void clearAll() {
        if (cellViews != null) {
            cellViews.clear();
        }
        if (weekItems != null) {
            weekItems.clear();
        }
    }
}
