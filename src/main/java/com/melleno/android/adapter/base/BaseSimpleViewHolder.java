/*
 * Base RecyclerView holder that keeps the root view and its Context and lets subclasses find their
 * child views in initViews; it has no typed bind method.
 */
package com.melleno.android.adapter.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseSimpleViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public Context context;

    public BaseSimpleViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.context = rootView.getContext();
        // initViews runs inside this constructor, before subclass field initializers, so a
        // subclass field with an initializer is reset after initViews assigns it.
        initViews(rootView);
    }

    protected final <E extends View> E findView(@IdRes int id) {
        // The caller's target type decides the cast, so a wrong type fails with ClassCastException
        // at the assignment.
        return (E) rootView.findViewById(id);
    }

    public abstract void initViews(View rootView);

}
