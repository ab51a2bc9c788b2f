/*
 * Vertical scroll view that intercepts touches only when a drag is mostly up or down, mirrors its
 * scroll offset onto a view given to setView, and tells an OnBorderListener when the bottom of the
 * content comes into view. Each scroll change runs checkBorder, which fires the listener once and
 * then stays quiet until setBottom(false) clears the flag.
 */
package com.melleno.android.schedule.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private View targetView;
    private GestureDetector gestureDetector;
    private boolean horizontalGuard = false;
    private View firstChild;
    private boolean bottomReached = false;
    private OnBorderListener borderListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(new VerticalScrollGestureListener());
        setFadingEdgeLength(0);
    }

    public void setView(View view) {
        this.targetView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (gestureDetector.onTouchEvent(ev)) {
            // horizontalGuard is true here only after onScroll saw vertical movement dominate, so
            // the gesture is taken from the children.
            return horizontalGuard;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (targetView != null) {
            targetView.scrollTo(l, t);
        }
        checkBorder();
    }

    public void setOnBorderListener(OnBorderListener listener) {
        borderListener = listener;
        if (listener == null) return;
        // The first child is captured only once, when a non-null listener is set; setting the
        // listener before the child is added leaves it null, and checkBorder then does nothing.
        if (firstChild == null) {
            firstChild = getChildAt(0);
        }
    }

    private void checkBorder() {
        if (firstChild == null) return;
        int childHeight = firstChild.getMeasuredHeight();
        int scrollViewHeight = getHeight();
        int scrolly = getScrollY();
        // Fires when the bottom of the viewport reaches the bottom of the child: a 2000 px child,
        // an 800 px view and scrollY 1200 give 2000 ≤ 2000.
        if (childHeight <= scrollViewHeight + scrolly &&
                borderListener != null && !bottomReached) {
            setBottom(true);
            borderListener.onBottomReached();
        }
    }

    public void setBottom(boolean bottom) {
        bottomReached = bottom;
    }

    public boolean isBottomReached() {
        return bottomReached;
    }

    public interface OnBorderListener {
        void onBottomReached();
    }

    class VerticalScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                horizontalGuard = true;
            } else {
                horizontalGuard = false;
            }
            return horizontalGuard;
        }
    }

}
