/*
 * Draws a row of dot indicators centred horizontally. Every dot is a circle of radius dotSpacing:
 * normal dots are filled grey and the dot at selectedIndex is a stroked ring in the selected
 * colour. setTotalCircle sets the dot count, computes the wrap-content size from the same spacing
 * arithmetic and resets the selection to 0. setSelectId moves the ring and schedules a redraw
 * through postInvalidate, which may be called off the UI thread.
 */
package com.melleno.android.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ScreenUtils;

public class BannerPointView extends View {

    private Paint selectedPaint;
    private Paint normalPaint;
    private int selectedIndex;
    private int count = 5;
    private float dotSize = 7;
    private float dotSpacing = 3;
    private int contentWidth;

    public BannerPointView(Context context) {
        super(context);
        initPaints();
    }

    public BannerPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public void initPaints() {
        selectedPaint = new Paint();
        selectedPaint.setColor(ColorUtils.getCommonColor(getContext()));
        selectedPaint.setDither(true);
        selectedPaint.setAntiAlias(true);
        // The selected dot is an outline 5 px wide rather than a filled circle.
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(5);
        normalPaint = new Paint();
        normalPaint.setColor(Color.rgb(200, 200, 200));
        normalPaint.setAntiAlias(true);

        // Sizes in pixels therefore depend on screen density; dotSpacing also serves as the circle
        // radius in drawDots.
        dotSize = ScreenUtils.dpToPx(getContext(), 5);
        dotSpacing = ScreenUtils.dpToPx(getContext(), 2);
    }

    public void drawDot(Canvas canvas, Paint paint, float x, float y, float radius) {
        canvas.drawCircle(x, y, radius, paint);
    }

    public void drawSelectedDot(Canvas canvas, Paint paint, float x, float y, float radius) {

        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (count > 0) {
            drawDots(canvas);
        }
    }

    public void drawDots(Canvas canvas) {
        //居中显示
        float startX = (getWidth() - ((dotSize) * (count + 3))) / 2;
        // The centring assumes a total width of dotSize * (count + 3); when that exceeds the view
        // width, the dots start at the left edge.
        if (startX < 0) {
            startX = 0;
        }
        float offset = 0;
        float x = startX;
        for (int i = 0; i < count; i++) {
            if (i == selectedIndex) {
                //绘制被选择的点
                drawSelectedDot(canvas, selectedPaint, x, getHeight() / 2, dotSpacing);
                offset = 1 * dotSpacing;
            } else {

                drawDot(canvas, normalPaint, x, getHeight() / 2, dotSpacing);
            }


            // Each step is dotSize plus two spacings, and every dot after the selected one shifts
            // one more spacing right. Example: dotSize 10, dotSpacing 4, count 3, width 200 and
            // the first dot selected give startX 70 and dots at 70, 92 and 110.
            x = startX + (dotSize + dotSpacing * 2) * (i + 1) + offset;

        }

    }


    /**
     * Returns the x after the last dot plus twice the x after the selected dot. setTotalCircle
     * calls it before resetting the selection, so it sees the old selectedIndex. When getWidth()
     * is 0, startX clamps to 0.
     */
    private int getDefaultTotalSize() {

        float startX = (getWidth() - ((dotSize) * (count + 3))) / 2;
        if (startX < 0) {
            startX = 0;
        }
        float offset = 0;
        float position = 0;
        float x = startX;
        for (int i = 0; i < count; i++) {
            if (i == selectedIndex) {
                offset = 1 * dotSpacing;
            }

            x = startX + (dotSize + dotSpacing * 2) * (i + 1) + offset;
            if (i == selectedIndex) {
                position = x;
            }
        }
        return (int) (x + position * 2);
    }

    public void setSelectId(int position) {
        this.selectedIndex = position;
        postInvalidate();
    }

    public void setTotalCircle(int num) {
        this.count = num;
        contentWidth = getDefaultTotalSize();
        setSelectId(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureSize serves both dimensions, so without an exact spec the height also comes from
        // contentWidth.
        setMeasuredDimension(measureSize(widthMeasureSpec),
                measureSize(heightMeasureSpec));
    }

    private int measureSize(int measureSpec) {
        int result = 0;

        // Decode the measurement specifications.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // The child can be as large as it wants up to the specified size.
            result = Math.min(contentWidth, specSize);
        } else {
            // The parent has not imposed any constraint on the child.
            result = contentWidth;
        }

        return result;
    }

}
