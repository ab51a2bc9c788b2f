/*
 * Coordinates a header, a bottom panel and an inner scrollable list inside a ScrollView by taking
 * over all touch dispatch. Vertical drags first scroll this view, clamped to the header's height,
 * while the controller reports its top, and then hand the gesture to children with a synthetic
 * cancel and down. On release a Scroller flings this view, and computeScroll drives it through the
 * clamped scrollTo. The bottom panel is sized on its first layout, can be resized from
 * RecyclerView item heights by updateBottomHeight, and moveToTarget scrolls to and from a saved
 * offset. scrollOffset and the gesture flags are shared by these paths.
 */
package com.melleno.android.view;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

public class DragTopScrollView extends ScrollView {
    /**
     * The position last applied through scrollTo, always within 0..header height;
     * isHeadFullyScrolled compares it with that height.
     */
    private int scrollOffset;
    /**
     * Drives both the release fling and moveToTarget; computeScroll advances it each frame.
     */
    private Scroller scroller;
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    /**
     * Gets the scrollable container through setCurrentScrollableContainer; its isTop result
     * decides whether vertical moves scroll this view or go to children.
     */
    private DragScrollContainer scrollableController;
    private ScrollableContainer scrollableContainer;
    private LinearLayout contentLayout;
    private View headView;
    private View bottomView;
    private float downX;
    private float downY;
    private float lastY;
    private boolean handledTouch;
    /**
     * Half the view height plus bottomOffset; the smallest height updateBottomHeight gives the
     * bottom panel.
     */
    private int bottomHalfHeight = 0;
    /**
     * Four times the height of the bottom panel's first child, or a third of the view height when
     * that child has no height yet.
     */
    private int bottomOffset = 0;
    private boolean initBottomHeight = false;
    /**
     * Captured the first time getHeight is nonzero and not refreshed afterwards.
     */
    private int cachedHeight = 0;
    /**
     * Recomputed on every move from total travel since the down point, so one gesture can switch
     * between vertical and horizontal.
     */
    private boolean isVerticalDrag = false;
    /**
     * Set on each down; resendDownIfPending clears it, so children get the synthetic cancel and
     * down at most once per gesture.
     */
    private boolean pendingDown = false;
    /**
     * While it equals the cached view height, updateBottomHeight returns early; resetBottomHeight
     * sets it to 0.
     */
    private int bottomHeight = 0;
    /**
     * Nonzero after moveToTarget has scrolled by a computed distance; the next call scrolls back
     * by it and clears it.
     */
    private int savedBottomOffset = 0;

    public DragTopScrollView(Context context) {
        this(context, null);
    }

    public DragTopScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DragTopScrollView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        scroller = new Scroller(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        scrollableController = new DragScrollContainer();
    }

    /**
     * Requires the first child to be a LinearLayout with the header at index 0 and a ViewGroup
     * bottom panel at index 1; the casts fail otherwise.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = ((LinearLayout) getChildAt(0));
        headView = contentLayout.getChildAt(0);
        bottomView = contentLayout.getChildAt(1);
        bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs once, since it removes itself. Example: a 1200 px view whose bottom panel's
            // first child is 60 high gives bottomOffset 240 and bottomHalfHeight 840; the panel is
            // sized to the full view, then to 840 if setInitBottomHeight(true) came before this
            // layout.
            public void onGlobalLayout() {
                bottomOffset = (4 * ((ViewGroup) bottomView).getChildAt(0).getHeight());

                if (bottomOffset == 0) {
                    bottomOffset = getHeight() / 3;
                }

                bottomHalfHeight = (getHeight() / 2 + bottomOffset);
                bottomView.setLayoutParams(new LinearLayout.LayoutParams(getWidth(), getHeight()));
                bottomView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if (initBottomHeight) {
                    bottomView.setLayoutParams(new LinearLayout.LayoutParams(getWidth(), bottomHalfHeight));
                }
            }
        });
    }

    /**
     * Never intercepts and always claims touches: all routing happens in dispatchTouchEvent, and
     * scrolling comes only from scrollBy and the Scroller.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    /**
     * Returns true except on the two early returns below. deltaX and deltaY are distances from the
     * down point. getAction is not masked, so secondary-pointer events match no case and are not
     * passed on.
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        float deltaX = Math.abs(x - downX);
        float deltaY = Math.abs(y - downY);
        trackVelocity(motionEvent);


        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handledTouch = false;

                //意外情况可能会触发down，所以在这里重置当前是否是横滑状态
                isVerticalDrag = false;
                downX = x;
                downY = y;
                lastY = y;
                // A new touch stops any fling or moveToTarget scroll.
                scroller.abortAnimation();
                pendingDown = true;
                super.dispatchTouchEvent(motionEvent);
                break;
            case MotionEvent.ACTION_UP:


                // Flings only after a vertical drag, while the header is still partly shown or the
                // controller is at its top.
                if (isVerticalDrag && (!isHeadFullyScrolled() || scrollableController.isTop())) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float yVelocity = velocityTracker.getYVelocity();
                    // Velocity is negated because an upward finger has negative velocity but must
                    // raise scrollY; the Integer.MAX_VALUE limit is cut to the header height by
                    // scrollTo.
                    scroller.fling(0, this.getScrollY(), 0, (int) (-yVelocity), 0, 0, 0, Integer.MAX_VALUE);
                    invalidate();
                    // While the header is partly shown, children get ACTION_CANCEL (action 3)
                    // instead of the up, so they do not act on the release; the action is restored
                    // before returning.
                    if (!this.isHeadFullyScrolled()) {
                        int action = motionEvent.getAction();
                        motionEvent.setAction(3);
                        boolean handled = super.dispatchTouchEvent(motionEvent);
                        motionEvent.setAction(action);
                        return handled;
                    }
                }

                recycleVelocityTracker();

                //重新传递
                super.dispatchTouchEvent(motionEvent);
                break;

            case MotionEvent.ACTION_MOVE:
                if (handledTouch) {
                    break;
                }

                // yStep is positive when the finger moves up, the direction that raises scrollY.
                float yStep = lastY - y;
                lastY = y;
                //X方向偏移大于Y，则为横向
                if (deltaX > touchSlop && deltaX > deltaY) {
                    isVerticalDrag = false;
                } else if (deltaY > touchSlop && deltaY > deltaX) {
                    isVerticalDrag = true;
                }

                try {
                    if (isVerticalDrag) {
                        // Here this view scrolls itself and children get a cancel. The step is
                        // offset and scaled: 10 px scrolls int(10.5*1.1) = 11 px, and -10 scrolls
                        // int(-9.5*1.1) = -10 px.
                        if (this.scrollableController.isTop() && !this.isHeadFullyScrolled()) {
                            scrollBy(0, (int) ((yStep + 0.5) * 1.1));
                            invalidate();

                            motionEvent.setAction(3);
                            super.dispatchTouchEvent(motionEvent);
                            break;
                        }

                        // Once the header is hidden, children get a fresh cancel and down on the
                        // first such move, then the move itself, so their own scrolling starts
                        // from here.
                        if (this.isHeadFullyScrolled()) {
                            //重新传递
                            return super.dispatchTouchEvent(resendDownIfPending(motionEvent));
                        } else {
                            super.dispatchTouchEvent(motionEvent);
                            break;
                        }
                    } else {
                        super.dispatchTouchEvent(motionEvent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();

                //传递
                super.dispatchTouchEvent(motionEvent);
                break;
        }
        return true;
    }

    /**
     * Replays the event to children as ACTION_CANCEL then ACTION_DOWN only when a down is pending,
     * restoring the action; the flag is cleared either way.
     */
    public MotionEvent resendDownIfPending(MotionEvent motionEvent) {
        if (pendingDown) {
            int action = motionEvent.getAction();
            motionEvent.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(motionEvent);
            motionEvent.setAction(MotionEvent.ACTION_DOWN);
            super.dispatchTouchEvent(motionEvent);
            motionEvent.setAction(action);
        }

        pendingDown = false;
        return motionEvent;
    }

    /**
     * Exact comparison works because scrollTo clamps to the header height, so a full scroll lands
     * on it.
     */
    public boolean isHeadFullyScrolled() {
        return this.scrollOffset == this.getHeadViewHeight();
    }

    /**
     * Obtained lazily on the first event of a gesture; recycleVelocityTracker releases it on up or
     * cancel.
     */
    private void trackVelocity(MotionEvent motionEvent) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(motionEvent);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

    }


    /**
     * Advances the running fling or scroll animation.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Goes through the clamped scrollTo, so a fling stops at the header height while the
            // Scroller keeps running until it finishes.
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    private int getHeadViewHeight() {
        return headView.getHeight();
    }


    /**
     * Example with a 300 px header: 450 becomes 300 and -20 becomes 0; View.scrollBy calls
     * scrollTo too, so drag steps are clamped the same way.
     */
    public void scrollTo(int x, int y) {
        scrollOffset = Math.max(0, Math.min(y, this.getHeadViewHeight()));
        super.scrollTo(x, scrollOffset);
    }

    /**
     * Kept for updateBottomHeight, which needs it set before it is called, and forwarded to the
     * controller.
     */
    public void setCurrentScrollableContainer(ScrollableContainer container) {
        scrollableContainer = container;
        scrollableController.setCurrentScrollableContainer(container);
    }

    public void setInitBottomHeight(boolean initBottomHeight) {
        this.initBottomHeight = initBottomHeight;
    }

    /**
     * Returns 0 until the view has been laid out.
     */
    private int getMHeight() {
        if (cachedHeight == 0) {
            cachedHeight = this.getHeight();
        }
        return cachedHeight;
    }

    public void resetBottomHeight() {
        bottomHeight = 0;
        Log.w("msg", "resetBottomHeight...");
    }

    /**
     * Sizes the bottom panel from a RecyclerView container's items after its next layout; other
     * container views are left unchanged.
     */
    public void updateBottomHeight() {

        Log.w("msg", "setBottomHeight...");

        //height 一致
        if (bottomHeight == getMHeight()) {
            return;
        }

        View view = scrollableContainer.getScrollableView();
        if (view != null && view instanceof RecyclerView) {
            final RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {

                    int itemCount = recyclerView.getLayoutManager().getItemCount();

                    int height = 0;
                    int maxItemHeight = 0;
                    // Each item adds the tallest height seen so far, and items with no view add
                    // that tallest height: items of 50, 80 and 60 give 50+80+80 = 210; items
                    // before the first laid-out one add 0.
                    for (int i = 0; i < itemCount; i++) {
                        View view = recyclerView.getLayoutManager().findViewByPosition(i);
                        int currentHeight = view != null ? view.getHeight() : 0;
                        maxItemHeight = Math.max(currentHeight, maxItemHeight);

                        height += maxItemHeight;
                    }

                    height += bottomOffset;

                    // Kept between bottomHalfHeight and the view height: 210 plus a bottomOffset
                    // of 240 is 450, raised to a bottomHalfHeight of 840 in a 1200 px view.
                    bottomHeight = Math.min(getMHeight(), Math.max(bottomHalfHeight, height));

                    bottomView.setLayoutParams(new LinearLayout.LayoutParams(getWidth(), bottomHeight));

                    // height已经有值了，移除监听
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                }
            });
        }
    }

    /**
     * Alternates over 450 ms. The first call targets the scroll at which the bottom panel's lower
     * edge meets the view's lower edge and saves dy; the next scrolls back by it. Example: header
     * 300, scrollY 0, view 1200, bottomHeight 1200 give dy = 300, then -300. A dy of 0 is not
     * saved, so the next call computes again.
     */
    public void moveToTarget() {

        Log.e("msg", "moveToTarget");
        int dy;
        if (savedBottomOffset == 0) {
            dy = this.getHeadViewHeight() - getScrollY() - this.getMHeight() + bottomHeight;
            savedBottomOffset = dy;
        } else {
            dy = -savedBottomOffset;
            savedBottomOffset = 0;
        }

        scroller.startScroll(0, getScrollY(), 0, dy, 450);
        invalidate();


    }

}
