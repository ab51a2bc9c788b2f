/*
 * Typed base holder: the constructor stores the root view and Context and calls initViews to find
 * child views, and adapters then call bindData with each item.
 */
package com.melleno.android.adapter.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public View rootView;
    public Context context;

    public BaseViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.context = rootView.getContext();
        // Called from the constructor, so subclass field initializers run after initViews. Any
        // value it assigns to a field declared with an initializer gets overwritten.
        initViews(rootView);
    }

    protected final <E extends View> E findView(@IdRes int id) {
        return (E) rootView.findViewById(id);
    }

    public abstract void initViews(View rootView);

    public abstract void bindData(T bean, int position);

}
