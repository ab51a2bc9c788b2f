/*
 * Shows a horizontal row whose first inner child is stretched to the screen width and whose second
 * child is a delete area that appears when the row scrolls left. After inflation the content width
 * is fixed, layout measures the delete width, and on finger release the row snaps fully open or
 * closed. open, close and reset keep the opened flag in step with the scroll position, and
 * setNoScroll makes the row ignore touches.
 */
package com.melleno.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.melleno.android.utils.ScreenUtils;

/**
 * 支持左滑删除的滚动布局
 */
public class MySwipeDeleteView extends HorizontalScrollView {
    /**
     * 按钮宽度
     */
    private int deleteWidth;
    private View deleteView;
    /**
     * 按钮宽度的一半
     */
    private int halfWidth;
    /**
     * 是否已经展开删除部分
     */
    private boolean opened = false;
    /**
     * 禁止滚动
     */
    private boolean scrollLocked = false;


    public MySwipeDeleteView(Context context) {
        super(context);
    }

    public MySwipeDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must be one inner ViewGroup with the content at index 0 and the delete view
        // at index 1.
        ViewGroup viewGroup = (ViewGroup) getChildAt(0);
        View item = viewGroup.getChildAt(0);
        //内容部分占满一个屏幕的宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(getContext()),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(params);
        deleteView = viewGroup.getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The width is read again only when the bounds change, so halfWidth is 0 until the first
        // changed layout. For example, a 200px delete view gives halfWidth 100.
        if (changed) {
            deleteWidth = deleteView.getWidth();
            halfWidth = deleteWidth / 2;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while locked turns the gesture down, so the row does not scroll.
        if (scrollLocked) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                int x = getScrollX();
                // With a 200px delete area, a release at scrollX 120 opens the row (120 >= 100)
                // and a release at 80 closes it. The superclass never sees ACTION_UP, so its own
                // release handling does not run.
                if (x >= halfWidth) {
                    //滚动部分大于等于一半则总是显示删除按钮
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    public void open() {
        smoothScrollTo(deleteWidth, 0);
        opened = true;
    }

    public void close() {
        smoothScrollTo(0, 0);
        opened = false;
    }

    /**
     * Unlike close, this jumps to the start with no animation.
     */
    public void reset() {
        scrollTo(0, 0);
        opened = false;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setNoScroll(boolean flag) {
        scrollLocked = flag;
    }
}
