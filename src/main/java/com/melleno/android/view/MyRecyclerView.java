/*
 * A RecyclerView that can hand touch control back to its parent on each of its own touch events,
 * governed by the public interceptByParent field.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 处理防止左右滑动事件拦截不当
 */

public class MyRecyclerView extends RecyclerView {
    //为 true 时触摸中重新允许父布局拦截
    public boolean interceptByParent = false;

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // Clears any earlier disallow-intercept request up the parent chain before normal
        // handling, so an enclosing scroll container can take over the gesture again.
        if (interceptByParent) {
            //允许父控件拦截触摸事件
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(e);
    }
}
