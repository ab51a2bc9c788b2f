/*
 * Holds a row whose root view is itself a UserFocusHorizontalLayout, so the layout's root must be
 * of that type; binding passes the item's comments list to it.
 */
package com.melleno.android.adapter.base;

import android.view.View;

import com.melleno.android.bean.NoteItem2;
import com.melleno.android.view.UserFocusHorizontalLayout;

/**
 * 空布局, 只显示关注
 */
public class UserFocusHolder extends BaseViewHolder<NoteItem2> {

    public UserFocusHorizontalLayout focusLayout;

    public UserFocusHolder(View rootView) {
        super(rootView);
    }

    @Override
    public void initViews(View rootView) {
        focusLayout = (UserFocusHorizontalLayout) rootView;
    }

    @Override
    public void bindData(NoteItem2 bean, int position) {
        focusLayout.setData(bean.comments);
    }
}
