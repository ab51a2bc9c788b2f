/*
 * A container whose first child can be dragged up with ViewDragHelper to ask for a next page. It
 * takes over the touch stream only while the child is at rest or fully off-screen, only when the
 * gesture is mostly vertical and the helper agrees. It records the child's top at touch-down. Drag
 * movement is damped to a third. On release, settle either fires NextPageListener and springs the
 * content back to 0 after a delay, or slides the released view to 0 or to contentHeight.
 * computeScroll drives each slide frame by frame.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class DragBottomMoreLayout extends ViewGroup {
    /**
     * Release speed in pixels per second, compared with the yvel that ViewDragHelper reports.
     */
    private static final int FLING_VELOCITY = 300;
    /**
     * Raw pixel distance, not scaled for screen density.
     */
    private static final int DRAG_DISTANCE = 600;
    private final ViewDragHelper dragHelper;
    private GestureDetectorCompat gestureDetector;
    private View content;
    private int startTop;
    private int contentHeight;
    private NextPageListener nextPageListener;
    private boolean nextPageTriggered = false;
    /**
     * Delay in milliseconds before the view springs back after the next page was triggered.
     */
    private final int nextPageDelay = 1000; // 触发下一页后延迟1000毫秒再回弹

    public DragBottomMoreLayout(Context context) {
        this(context, null);
    }

    public DragBottomMoreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragBottomMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sensitivity 10f makes the helper's touch slop smaller than the platform default.
        dragHelper = ViewDragHelper.create(this, 10f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
        gestureDetector = new GestureDetectorCompat(context, new ScrollGestureListener());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is managed. onLayout and onInterceptTouchEvent read it without a
        // null check, so at least one child is required.
        content = getChildAt(0);
    }

    public boolean isAtBottom() {
        // Only ScrollView content can report its bottom, through DragScrollContainer.isAtBottom.
        // Any other child type returns false.
        if (content instanceof ScrollView) {
            return DragScrollContainer.isAtBottom((ScrollView) content);
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Advances the running slide by one frame and asks for another frame until the helper
        // reports it has settled.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void settle(final View view, float yvel) {
        // The default target 0 springs the view back to its resting place.
        int target = 0;
        if (view == content) {
            // 快速上滑，或从顶部上拉超过 DRAG_DISTANCE 时触发下一页
            if (yvel < -FLING_VELOCITY || (startTop == 0 && content.getTop() < -DRAG_DISTANCE)) {
                if (nextPageListener != null) {
                    nextPageListener.onNextPage();
                    nextPageTriggered = true;
                }
            }
        } else  {
            // A view other than content slides to contentHeight after a downward fling faster than
            // 300, or after a drag that started at -contentHeight and moved its top past 600.
            // Otherwise it returns to 0.
            if (yvel > FLING_VELOCITY || (startTop == -contentHeight && view.getTop() > DRAG_DISTANCE)) {
                target = contentHeight;
            }
        }
        // The flag is set only when a listener exists and is cleared at once, so only this release
        // waits nextPageDelay before sliding.
        if (nextPageTriggered) {
            nextPageTriggered = false;
            final int slideTarget = target;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dragHelper.smoothSlideViewTo(view, 0, slideTarget)) {
                        ViewCompat.postInvalidateOnAnimation(DragBottomMoreLayout.this);
                    }
                }
            }, nextPageDelay);
        } else {
            if (dragHelper.smoothSlideViewTo(view, 0, target)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While content is partly moved, with top below 0 and bottom still above 0, the layout
        // never intercepts, and the child keeps receiving touches.
        if (content.getBottom() > 0 && content.getTop() < 0) {
            return false;
        } else {
            // Both detectors are fed as separate statements before they are combined, so each sees
            // every event. Short-circuiting would starve the gesture detector.
            boolean directionMatch = gestureDetector.onTouchEvent(ev);
            boolean helperShouldIntercept = dragHelper.shouldInterceptTouchEvent(ev);
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // On DOWN the helper gets the event directly, so it has the start point if it
                // takes over later through onTouchEvent. startTop gives settle the position where
                // the gesture began.
                dragHelper.processTouchEvent(ev);
                startTop = content.getTop();
            }
            return helperShouldIntercept && directionMatch;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        dragHelper.processTouchEvent(e);
        // Returns true so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Full size is laid out only when content rests at 0, and only then is contentHeight
        // refreshed. A moved child keeps its current top and bottom, so a relayout does not snap
        // it back.
        if (content.getTop() == 0) {
            content.layout(0, 0, r - l, b - t);
            contentHeight = content.getMeasuredHeight();
        } else {
            content.layout(0, content.getTop(), r - l, content.getBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured against the parent's specs, and the container takes the spec
        // sizes as its own size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec, 0),
                resolveSize(maxHeight, heightMeasureSpec, 0));
    }

    /**
     * Works like the platform's size-and-state resolution: AT_MOST caps the size, and when it
     * caps, it sets the bit View.MEASURED_STATE_TOO_SMALL uses. Example: size 800 with AT_MOST 500
     * gives 500 with that bit. onMeasure passes the spec's own size and a state of 0, so only the
     * plain size comes back there.
     */
    public static int resolveSize(int size, int measureSpec, int childMeasureState) {
        int result = size;
        final int specSize = MeasureSpec.getSize(measureSpec);
        final int specMode = MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                if (specSize < size) {
                    result = specSize | 0x01000000;
                } else {
                    result = size;
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        // Only the top eight state bits of childMeasureState are merged in.
        return result | (childMeasureState & 0xff000000);
    }

    public void setNextPageListener(NextPageListener listener) {
        this.nextPageListener = listener;
    }

    public interface NextPageListener {
        void onNextPage();
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child may be captured, not only content.
            return true;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            settle(releasedChild, yvel);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Content can never move below its resting top of 0, and each move is cut to a third
            // of what the helper proposes. Example: at top -90, a proposed -120 gives -90 +
            // (-30)/3 = -100. Integer division turns moves of 1 or 2 pixels into no movement.
            top = (child == content && top > 0) ? 0 : top;
            final int topBound = child.getTop();
            return topBound + (top - topBound) / 3;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A positive vertical range is what lets ViewDragHelper treat vertical drags past
            // touch slop as captures. The size of the value plays no other part here.
            return 1;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Reports a scroll only when its vertical distance exceeds the horizontal one, which
            // gives onInterceptTouchEvent its direction check.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
