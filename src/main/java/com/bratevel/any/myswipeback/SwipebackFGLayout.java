/*
 * Lets the user drag the first child rightwards from the left edge with ViewDragHelper. On release
 * the child either settles back to 0 or slides out to the full width. When the settle goes idle,
 * the layout calls the attached page's onSwipeBack or resets the previous page. Dragging needs
 * attach first, because canDrag fails while page is null. In relate mode the previous page in the
 * SwipebackUtils stack is shifted left and follows the drag. scrollToFinish gives the same exit by
 * animating translationX instead of dragging.
 */
package com.bratevel.any.myswipeback;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 滑动返回的容器: 从左边缘向右拖动页面内容, 松手时超过阈值则滑出并通知页面 onSwipeBack.
 * 设置方法返回自身, 可以链式调用.
 */
public class SwipebackFGLayout extends FrameLayout {

    /**
     * Fraction of the width by which the previous page's content is shifted left while this
     * content sits at 0.
     */
    private static final float RELATE_OFFSET = 0.3f;
    private static final long FINISH_DURATION = 250;

    private SwipeBackable page;
    private ViewDragHelper dragHelper;
    private boolean swipeEnabled = true;
    private boolean relateEnabled = false;
    private float threshold = 0.3f;
    private int edgeSize;
    private boolean downInEdge;
    /**
     * Set once an exit has been decided; it blocks new captures and a second scrollToFinish.
     */
    private boolean finishing;

    public SwipebackFGLayout(Context context) {
        super(context);
        setSensitivity(1.0f);
        setEdgeSize(20);
    }

    void attach(SwipeBackable page) {
        this.page = page;
    }

    public SwipebackFGLayout setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
        return this;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /**
     * 越大越容易开始拖动
     */
    public SwipebackFGLayout setSensitivity(float sensitivity) {
        // Replaces the helper. ViewDragHelper scales its touch slop by 1/sensitivity.
        dragHelper = ViewDragHelper.create(this, sensitivity, new DragCallback());
        return this;
    }

    /**
     * 松手时滑出的最小比例 (占宽度)
     */
    public SwipebackFGLayout setThreshold(float threshold) {
        this.threshold = threshold;
        return this;
    }

    /**
     * 下层页面是否跟随移动
     */
    public SwipebackFGLayout setRelateEnabled(boolean enabled) {
        this.relateEnabled = enabled;
        return this;
    }

    /**
     * 可以开始拖动的左边缘宽度, 单位 dp
     */
    public SwipebackFGLayout setEdgeSize(int sizeDp) {
        // Converts dp to px, rounded to the nearest pixel; for example, 20 dp at density 2.625
        // gives 53 px.
        this.edgeSize = (int) (sizeDp * getResources().getDisplayMetrics().density + 0.5f);
        return this;
    }

    /**
     * 把内容滑出屏幕, 结束后通知页面
     */
    public void scrollToFinish() {
        final View content = getContent();
        if (content == null || finishing) return;
        finishing = true;
        // With no measured width there is nothing to animate, so the page is notified at once.
        if (getWidth() == 0) {
            onSlidOut();
            return;
        }
        content.animate().translationX(getWidth() - content.getLeft()).setDuration(FINISH_DURATION)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The left edge plus the current translation is where the content is
                        // drawn, so the previous page tracks the animation.
                        moveRelated((int) (content.getLeft() + content.getTranslationX()));
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        onSlidOut();
                    }
                });
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canDrag() {
        return page != null && page.isSwipeBackEnabled() && !finishing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The edge test runs only on ACTION_DOWN and holds for the rest of the gesture, so a
            // touch that starts outside the edge is left to the children.
            downInEdge = ev.getX() <= edgeSize;
        }
        if (!downInEdge || !canDrag()) return false;
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!downInEdge || !canDrag()) return super.onTouchEvent(ev);
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle started in onViewReleased one frame at a time until it ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void onSlidOut() {
        if (page != null) {
            page.onSwipeBack();
        }
    }

    private void moveRelated(int left) {
        if (!relateEnabled || page == null) return;
        SwipeBackable previous = SwipebackUtils.getPrevious(page);
        View previousContent = previous == null ? null : previous.getContentView();
        if (previousContent != null) {
            // progress runs from 0 (content at 0) to 1 (content fully out). For example, width
            // 1080 and left 540 give a shift of -0.3*1080*0.5 = -162 px.
            float progress = getWidth() == 0 ? 1 : left * 1f / getWidth();
            previousContent.setTranslationX(-RELATE_OFFSET * getWidth() * (1 - progress));
        }
    }

    private void resetRelated() {
        if (!relateEnabled || page == null) return;
        SwipeBackable previous = SwipebackUtils.getPrevious(page);
        View previousContent = previous == null ? null : previous.getContentView();
        if (previousContent != null) {
            previousContent.setTranslationX(0);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getContent() && canDrag();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range is what lets the helper start a horizontal drag over children that
            // handle touches themselves.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Allows only rightward movement, between 0 and the width.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            moveRelated(left);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Exits when released past threshold of the width (324 px of 1080 at 0.3) or when
            // flung right faster than 8 times the helper's minimum velocity.
            boolean out = releasedChild.getLeft() > getWidth() * threshold
                    || xvel > dragHelper.getMinVelocity() * 8;
            finishing = out;
            dragHelper.settleCapturedViewAt(out ? getWidth() : 0, 0);
            ViewCompat.postInvalidateOnAnimation(SwipebackFGLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Idle after a settle means either the exit has ended and the page is notified, or the
            // content came back and the previous page returns to 0.
            if (state == ViewDragHelper.STATE_IDLE && finishing) {
                onSlidOut();
            } else if (state == ViewDragHelper.STATE_IDLE) {
                resetRelated();
            }
        }
    }
}
