/*
 * Abstract contract for a delegate that gives view types, item counts and items of type T, and
 * creates and binds their view holders. It declares no state or implementation.
 */
package com.melleno.android.section.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class SectionDelegate<T> {


    public abstract int getTypeCount();

    public abstract int getViewType(int position);


    protected abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    public abstract boolean isSectionType(int position);


    protected abstract int getItemCount(int sectionPosition);

    protected abstract T getItem(int position);


}
