/*
 * Coordinates swipe-to-reveal rows inside a RecyclerView by watching touches in
 * onInterceptTouchEvent without changing its decision. On each down event it records the start
 * point, remembers which row was open and finds the row under the finger. On each move it locks
 * the gesture to vertical or horizontal once the movement passes the touch slop, and it closes any
 * open row that should no longer stay open. currentItem, openItem and state carry information from
 * one event and one gesture to the next.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 滑动删除
 */

public class MySwipeDeleteRecyclerView extends RecyclerView {
    private static final int STATE_IDLE              = 0;
    private static final int STATE_HORIZONTAL        = 1;
    private static final int STATE_VERTICAL          = 2;

    /**
     * Row found under the last down event; cleared once a gesture turns vertical.
     */
    private MySwipeDeleteView currentItem;
    /**
     * Row that was open before the current gesture and may need closing.
     */
    private MySwipeDeleteView openItem;
    private float             downX;
    private float             downY;
    private int               state;
    /**
     * System touch slop in pixels; a move shorter than this on both axes leaves the direction
     * undecided.
     */
    private int               touchSlop;

    /**
     * Passed to the touched row on every down event through setNoScroll.
     */
    private boolean           noScroll = false;

    public MySwipeDeleteRecyclerView(Context context) {
        super(context);
        init();
    }

    public MySwipeDeleteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySwipeDeleteRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            View v = findChildViewUnder(e.getX(), e.getY());
            downX = e.getX();
            downY = e.getY();

            // Each new gesture starts undecided.
            state = STATE_IDLE;

            // Before currentItem is replaced, a row left open by the previous gesture becomes
            // openItem, and an empty openItem is filled with the previous row.
            if (openItem != null && currentItem != null && currentItem.isOpened()) {
                openItem = currentItem;
            } else if (openItem == null) {
                openItem = currentItem;
            }

            // The touched child is either the swipe row itself or a direct wrapper around one; in
            // a wrapper, only the first matching direct child is taken.
            if (v instanceof MySwipeDeleteView) {
                currentItem = (MySwipeDeleteView) v;
            } else if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;

                int count = vg.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = vg.getChildAt(i);
                    if (child instanceof MySwipeDeleteView) {
                        currentItem = (MySwipeDeleteView) child;
                        break;
                    }
                }
            }

            if (currentItem != null) {
                currentItem.setNoScroll(noScroll);
            }
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Distances are measured from the down point, not from the previous move.
            float dy = Math.abs(e.getY() - downY);
            float dx = Math.abs(e.getX() - downX);

            // A gesture already locked horizontal skips the direction checks and closes openItem
            // whenever it reports open.
            if (state == STATE_HORIZONTAL) {
                //横向
                //关闭正在开启的菜单
                if (openItem != null && openItem.isOpened()) {
                    openItem.close();
                }
            } else {
                //判断滑动方向
                if (state != STATE_HORIZONTAL && Math.abs(dy) >= touchSlop) {
                    state = STATE_VERTICAL;
                    currentItem = null;
                }

                if (state != STATE_VERTICAL && Math.abs(dx) >= touchSlop) {
                    state = STATE_HORIZONTAL;
                }
            }

            if (state == STATE_VERTICAL) {
                //关闭正在开启的菜单
                if (openItem != null && openItem.isOpened()) {
                    openItem.close();
                }
            } else {
                //横向就关闭菜单
                if (state == STATE_HORIZONTAL) {
                    //如果不是当前项目
                    if (openItem != null && openItem != currentItem) {
                        // Closes the previously open row only when the horizontal swipe is on a
                        // different row.
                        openItem.close();
                    }
                }
            }
        }

        // Interception is always decided by RecyclerView's own logic; this method only tracks
        // state and closes rows.
        return super.onInterceptTouchEvent(e);
    }

}
