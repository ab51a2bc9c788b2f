/*
 * Backs a ListView-style AdapterView with a List and leaves row content to subclasses. getView
 * gets a CommonViewHolder for layoutId, reusing convertView where it can. It hands the holder, the
 * item and its position to bindView and returns the holder's item view.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melleno.android.adapter.base.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List的适配器基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    protected final int layoutId;

    /**
     * Shows the passed list; a null list is replaced by a new empty ArrayList.
     */
    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        if (items == null)
            this.items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // items is null only after setItems(null); then the list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay with an item when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(context, convertView,
                parent, layoutId, position);
        bindView(holder, getItem(position), position);
        return holder.getItemView();
    }

    public abstract void bindView(CommonViewHolder holder, T item,
            int position);

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void update() {
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (this.items == null || items == null || items.size() <= 0)
            return;
        // Appends into the current list in place, so a list that rejects addAll, such as a
        // fixed-size one, throws here.
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
