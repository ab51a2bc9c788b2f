/*
 * Variant of SwipeRefreshColorLayout that also needs a DragBottomMoreLayout child to report
 * isAtBottom before it takes over a downward drag. onFinishInflate remembers that child.
 * onInterceptTouchEvent repeats the direction-and-slop test with its own start point and slop,
 * then combines the test, super's answer and isAtBottom. A DragBottomMoreLayout must be a direct
 * child present at inflation, because isAtBottom is read on every intercepted event.
 */
package com.melleno.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 与{@link DragBottomMoreLayout} 冲突,避免重复使用
 * 只能有一个ListView / DragBottomMoreLayout 存在
 */
public class SwipeRefreshColorOneChildLayout extends SwipeRefreshColorLayout {
    private DragBottomMoreLayout dragMoreLayout;
    /**
     * Kept apart from the parent's private touchSlop; init replaces this default with the scaled
     * touch slop.
     */
    private int touchSlop2 = 4;
    private float startY2;
    private float startX2;

    public SwipeRefreshColorOneChildLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeRefreshColorOneChildLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop2 = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        // Only direct children are checked, and if several match, the last one found is kept.
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof DragBottomMoreLayout) { //特殊布局判断处理
                dragMoreLayout = (DragBottomMoreLayout) getChildAt(i);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        boolean iscancontrol = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.startY2 = ev.getRawY();
                this.startX2 = ev.getRawX();
                iscancontrol = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float endYY = this.startY2 - ev.getRawY();
                float endXX = this.startX2 - ev.getRawX();
                float abs_endYY = Math.abs(endYY);
                float abs_endXX = Math.abs(endXX);
                if (abs_endYY > abs_endXX && abs_endYY > touchSlop2 && endYY < 0) { //y轴距离 > x轴 & > 触发滑动距离 & endY<0向下滑动
                    iscancontrol = true;
                } else {
                    iscancontrol = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                iscancontrol = false;

        }
        // Read for every action, including ACTION_DOWN, so dragMoreLayout has to have been set in
        // onFinishInflate.
        boolean scrollToBottom = dragMoreLayout.isAtBottom();
        // super is SwipeRefreshColorLayout's override, which applies its own downward test too, so
        // all three conditions must hold to intercept.
        if (super.onInterceptTouchEvent(ev) && scrollToBottom && iscancontrol) {
            return true;
        } else {
            return false;
        }
    }
}
