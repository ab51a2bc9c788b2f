/*
 * Supplies date cells to a CellAdapter-driven grid. Position 0 inflates a first cell that shows
 * the first row's first cell name and forwards clicks to an optional listener. Each other position
 * shows a week label and a date label from its row, with the date replaced by "今" in the common
 * colour when the second cell is flagged selectable. bindView appends views to the inherited list
 * that getViews returns, and the selection and edit hooks CellAdapter requires do nothing or
 * return fixed values.
 */
package com.melleno.android.newschedule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.newschedule.view.CellAdapter;
import com.melleno.android.newschedule.view.MyGirdCellLinearLayout;
import com.melleno.android.newschedule.view.ScheduleRow;
import com.melleno.android.newschedule.view.Shift;
import com.melleno.android.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class ScheduleGridAdapter extends CellAdapter {
    /**
     * Mirrors the size of items, 0 for a null list; the constructor and setItems keep both in
     * step.
     */
    private int count;
    private List<ScheduleRow> items;
    private MyGirdCellLinearLayout gridView;
 /**
  * Only the first cell forwards to it, reading it at click time, so a listener set after views are
  * created still fires.
  */
 private View.OnClickListener clickListener;

    public void setItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ScheduleGridAdapter(MyGirdCellLinearLayout gridView, List<ScheduleRow> items) {
        this.gridView = gridView;
        // Starts the inherited views list empty so bindView has somewhere to append.
        this.views = new ArrayList<View>();
        this.count = items == null ? 0 : items.size();
        this.items = items;
    }

    @Override
    public void setItems(List<ScheduleRow> items, boolean notifyChange) {
        count = items == null ? 0 : items.size();
        this.items = items;

    }

    @Override
    public List<ScheduleRow> getItems() {
        return items;
    }


    @Override
    public View createView(final int position, LayoutInflater mInflater) {
        View dateView;

        if (position == 0) {
            dateView = mInflater.inflate(R.layout.item_cell_date_frist, gridView, false);
            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
            TextView weekView = dateView.findViewById(R.id.item_text_week);
            weekView.setText(items.get(0).cells.get(0).name);
        } else {
            dateView = mInflater.inflate(R.layout.item_cell_date, gridView, false);
            // Other cells get an empty listener, so taps on them do nothing.
            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ScheduleRow row = items.get(position);
            TextView weekView = dateView.findViewById(R.id.item_text_week);
            TextView dateViews = dateView.findViewById(R.id.item_text);
            weekView.setText(row.cells.get(0).name);
            dateViews.setText(row.cells.get(1).name);
            if (row.cells.get(1).selectable) {
                dateViews.setText("今");
                dateViews.setTextColor(ColorUtils.getCommonColor(dateViews.getContext()));
            }

        }
        return dateView;

    }

    @Override
    public List<View> getViews() {
        return views;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void bindView(View v) {
        // Appends without a duplicate check, so binding one view twice lists it twice.
        this.views.add(v);
    }


    @Override
    public void setSelecting(boolean v) {
    }

    @Override
    public List<ScheduleRow> getSelectedItems() {
        return null;
    }

    @Override
    public int getRowIndex() {
        return 0;
    }

    @Override
    public boolean isAdmin() {
        return false;
    }



    @Override
    public boolean isEditMode() {
        // Reports edit mode on while selection, admin and multi-select all report off; the
        // selection and apply hooks below do nothing.
        return true;
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public boolean applyToSingleSelected(Shift item) {
        return false;
    }

    @Override
    public void onItemSelected(int v) {
    }

    @Override
    public void applyToSelected(Shift item) {

    }

    @Override
    public boolean isSelecting() {

        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public void notifyDataChanged() {

    }

}
