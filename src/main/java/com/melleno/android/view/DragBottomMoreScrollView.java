/*
 * The same give-way-at-bottom logic for a plain ScrollView. Touch-down records raw Y and whether
 * the view is at the bottom, and blocks parent interception. The first move past touch slop either
 * hands an upward drag to the parent or locks the gesture into normal scrolling. After a hand-off,
 * onTouchEvent refuses events so the view does not scroll.
 */
package com.melleno.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class DragBottomMoreScrollView extends ScrollView {
    private static final int STATE_NONE = 0;
    private static final int STATE_SCROLLING = 1;
    private static final int STATE_PARENT = 2;
    private float downY;
    /**
     * Starting value only; replaced in the constructor by ViewConfiguration's scaled touch slop.
     */
    private int touchSlop = 4;
    boolean atBottom;
    private int dragState;

    public DragBottomMoreScrollView(Context context) {
        this(context, null);
    }

    public DragBottomMoreScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragBottomMoreScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            // Sampled once per gesture at touch-down, so the hand-off depends on where the gesture
            // began.
            atBottom = isAtBottom();
            dragState = STATE_NONE;
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && dragState == STATE_NONE) {
            final float distance = downY - ev.getRawY();
            if (Math.abs(distance) > touchSlop) {
                // Only an upward finger move from the bottom goes to the parent. Downward moves,
                // or any move not at the bottom, become STATE_SCROLLING for the rest of the
                // gesture.
                if (distance > 0f && atBottom) {
                    dragState = STATE_PARENT;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Returning true without calling super keeps this move away from the
                    // ScrollView, while the parent may now intercept.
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
        // Counts as bottom within 2 pixels of the scroll range. Example: scrollY 400, height 600
        // and range 1001 give 1000 >= 999, which is true.
        return getScrollY() + getMeasuredHeight() >= computeVerticalScrollRange() - 2;
    }
}
