/*
 * A NestedScrollView that gives an upward drag to its parent when the drag starts with the view
 * already scrolled to the bottom. Each gesture decides once, at the first move past touch slop. A
 * finger moving up while at the bottom switches to STATE_PARENT and lets the parent intercept. Any
 * other first move keeps normal scrolling. In STATE_PARENT, onTouchEvent returns false instead of
 * scrolling.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class DragBottomMoreNestedScrollView extends NestedScrollView {
    private static final int STATE_NONE = 0;
    private static final int STATE_SCROLLING = 1;
    private static final int STATE_PARENT = 2;
    private float downY;
    /**
     * Fallback value only; the constructor replaces it with the scaled touch slop for the device.
     */
    private int touchSlop = 4;
    boolean atBottom;
    private int dragState;

    public DragBottomMoreNestedScrollView(Context context) {
        this(context, null);
    }

    public DragBottomMoreNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragBottomMoreNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            // The bottom state is fixed at touch-down, so scrolling later in the same gesture
            // cannot change the decision.
            atBottom = isAtBottom();
            dragState = STATE_NONE;
            // The parent is blocked from intercepting until this view decides who owns the
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && dragState == STATE_NONE) {
            // Positive when the finger has moved up since touch-down. Example: down at 900 and now
            // at 880 gives 20.
            final float distance = downY - ev.getRawY();
            if (Math.abs(distance) > touchSlop) {
                if (distance > 0f && atBottom) {
                    dragState = STATE_PARENT;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // The deciding move is consumed without reaching the scroll view. The parent
                    // is free to intercept from the next event on.
                    return true;
                } else {
                    dragState = STATE_SCROLLING;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(dragState == STATE_PARENT) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtBottom() {
        // Allows 2 pixels of slack. Example: scrollY 1000, height 800 and range 1801 give 1800 >=
        // 1799, which counts as bottom.
        return getScrollY() + getMeasuredHeight() >= computeVerticalScrollRange() - 2;
    }
}
