/*
 * A vertical notice scroller that hands each touch to the parent class first and then reports
 * every event as consumed.
 */
package com.melleno.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 资讯滚动
 */

public class MyHomeNewsNoticeLayout extends NoticeVerticalView {

    public MyHomeNewsNoticeLayout(Context context) {
        this(context, null);
    }

    public MyHomeNewsNoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        //分发后把按下事件改写为抬起事件
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ev.setAction(MotionEvent.ACTION_UP);
        }
        // Returning true for every action keeps the whole gesture stream coming to this view,
        // whatever the parent dispatch returned.
        return true;
    }
}
