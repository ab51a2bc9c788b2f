/*
 * Horizontal scroll view that takes touch events from its children only when a drag is mostly
 * sideways, and mirrors its scroll offset onto a linked view set through setView. The gesture
 * listener records the direction of each scroll gesture in horizontalScroll, and
 * onInterceptTouchEvent then returns that flag.
 */
package com.melleno.android.schedule.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    private View targetView;
    private GestureDetector gestureDetector;
    private boolean horizontalScroll = false;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(new HorizontalScrollGestureListener());
        setFadingEdgeLength(0);
    }

    public void setView(View view) {
        this.targetView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (gestureDetector.onTouchEvent(ev)) {
            // The detector reports true only when onScroll saw a sideways drag, so this returns
            // true and takes over the gesture; other events fall through to the default logic.
            return horizontalScroll;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (targetView != null) {
            targetView.scrollTo(l, t);
        }
    }

    class HorizontalScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                horizontalScroll = true;
            } else {
                horizontalScroll = false;
            }
            return horizontalScroll;
        }
    }

}
