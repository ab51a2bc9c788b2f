/*
 * Shows a row of pages side by side with a gap between them, using only three reusable page
 * layouts that are rotated as the current page moves. Horizontal drags scroll the group directly.
 * On release, a velocity and distance check picks the previous page, the next page or a snap back,
 * and the Scroller animates it through computeScroll. When the current image reports a swipe
 * through the listener callbacks, edge flags send part of the drag to that image instead of the
 * pager. Subclasses supply the callbacks that load, release and announce pages.
 */
package com.melleno.android.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public abstract class ImagePagerView extends ViewGroup implements MyNewImageView.PageSwipeListener {
    /**
     * 用于实现滑动效果,包括翻页
     */
    private Scroller scroller;
    /**
     * Obtained on the first touch event of a gesture and recycled on ACTION_UP or ACTION_CANCEL,
     * so it only ever covers the current gesture.
     */
    private VelocityTracker velocityTracker;

    /**
     * X of the drag origin; the free-scroll path and the non-intercepting move path reset it on
     * each move, so deltas measured there are per move event.
     */
    private int touchDownX;

    /**
     * Fling threshold in pixels per second, matching computeCurrentVelocity(1000) in onTouchEvent.
     */
    private final int minFlingVelocity = 100;
    private int currentPage = 0;
    private int pageCount = 1;
    /**
     * Three slots reused for every page; getPageLayout picks slot page mod 3, so the previous,
     * current and next pages always land in different slots.
     */
    private SparseArray<MyRelativeLayout> pageLayouts = new SparseArray<>(3);
    /**
     * Set by onSwipeNext, while rightEdgeHit is set by onSwipePrevious; both are cleared at the
     * end of each gesture, and while set, drags in the matching direction take the edge branches
     * of onTouchEvent.
     */
    private boolean leftEdgeHit = false;
    private boolean rightEdgeHit = false;
    /**
     * Pixels between neighbouring pages, counted into every page's left edge by getPageLeft.
     */
    private int pageGap = 10;
    private boolean intercepting = false;
    /**
     * True when the drag was last handed to the image rather than scrolled, so ACTION_UP forwards
     * the release to the image and snaps back.
     */
    private boolean pendingDrag = false;
    /**
     * Lets setViewLastX give the image a start point only once per gesture; cleared on ACTION_UP
     * in onInterceptTouchEvent.
     */
    private boolean lastXSaved = false;

    public ImagePagerView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Adds the three page slots as children in order and registers this view with each of them
     * through setIRedraw.
     */
    private void initViews(Context context) {
        scroller = new Scroller(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        MyRelativeLayout left = new MyRelativeLayout(context);
        MyRelativeLayout center = new MyRelativeLayout(context);
        MyRelativeLayout right = new MyRelativeLayout(context);

        addView(left, lp);
        addView(center, lp);
        addView(right, lp);
        pageLayouts.put(0, left);
        pageLayouts.put(1, center);
        pageLayouts.put(2, right);

        left.setIRedraw(this);
        center.setIRedraw(this);
        right.setIRedraw(this);

        setBackgroundColor(Color.BLACK);
    }

    /**
     * Layout is requested before loading, so the next onLayout positions the slots for the new
     * current page and scrolls to it.
     */
    public void setPages(int curPage, int total) {
        currentPage = curPage;
        pageCount = total;
        requestLayout();
        loadAdjacentPages();
    }

    /**
     * Gives the current, previous and next slots their page numbers and asks the subclass to load
     * only those within range. At page 0 the slot for page -1 (slot 2) is still labelled -1, but
     * no load is requested for it.
     */
    public void loadAdjacentPages() {
        onPageChanged(currentPage);
        setMPage(currentPage);
        onPageNeeded(currentPage);

        int pre = currentPage - 1;

        setMPage(pre);
        if (pre > -1) {
            onPageNeeded(pre);
        }

        int next = currentPage + 1;
        setMPage(next);
        if (next < pageCount) {
            onPageNeeded(next);
        }

    }

    public abstract void onPageChanged(int page);

    public abstract void onPageNeeded(int page);

    public abstract void onPageLoadingChanged(int page, boolean isLoading);

    public abstract void onPageReleased(int page);

    /**
     * 设置页面所显示的页码
     *
     * @param page 页码
     */
    public void setMPage(int page) {
        getPageLayout(page).setMPage(page);
    }

    public void setPageBitmap(Bitmap bitmap, int page) {
        getPageLayout(page).setBitmap(bitmap);
    }

    public void setPageLoading(int page, boolean isLoading) {
        getPageLayout(page).setLoading(isLoading);
    }

    public int getMyCurScreen() {
        return this.currentPage;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Starts from the ViewGroup default; the cases below may switch it to true so that
        // onTouchEvent receives the rest of the gesture.
        intercepting = super.onInterceptTouchEvent(ev);
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                // A new finger down halts any running page animation, so the drag starts from
                // where the content is now.
                stopScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                // touchDownX is reset by the else branch below on each non-intercepting move, so
                // the 5 pixel test compares against the previous move event rather than the first
                // touch.
                final float xDiff = Math.abs(ev.getX() - touchDownX);
                stopScroll();
                if (leftEdgeHit || rightEdgeHit) {/*翻页时进行拦截*/
                    intercepting = true;
                } else if (!getZoom() && (ev.getPointerCount() == 1) && xDiff > 5.0F) {
                    /*单指且非放大,移动超过阈值时,进行拦截*/
                    intercepting = true;
                } else {
                    //重置起点
                    touchDownX = (int) ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                lastXSaved = false;
                if (getZoom()) {/*如果放大时,进行放回*/
                    snapToCurrentPage();
                }
                break;
        }

        return intercepting;
    }

    /**
     * Reports the current page layout's isImageScalable result; the touch code treats true as the
     * zoomed state.
     */
    public boolean getZoom() {
        return getPageLayout(currentPage).isImageScalable();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps every scroll, both drags and Scroller frames, between the first and last page.
        // For example, width 1080, gap 10 and 5 pages give a range of 0 to 4360.
        x = Math.max(0, Math.min(x, getPageLeft(pageCount - 1)));
        super.scrollTo(x, y);
    }

    public int getPageLeft(int page) {
        // Each page occupies the view width plus the gap, so at width 1080 page 3 starts at 3270.
        return (getWidth() + pageGap) * page;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Obtained lazily because the tracker is recycled at the end of every gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:

                // Positive when the finger moved left of touchDownX, which scrolls toward the next
                // page; the two edge branches below do not update touchDownX.
                float xDiff = touchDownX - event.getX();

                //如果到左边界&&向左滑
                if (leftEdgeHit && xDiff > 0) {
                    // If the pager sits left of the current page, it scrolls back toward it but no
                    // further. With the page at 1090, scroll at 1000 and xDiff 150, move is
                    // min(150, 90) = 90, ending exactly on the page.
                    if (isScrolledLeft()) {
                        //如果左偏
                        int move = (int) Math.min(xDiff, getLocalX() - getScrollX());
                        scrollBy(move, 0);
                        pendingDrag = false;
                    } else {
                        // Otherwise the drag belongs to the image: it gets its start point once,
                        // then the move, and pendingDrag makes the release go to the image too.
                        setViewLastX(event);
                        dispatchTouchToImage(event);
                        pendingDrag = true;
                    }
                } else if (rightEdgeHit && xDiff < 0) {
                    //如果到右边界&&向右滑
                    if (isScrolledRight()) {
                        //如果是右偏
                        int move = (int) Math.max(xDiff, getLocalX() - getScrollX());
                        // Mirror of the left case: max(xDiff, localX - scrollX) is a negative step
                        // that stops at the current page's left edge.
                        scrollBy(move, 0);
                        pendingDrag = false;
                    } else {
                        setViewLastX(event);
                        pendingDrag = true;
                        dispatchTouchToImage(event);
                    }
                } else {
                    // Free drag: the view scrolls by the delta and the origin moves, so the next
                    // move event yields only the new delta.
                    scrollBy((int) xDiff, 0);
                    touchDownX = (int) event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:

                // Pixels per second; a positive value means the finger moved right.
                velocityTracker.computeCurrentVelocity(1000);
                int xVelocity = (int) velocityTracker.getXVelocity();
                // Distance in pixels between the scroll position and the current page's resting
                // offset.
                int moveDis = Math.abs(getScrollX() - getLocalX());

                if (pendingDrag) {
                    //在图片分发,并弹回
                    dispatchTouchToImage(event);
                    snapToCurrentPage();
                } else if (xVelocity > minFlingVelocity && moveDis > getWidth() / 10) {
                    previousPage();
                    if (getZoom()) {
                        // When zoomed, the image also receives the release.
                        dispatchTouchToImage(event);
                    }
                } else if (xVelocity < -minFlingVelocity && moveDis > getWidth() / 10) {
                    nextPage();
                    if (getZoom()) {
                        dispatchTouchToImage(event);
                    }
                } else {
                    // Too slow or too short: return to the current page, and if an edge was hit,
                    // let the image see the release.
                    snapToCurrentPage();
                    if (leftEdgeHit || rightEdgeHit) {
                        dispatchTouchToImage(event);
                    }
                }
                // Edge flags and pendingDrag last for one gesture only.
                pendingDrag = false;
                leftEdgeHit = false;
                rightEdgeHit = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel gets the same cleanup as a release but never changes page.
                snapToCurrentPage();
                pendingDrag = false;
                leftEdgeHit = false;
                rightEdgeHit = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }

        return true;
    }

    /**
     * Passes the move event to the current image's setLastX, at most once per gesture.
     */
    public void setViewLastX(MotionEvent event) {
        MyNewImageView imageView = getPageLayout(currentPage).getMyNewImageView();
        if (imageView != null && !lastXSaved) {
            imageView.setLastX(event);
            lastXSaved = true;
        }
    }

    /**
     * Forwards the event to the current page's image when that slot has one.
     */
    public void dispatchTouchToImage(MotionEvent event) {
        MyNewImageView imageView = getPageLayout(currentPage).getMyNewImageView();
        if (imageView != null) {
            imageView.onTouchEvent(event);
        }
    }


    public int getMCurScreen() {
        return this.currentPage;
    }

    /**
     * Resting scroll offset of the current page.
     */
    public int getLocalX() {
        return getPageLeft(currentPage);
    }

    /**
     * The scroll offset is short of the current page, so part of the previous page is in view.
     */
    public boolean isScrolledLeft() {
        return getScrollX() < getPageLeft(currentPage);
    }

    public boolean isScrolledRight() {
        return getScrollX() > getPageLeft(currentPage);
    }

    /**
     * Advances only when a later page exists but always animates, so at the last page this acts as
     * a snap back.
     */
    public void nextPage() {

        if (currentPage < pageCount - 1) {
            currentPage++;
            shiftPagesForNext();
        }
        animateToPage(currentPage);
    }

    public void previousPage() {
        if (currentPage > 0) {
            currentPage--;
            shiftPagesForPrevious();
        }
        animateToPage(currentPage);
    }

    /**
     * Mirror of shiftPagesForNext: page currentPage + 2 shares its slot with currentPage - 1, so
     * that page is released and the slot is reassigned.
     */
    private void shiftPagesForPrevious() {
        onPageReleased(currentPage + 2);
        setMPage(currentPage - 1);
        setPageBitmap(null, currentPage - 1);
        layoutPage(currentPage - 1);
        if (currentPage - 1 > -1) {
            onPageNeeded(currentPage - 1);
        }
        onPageChanged(currentPage);
    }

    /**
     * Runs after currentPage has been increased. The slot for currentPage + 1 is the one that held
     * currentPage - 2; moving to page 4, for example, reuses slot 2 from page 2 for page 5. The
     * slot is relabelled, its bitmap cleared and it is laid out at its new place, or collapsed
     * when past the end. A load is requested only when the page is in range.
     */
    private void shiftPagesForNext() {
        onPageReleased(currentPage - 2);
        //重置,重新加载
        setMPage(currentPage + 1);
        setPageBitmap(null, currentPage + 1);
        layoutPage(currentPage + 1);
        if (currentPage + 1 < pageCount) {
            onPageNeeded(currentPage + 1);
        }
        onPageChanged(currentPage);
    }

    private void snapToCurrentPage() {
        animateToPage(currentPage);
    }

    /**
     * Starts a 400 ms Scroller run from the current offset to the page's left edge; computeScroll
     * then drives the frames.
     */
    private void animateToPage(int page) {
        final int duration = 400;
        final int delta = getPageLeft(page) - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, duration);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller position through the clamped scrollTo and posts another
        // redraw until the run ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Aborting leaves the scroll where the last frame put it.
     */
    private void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    private MyRelativeLayout getPageLayout(int page) {
        // The slot count is added before the modulo so page -1 maps to slot 2 instead of a
        // negative index; page 4 maps to slot 1.
        int index = (page + pageLayouts.size()) % pageLayouts.size();
        return pageLayouts.get(index);
    }

    private void layoutPage(int page) {
        // Pages outside 0 to pageCount - 1 get an empty rectangle, so their slot shows nothing.
        if (page >= 0 && page < pageCount) {
            getPageLayout(page).layout(getPageLeft(page), 0, getPageLeft(page + 1), getHeight());
        } else {
            getPageLayout(page).layout(0, 0, 0, 0);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child gets the group's own measure specs, so each page slot is as large as the
            // pager.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are first placed side by side. Then the three slots around the current page are
        // moved to their page positions, and the view scrolls to the current page.
        final int childCount = getChildCount();
        int childLeft = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
        layoutPage(currentPage - 1);
        layoutPage(currentPage);
        layoutPage(currentPage + 1);
        scrollTo(getPageLeft(currentPage), 0);
    }

    /**
     * Returns a rectangle at the origin, sized by computeFitSize.
     */
    public RectF getImageBounds(int w, int h) {
        RectF rectF = new RectF();
        Point point = computeFitSize(w, h);
        rectF.set(0, 0, point.x, point.y);
        return rectF;
    }

    /**
     * Fits a w by h image inside the view while keeping its ratio. In a 1080 by 1920 view (ratio
     * 0.5625), a 2000 by 1000 image (ratio 2) fits by width to 1080 by 540, and a 1000 by 4000
     * image (ratio 0.25) fits by height to 480 by 1920.
     */
    private Point computeFitSize(int w, int h) {
        Point point = new Point();
        final float viewWHRatio = getWidth() * 1.0f / getHeight();
        final float bitmapWHRatio = w * 1.0f / h;
        if (viewWHRatio > bitmapWHRatio) {
            //按高度适配
            point.x = (int) (w * (getHeight() * 1.0f / h));
            point.y = getHeight();
        } else {
            point.x = getWidth();
            point.y = (int) (h * (getWidth() * 1.0f / w));
        }
        return point;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onSwipeNext(int page) {
        leftEdgeHit = true;
    }

    @Override
    public void onSwipePrevious(int page) {
        rightEdgeHit = true;
    }
}
