/*
 * Base RecyclerView holder that keeps the row view and its context and calls bindViews from the
 * constructor, so bindViews runs before any subclass field initialisers and must not depend on
 * them.
 */
package com.melleno.android.news.fragment.viewholder;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseItemHolder<T> extends RecyclerView.ViewHolder {

    public View rootView;
    public Context context;

    public BaseItemHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.context = itemView.getContext();
        bindViews(itemView);
    }

    /**
     * The returned view type is taken from the caller's assignment through an unchecked cast.
     */
    protected final <E extends View> E findView(@IdRes int viewId) {
        return (E) rootView.findViewById(viewId);
    }

    public abstract void bindViews(View view);

    public abstract void bind(T item, int position);
}
