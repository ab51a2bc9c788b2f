/*
 * A vertical ScrollView that takes over a gesture only when its own intercept logic agrees and the
 * movement is more vertical than horizontal, which leaves mostly sideways drags to its children.
 */
package com.melleno.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只在纵向滑动时拦截触摸事件
 */

public class MySupportHorizontalScrollView extends ScrollView {
    private GestureDetector gestureDetector;

    public MySupportHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new HorizontalGestureListener());
        // A zero length turns off the fading edge effect at both ends.
        setFadingEdgeLength(0);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both conditions must hold. The detector returns the result of onScroll, so a move of
        // distanceX 3 and distanceY 8 counts as vertical, while equal distances do not.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
