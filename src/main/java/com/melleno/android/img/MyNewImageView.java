/*
 * Draws a bitmap fitted to the view width into imageRect, and lets the user pan, pinch-zoom,
 * double-tap and fling it by moving the view's scroll position. pageRect holds the fitted,
 * unzoomed size. resetLayout copies pageRect into imageRect and scrolls to negative offsets so
 * that a smaller image sits centred. zoom scales imageRect's right and bottom edges within a width
 * ratio of 1 to maxRatio. The overridden scrollTo keeps scrolling inside the image on each axis
 * that exceeds the view. At the left or right edge, a mostly horizontal drag goes to
 * PageSwipeListener instead.
 */
package com.melleno.android.img;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ImageView;
import android.widget.Scroller;

public class MyNewImageView extends ImageView {
    private Context context;
    /**----常量----**/
    private final int STATE_IDLE = 16;
    private final int STATE_DRAG = 17;
    private final int STATE_ZOOM = 18;

    /**----变量----**/
    private Scroller scroller;
    public GestureDetector gestureDetector;
    private Paint bitmapPaint;
    private Point touchPoint;
    private Rect imageRect;
    private PageSwipeListener swipeListener;
    private VelocityTracker velocityTracker;
    private Rect viewRect;
    private Rect tempRect;
    private Paint textPaint;

    /**
     * Finger distance at the previous pinch step. Each move zooms by newSpan / lastSpan - 1; for
     * example, 200 to 220 gives 0.1, which enlarges the image by 10%.
     */
    private float lastSpan;

    private int mode = STATE_IDLE;
    private int page;
    public float downX;
    public float downY;
    private int viewWidth;
    private int viewHeight;
    /**
     * Centring offsets from resetLayout; they are applied as a negative scroll.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * True once the user has zoomed, or when the fitted image is taller than the view. It enables
     * drag panning and makes a double tap reset instead of zoom.
     */
    private boolean scalable = false;

    /**
     * imageRect width divided by pageRect width; it is 1 when unzoomed and is kept between 1 and
     * maxRatio by zoom.
     */
    private float ratio = 1.0f;
    private float maxRatio = 5.0f;
    private RectF pageRect = new RectF();

    private Bitmap bitmap = null;

    public MyNewImageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public MyNewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        gestureDetector = new GestureDetector(getContext(), new TapListener());
        //手势监听器

        scroller = new Scroller(getContext());

        pageRect = new RectF();
        imageRect = new Rect();
        viewRect = new Rect();
        tempRect = new Rect();
        touchPoint = new Point();
        //图片

        bitmapPaint = new Paint();
        bitmapPaint.setColor(Color.WHITE);
        //画笔

        textPaint = new Paint();
        textPaint.setTextSize(60);
        //文字大小

    }


    /**
     * 双击事件处理
     */
    public void handleDoubleTap(MotionEvent e) {
        // A double tap toggles. A pannable view resets, while a fitted one grows by 90% around the
        // tap; for example, a right edge at 1080 becomes 2052.
        if (scalable) {
            resetLayout();
        } else {
            touchPoint.x = (int) e.getX();//触摸的点的x坐标
            touchPoint.y = (int) e.getY();//触摸的点的y坐标
            zoom(0.9f);
        }
    }

    public void setIRedraw(PageSwipeListener l) {
        swipeListener = l;
    }

    public interface PageSwipeListener {
        void onSwipePrevious(int deltaX);//前一页
        void onSwipeNext(int deltaX);//下一页
        void onReset();//重置
    }

    public synchronized void setPage(int page) {
        this.page = page;
    }

    private synchronized void setPageRect(RectF pageRect, int width, int height) {
        // A null rect keeps the previous page rect, but the view size is still stored and the
        // layout still resets.
        if (pageRect != null) {
            this.pageRect.set(pageRect);
        }
        this.viewWidth = width;
        this.viewHeight = height;
        resetLayout();
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // Before layout, getWidth is 0, so the fit falls back to the bitmap's own size;
            // onSizeChanged refits once the real size is known.
            setPageRect(computeFitRect(bitmap.getWidth(), bitmap.getHeight()), getWidth(), getHeight());
        }
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null) {
            setPageRect(computeFitRect(bitmap.getWidth(), bitmap.getHeight()), w, h);
        }
    }

    /**
     * 显示图片
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    public RectF computeFitRect(int pageWidth, int pageHeight) {
        RectF rect = new RectF();
        Point p = computeFitPoint(pageWidth, pageHeight);
        rect.set(0, 0, p.x, p.y);
        return rect;
    }

    /**
     * The height is scaled by the same factor as the width. For a 1080-wide view and a 540x960
     * bitmap, the factor is 2, which gives 1080x1920.
     */
    private Point computeFitPoint(int pageWidth, int pageHeight) {
        Point p = new Point();
        int fitWidth = getWidth();
        if (fitWidth == 0) {
            fitWidth = pageWidth;
        }
        float ratio = fitWidth * 1f / pageWidth;
        p.x = fitWidth;
        p.y = (int) (pageHeight * ratio);
        return p;
    }

    public int getPage() {
        return this.page;
    }

    //缩放layout
    public void zoom(float offset) {
        // Only right and bottom move, because left and top stay at 0; this enlarges the image away
        // from its origin.
        imageRect.right = (int) (imageRect.right * (1.0f + offset));
        imageRect.bottom = (int) (imageRect.bottom * (1.0f + offset));
        float r = divide(imageRect.width(), pageRect.width());
        if (r > 1.0001f && r < maxRatio) {
            // The new scroll is scroll*(1+offset) + touch*offset, which keeps the image point
            // under touchPoint in the same place on screen as the image grows.
            scrollTo((int) (getScrollX() * (1.0f + offset) + (int) (touchPoint.x * offset)), (int) (getScrollY() * (1.0f + offset)) + (int) (touchPoint.y * offset));
        } else {
            // Out of range, including a ratio just above 1, the ratio is clamped and imageRect is
            // rebuilt from pageRect. For example, a pinch down to 0.8 snaps back to the fitted
            // size.
            r = Math.max(1.0f, Math.min(maxRatio, r));
            imageRect.right = (int) (pageRect.right * r);
            imageRect.bottom = (int) (pageRect.bottom * r);
        }
        ratio = r;
        // This is set even when the clamp brought the ratio back to 1, so dragging stays enabled
        // until resetLayout runs.
        scalable = true;
        postInvalidate();
    }

    private void drawPage(Canvas canvas) {
        if (bitmap != null && imageRect != null) {
            canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is translated by the scroll, so the clip uses scrolled coordinates to cover
        // only the visible area.
        canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        drawPage(canvas);
        super.onDraw(canvas);
    }

    private void resetLayout() {
        if (pageRect == null) return;
        stopScroll();
        // A fitted image taller than the view can be panned vertically without zooming.
        scalable = pageRect.height() > viewHeight;
        tempRect.setEmpty();
        viewRect.setEmpty();
        ratio = 1.0f;
        copyRect(imageRect, pageRect);
        // For a 1080x1920 view and a 1080x960 page, offsetY is 480, and the scroll to (0, -480)
        // centres the image vertically. A taller image gives a negative offset, which is clamped
        // to 0 so the top shows.
        offsetX = (int) (viewWidth - pageRect.width()) / 2;
        offsetY = (int) (viewHeight - pageRect.height()) / 2;
        if (offsetY < 0) {
            offsetY = 0;
        }
        scrollTo(-offsetX, -offsetY);
    }

    private void copyRect(Rect rect, RectF pageRect) {
        rect.set((int) pageRect.left, (int) pageRect.top, (int) pageRect.right, (int) pageRect.bottom);
    }

    public RectF getPageRectF() {
        return pageRect;
    }


    @Override
    public void computeScroll() {
        // While a fling runs, each frame moves the scroll through the clamping scrollTo and
        // requests another redraw.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            //刷新
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index, so a second finger's ACTION_POINTER_DOWN matches the
        // case below.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // Every event goes to the gesture detector first, so taps are detected alongside drag and
        // zoom handling.
        gestureDetector.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                mode = STATE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; the midpoint of the two fingers becomes
                // the zoom anchor.
                if (event.getPointerCount() == 2) {
                    midPoint(touchPoint, event);
                    lastSpan = spacing(event);
                    mode = STATE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == STATE_DRAG && scalable) {
                    int dx = (int) (downX - event.getX());
                    int dy = (int) (downY - event.getY());
                    // dx is the previous x minus the current x, so it is negative when the finger
                    // moves right. At the left edge, a drag whose horizontal part exceeds the
                    // vertical part by more than 10 px asks for the previous page.
                    if (!canScrollLeft() && Math.abs(dx) > Math.abs(dy) + 10 && dx < 0) {
                        swipeListener.onSwipePrevious(dx);
                    } else if (!canScrollRight() && Math.abs(dx) > Math.abs(dy) + 10 && dx > 0) {
                        swipeListener.onSwipeNext(dx);
                    } else {
                        scrollBy(dx, dy);
                    }
                    // The reference point is updated on every move, so dx and dy are per-event
                    // deltas, not totals since the finger went down.
                    downX = event.getX();
                    downY = event.getY();
                } else {
                    if (event.getPointerCount() == 2 && mode == STATE_ZOOM) {
                        float newSpan = spacing(event);
                        zoom((newSpan / lastSpan - 1));
                        lastSpan = newSpan;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 1000 gives velocities in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);

                if (isTallerThanView() || isWiderThanView()) {
                    int duration = 350;
                    if (mode != STATE_ZOOM) {
                        // The velocities are negated because the scroll moves opposite to the
                        // finger. The fling is bounded by 0 and the right and bottom limits.
                        scroller.fling(getScrollX(), getScrollY(), -(int) velocityTracker.getXVelocity(), -(int) velocityTracker.getYVelocity(), 0, getRightLimit(), 0, getBottomLimit());
                    } else {
                        duration = 0;
                        // After a pinch there is no momentum; the zero-velocity fling only sets an
                        // end position clamped to the limits.
                        scroller.fling(getScrollX(), getScrollY(), 0, 0, 0, getRightLimit(), 0, getBottomLimit());
                    }
                    scroller.extendDuration(duration);
                } else {
                    // A pinch that ends at a ratio below 1.1, with the image fitting the view both
                    // ways, snaps back to the fitted layout.
                    if (ratio < 1.1f && mode == STATE_ZOOM) {
                        resetLayout();
                    }
                }
                mode = STATE_IDLE;
                // The tracker is recycled on each finger up and obtained again on the next event.
                velocityTracker.recycle();
                velocityTracker = null;
                postInvalidate();
                break;
            default:
                break;
        }
        // Every event is consumed, so parent views never receive these touches.
        return true;
    }


    public boolean canScrollLeft() {
        return getScrollX() > 0;
    }

    public boolean canScrollRight() {
        // For an image 2160 wide in a 1080-wide view, scrolling right is possible while scrollX is
        // below 1080.
        return getScrollX() < imageRect.width() - getWidth();
    }

    public Bitmap recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
        return null;
    }

    public boolean isScalable() {
        return scalable;
    }

    private void stopScroll() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    public float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void midPoint(Point point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set((int) x / 2, (int) y / 2);
    }

    public int getBottomLimit() {
        // This is the largest vertical scroll. It is negative when the image is shorter than the
        // view.
        return imageRect.bottom - getHeight();
    }

    public int getRightLimit() {
        return imageRect.right - getWidth();
    }

    /**
     * 图片的实际宽度-控件的宽度>0,未缩放为0，放大>0
     */
    public boolean isWiderThanView() {
        return imageRect.width() - viewWidth > 0;
    }

    public boolean isTallerThanView() {
        return imageRect.height() - viewHeight > 0;
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (isWiderThanView() && isTallerThanView()) {
            // When the image exceeds the view on both axes, both coordinates are clamped to
            // between 0 and the limit.
            super.scrollTo(Math.min(Math.max(x, 0), getRightLimit()), Math.min(Math.max(y, 0), getBottomLimit()));
        } else if (isWiderThanView()) {
            // When the image exceeds only the width, y is pinned to half the negative bottom
            // limit. For a 960-tall image in a 1920-tall view, that gives -480, which centres it.
            super.scrollTo(Math.min(Math.max(x, 0), getRightLimit()), getBottomLimit() / 2);
        } else if (isTallerThanView()) {
            super.scrollTo(getRightLimit() / 2, Math.min(Math.max(y, 0), getBottomLimit()));
        } else {
            // When the image fits both ways, no clamp applies, so resetLayout's negative centring
            // offsets take effect.
            super.scrollTo(x, y);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void release() {
        this.gestureDetector = null;
        this.scroller = null;
        this.imageRect = null;
        this.viewRect = null;
        this.tempRect = null;
        this.touchPoint = null;
        this.bitmapPaint = null;
        this.swipeListener = null;
        this.velocityTracker = null;
        System.gc();
    }

    public void setLastX(MotionEvent event) {
        this.downX = event.getX();
        downY = event.getY();
    }

    private float divide(float a, float b) {
        return Float.valueOf(a).floatValue() / Float.valueOf(b).floatValue();
    }

    public class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The context must be an Activity, or this cast throws. A confirmed single tap closes
            // the screen.
            Activity activity = (Activity) context;
            activity.finish();

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        /**
         * 双击放大的事件，需要处理
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            //判断是否抬起手指
            //双击执行
            if (e.getAction() == MotionEvent.ACTION_UP) {
                handleDoubleTap(e);
                return true;
            } else {
                return super.onDoubleTapEvent(e);
            }
        }
    }
}
