/*
 * Holds the views of one list row for an adapter. get either inflates a new row and stores the
 * holder in that row's tag, or recovers the holder from a recycled row's tag and updates its
 * position. findView then returns child views from a per-row cache, so findViewById runs only once
 * for each id that is found.
 */
package com.melleno.android.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CommonViewHolder {
    private final SparseArray<View> views;
    private int position;
    private View mConvertView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId,
                             int position) {
        this.position = position;
        this.views = new SparseArray<>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // The tag is how get recovers this holder when the row comes back as convertView.
        mConvertView.setTag(this);
    }

    public static CommonViewHolder get(Context context, View convertView,
                                       ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId, position);
        }
        // Assumes every convertView passed in was created by this class; any other tag fails this
        // cast.
        CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    /**
     * A lookup that finds nothing stores null, so it is retried on every call. The unchecked cast
     * fails at the caller if T does not match the actual view.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getItemView() {
        return mConvertView;
    }

    public int getPosition() {
        return position;
    }
}
