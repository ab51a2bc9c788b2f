/*
 * Abstract contract that maps a group and child position to an item of type T and its view type,
 * and creates and binds a view holder for it.
 */
package com.melleno.android.section.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class SectionProvider<T> {

    protected abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    protected abstract T getItem(int groupPosition, int childPosition);

    protected abstract void bindViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    protected abstract int getItemViewType(int groupPosition, int childPosition);




}
