/*
 * Lets the user pull a nested scroll view, found among this layout's descendants, upward past its
 * content by changing its translationY, then springs it back. onInterceptTouchEvent takes a move
 * from the child only when the content is already pulled, or when the finger moves up and
 * canScrollDown reports false, and only after the touch slop. onTouchEvent then feeds 70% of each
 * finger step into dragBy, which clamps the offset to -maxDragDistance..0 and calls the next-page
 * listener when two thirds of that distance is passed. On release the offset animates back to 0,
 * after a 1000 ms hold if the trigger fired. dragOffset, moreTriggered and the animator are shared
 * by all these paths.
 */
package com.melleno.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DragMoveBottomLayout extends FrameLayout {

    /**
     * Sentinel value for no current active pointer.
     */
    private static final int INVALID_POINTER = -1;



    /**
     * Holds the one spring-back animation in flight; cancelAnimation stops it and drops the
     * reference before any new animation or touch takes over.
     */
    private ValueAnimator animator;
    /**
     * Set by findNestedScrollView after inflation and stays null when no descendant is a
     * NestedScrollView; all dragging, animation and scroll checks act on this view.
     */
    private View nestedScrollView;

    private boolean isDragging;
    /**
     * 当前触摸点id
     */
    private int activePointerId = INVALID_POINTER;
    /**
     * Mirrors nestedScrollView's translationY after each drag step and animation frame: 0 at rest,
     * negative while the content is pulled up, down to -maxDragDistance.
     */
    private float dragOffset;
    private float lastTouchY;
    private int touchSlop;

    /**
     * 最大拖动距离
     */
    private int maxDragDistance = 200;
    /**
     * True from the drag step that crosses the trigger point until the delayed reset in release
     * runs; while true, dragBy fires no further callback and onTouchEvent resends no down event to
     * children.
     */
    private boolean moreTriggered = false;

    private final int settleDuration = 1000;
    /**
     * Kept so a new ACTION_DOWN in onInterceptTouchEvent can remove the pending delayed reset.
     */
    private Runnable settleReset;

    public interface ReleaseListener {
        void onRelease();
    }

    /**
     * Receives onNextPage from dragBy; may be null, in which case crossing the threshold still
     * sets moreTriggered.
     */
    private DragBottomMoreLayout.NextPageListener nextPageListener;

    public DragMoveBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * setWillNotDraw(false) lets this layout's own drawing run; touchSlop is in pixels scaled for
     * screen density.
     */
    private void init() {
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Depth-first search. The break ends only the current level's loop, so after a subtree returns
     * the search goes on into later siblings and a later match overwrites an earlier one; a
     * matched NestedScrollView's own children are not searched.
     */
    private void findNestedScrollView(ViewGroup viewGroup) {
        if (viewGroup == null) return;
        int N = viewGroup.getChildCount();
        for (int i = 0; i < N; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof NestedScrollView) {
                nestedScrollView = child;
                break;
            }
            if (child instanceof ViewGroup) {
                findNestedScrollView((ViewGroup) child);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findNestedScrollView(this);

    }

    /**
     * Animates from the start to the end value over 300 ms. The view argument is only the
     * animator's target: each frame writes the value to nestedScrollView and copies it into
     * dragOffset, truncated to a whole pixel by the int cast.
     */
    public void animateTranslation(final View view, float from, float to) {
        cancelAnimation();

        animator = ValueAnimator.ofFloat(from, to);
        animator.setTarget(view);
        animator.setDuration(300).start();

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animation.getAnimatedValue();
                nestedScrollView.setTranslationY(v);
                dragOffset = (int) nestedScrollView.getTranslationY();
            }
        });
    }


    /**
     * Cancels only a running animation but always clears the field, so a finished animator is
     * dropped too.
     */
    private void cancelAnimation(){
        if (animator != null && animator.isRunning()){
            animator.cancel();
        }
        animator = null;
    }



    /**
     * Springs the content back from dragOffset to 0 and does nothing when already at rest;
     * cancelling first leaves the view at its last frame, which dragOffset already holds.
     */
    private void resetPosition() {
        cancelAnimation();

        final float translationY = dragOffset;
        if (dragOffset == 0)
            return;
        animateTranslation(nestedScrollView, translationY, 0);

    }

    /**
     * Moves the content by deltaY and clamps the result to -maxDragDistance..0. Positive deltaY
     * (finger moving down) brings it back toward 0, negative pulls it further up. Returns false
     * once a step reaches a bound.
     */
    private boolean dragBy(float deltaY) {
        float goingFromY = nestedScrollView.getTranslationY() + deltaY;
        boolean canContinue = true;

        // Example: from -10, a step of +15 gives 5, which is not below 0, so canContinue is false
        // and the offset is clamped to 0.
        if (deltaY > 0) {
            canContinue = goingFromY < 0;
            goingFromY = Math.min(goingFromY, 0);

        } else {
            canContinue = goingFromY>-maxDragDistance;

            // Example with the default 200: at -120 a step of -20 gives -140, which is at or below
            // -133, so onNextPage fires and moreTriggered blocks repeats; -140 is above -200, so
            // the step returns true.
            if (goingFromY<=-maxDragDistance*2/3&&!moreTriggered){
                if (nextPageListener!=null){
                    nextPageListener.onNextPage();
                }
                moreTriggered=true;
            }
            goingFromY = Math.max(-maxDragDistance, goingFromY);

        }


        nestedScrollView.setTranslationY(goingFromY);
        dragOffset = nestedScrollView.getTranslationY();

        return canContinue;

    }

    @Override
    public void computeScroll() {
        super.computeScroll();

    }

    /**
     * After a next-page trigger, the offset is held for settleDuration (1000 ms) before springing
     * back. moreTriggered stays true during that wait, so no second trigger happens in it. A new
     * touch in the wait removes the pending spring-back: the offset stays where it is, moreTriggered
     * stays true, and that gesture's release starts the wait again.
     */
    public void release(){

        if (moreTriggered){
            // The runnable is kept in settleReset so a new touch can remove it; it clears
            // moreTriggered only after starting the spring-back.
            postDelayed(settleReset = new Runnable() {
                @Override
                public void run() {
                    resetPosition();
                    moreTriggered=false;
                }
            },settleDuration);
        }else {
            resetPosition();
            moreTriggered=false;
        }
    }


    /**
     * Returning true hands later events of this gesture to onTouchEvent and sends ACTION_CANCEL to
     * the child that had them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                isDragging = false;
                final float initialMotionY = getPointerY(ev, activePointerId);
                if (initialMotionY == -1)
                    return false;
                lastTouchY = initialMotionY;
                // A new touch stops any spring-back and the pending delayed reset, so a drag
                // continues from the current offset.
                cancelAnimation();
                removeCallbacks(settleReset);
                break;
            case MotionEvent.ACTION_MOVE:

                if (activePointerId == INVALID_POINTER) {
                    return false;
                }
                final float y = getPointerY(ev, activePointerId);
                if (y == -1)
                    return false;

                // Positive dy means the finger moved up; lastTouchY stays at the down point until
                // the slop is crossed, so dy is the total travel until then.
                float dy = lastTouchY - y;
                boolean goingToHide = dy < 0;

                // Finger moving up, nothing pulled yet and canScrollDown reporting true: the child
                // keeps the gesture and scrolls itself.
                if (!goingToHide && canScrollDown()&& nestedScrollView.getTranslationY()==0) {
                    return false;
                }

                // Finger moving down with nothing pulled leaves no offset to reduce, so the child
                // keeps the gesture.
                if (goingToHide && nestedScrollView.getTranslationY()==0) {
                    return false;
                }


                // Once travel exceeds the slop, dragging starts from the current point, so the
                // first drag step in onTouchEvent excludes the slop distance.
                if ((Math.abs(dy) > touchSlop && !isDragging)) {
                    lastTouchY = y;
                    isDragging = true;

                }
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                updateActivePointer(ev);
                break;

            case MotionEvent.ACTION_UP:
                isDragging = false;
                activePointerId = INVALID_POINTER;
                // Spring back now, or after settleDuration when a next-page trigger happened.
                release();
                break;

            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                activePointerId = INVALID_POINTER;
                // A cancelled gesture springs back at once, with no hold.
                resetPosition();
                break;
        }

        return isDragging;
    }

    /**
     * Ignores children's requests and does not pass them on to this layout's parent, so a
     * scrolling child cannot stop onInterceptTouchEvent from taking a gesture.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // 忽略子view的请求，保证始终可以拦截
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);

                isDragging = false;
                break;

            // A second finger becomes the active pointer and dragging resumes from its position
            // without a slop check.
            case MotionEventCompat.ACTION_POINTER_DOWN:
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                if (pointerIndex < 0)
                    return false;

                activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                final float y = getPointerY(ev, activePointerId);
                if (y == -1)
                    return false;
                lastTouchY = y;
                isDragging = true;
                break;

            case MotionEvent.ACTION_MOVE:
                float currentY = getPointerY(ev, activePointerId);
                if (currentY == -1)
                    return false;
                // Scales finger travel by 0.7, so a 100 px move shifts the content 70 px; positive
                // when the finger moves down, matching dragBy's sign.
                float differenceInY = (currentY - lastTouchY) * 0.7f;
                lastTouchY = currentY;
                if (isDragging) {
                    boolean stillInAction  = dragBy(differenceInY);
                    // Reaching -maxDragDistance always passes the two-thirds point and sets
                    // moreTriggered, so this replay happens only when the content returns to 0.
                    // The replayed DOWN runs onInterceptTouchEvent again, which clears isDragging,
                    // so later moves reach the child.
                    if (!stillInAction&&!moreTriggered){
                        sendDownEvent(ev);
                    }

                }
                break;

            case MotionEvent.ACTION_CANCEL:

                resetPosition();
                return false;

            case MotionEvent.ACTION_UP:

                // release runs first, so the spring-back starts even when the active pointer is
                // missing from this event.
                release();

                if (MotionEventCompat.findPointerIndex(ev, activePointerId) < 0) {
                    return false;
                }
                isDragging = false;
                activePointerId = INVALID_POINTER;
                return false;
        }
        return true;
    }

    /**
     * 获取该触摸点的Y坐标，找不到时返回-1
     * @param ev
     * @param pointerId
     * @return
     */
    private float getPointerY(MotionEvent ev, int pointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (pointerIndex < 0)
            return -1;
        return MotionEventCompat.getY(ev, pointerIndex);
    }

    /**
     * 把touch event分发出去
     * @param downEvent
     */
    public MotionEvent sendDownEvent(MotionEvent downEvent) {
        // getAction keeps the pointer-index bits, so restoring it gives the caller back the exact
        // action; the same event object is changed in place and returned.
        final int actionMasked = downEvent.getAction();
        downEvent.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(downEvent);
        downEvent.setAction(MotionEvent.ACTION_DOWN);
        super.dispatchTouchEvent(downEvent);
        downEvent.setAction(actionMasked);
        return downEvent;
    }

    public boolean canScrollUp() {
        return  ViewCompat.canScrollVertically(nestedScrollView, -1);
    }

    public boolean canScrollDown() {
        return  ViewCompat.canScrollVertically(nestedScrollView, 0);
    }



    /**
     * 更新当前touch id
     *
     * @param ev
     */
    private void updateActivePointer(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // Picks index 0 or 1, whichever is not the lifted finger; with more than two fingers
            // the choice is still limited to those two indices.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }



    /**
     * Replaces any previous listener; null turns the callback off.
     */
    public void setNextPageListener(DragBottomMoreLayout.NextPageListener nextPageListener) {
        this.nextPageListener = nextPageListener;
    }
}
