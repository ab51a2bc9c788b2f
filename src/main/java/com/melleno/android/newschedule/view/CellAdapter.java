package com.melleno.android.newschedule.view;

import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * Base for adapters that create and bind schedule cells and track selection and edit state over
 * rows.
 */
public abstract class CellAdapter {
    public List<View> views;

    /**
     * 创建单元格
     */
    public abstract View createView(int position, LayoutInflater inflater);

    /**
     * 选中单元格
     */
    public void selectView(View v) {
    }

    /**
     * 绑定数据
     */
    public abstract void bindView(View v);

    /**
     * 更新数据
     */
    public abstract void setItems(List<ScheduleRow> items, boolean hasNext);

    /**
     * Turns drag-to-select mode on or off.
     */
    public abstract void setSelecting(boolean selecting);

    /**
     * Whether several cells can be selected at once.
     */
    public abstract boolean isMultiSelect();

    /**
     * Toggles the shift on the only selected cell; returns true when it was added.
     */
    public abstract boolean applyToSingleSelected(Shift item);

    /**
     * 数据源
     */
    public abstract List<ScheduleRow> getItems();

    /**
     * 操作单元格
     */
    public abstract void applyToSelected(Shift source);

    /**
     * Does nothing by default; subclasses that support editing override it.
     */
    public void setEditMode(boolean mode) {}

    /**
     * 是否编辑模式
     */
    public abstract boolean isEditMode();

    /**
     * 获取我的view
     */
    public abstract List<View> getViews();

    /**
     * Whether drag-to-select mode is on.
     */
    public abstract boolean isSelecting();

    public abstract int getCount();

    /**
     * 重置
     */
    public abstract void reset();

    /**
     * 数据改变
     */
    public abstract void notifyDataChanged();

    /**
     * 获取所有选中的数据
     */
    public abstract List<ScheduleRow> getSelectedItems();

    /**
     * Index of the row these cells belong to.
     */
    public abstract int getRowIndex();

    public abstract boolean isAdmin();

    public abstract void onItemSelected(int position);

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * 是否可以进行滑动
     */
    public boolean canScroll() {
        return true;
    }
}
