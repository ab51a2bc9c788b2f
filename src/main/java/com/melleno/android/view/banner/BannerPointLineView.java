/*
 * Draws a page indicator as a horizontal bar: a full-width track in the normal colour, with one
 * segment, a count-th of the width, filled in the selected colour at selectedIndex. setTotalCircle
 * sets the segment count, computes the size used when the parent does not fix it, and resets the
 * selection to 0. setSelectId moves the segment and schedules a redraw through postInvalidate,
 * which may be called off the UI thread.
 */
package com.melleno.android.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ScreenUtils;

public class BannerPointLineView extends View {

    private Paint selectedPaint;
    private Paint normalPaint;
    private int selectedIndex;
    private int count = 5;
    /**
     * Replaced in initPaints by 5 dp and 2 dp converted to pixels; dotSpacing doubles as the
     * circle radius in the dot arithmetic.
     */
    private float dotSize = 7;
    private float dotSpacing = 3;
    private int contentWidth;

    public BannerPointLineView(Context context) {
        super(context);
        initPaints();
    }

    public BannerPointLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public void initPaints() {
        selectedPaint = new Paint();
        selectedPaint.setColor(ColorUtils.getCommonColor(getContext()));
        selectedPaint.setDither(true);
        selectedPaint.setAntiAlias(true);
        normalPaint = new Paint();
        normalPaint.setColor(ContextCompat.getColor(getContext(), R.color.grey_bg_select));
        normalPaint.setAntiAlias(true);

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

        // Skipping a count of zero also keeps drawBar from dividing by zero.
        if (count > 0) {
            drawBar(canvas);
        }
    }

    private void drawBar(Canvas canvas) {
        // Integer division. A width of 1080 and a count of 4 give 270 px segments, so index 2
        // fills 540 to 810. A width of 1000 with a count of 3 gives 333 px segments, and the last
        // one ends at 999.
        int barWidth = getWidth() / count;
        canvas.drawRect(0, 0, getWidth(), getHeight(), normalPaint);
        canvas.drawRect(selectedIndex * barWidth, 0, (selectedIndex + 1) * barWidth, getHeight(), selectedPaint);
    }

    private void drawDots(Canvas canvas) {
        //居中显示
        float startX = (getWidth() - ((dotSize) * (count + 3))) / 2;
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


            x = startX + (dotSize + dotSpacing * 2) * (i + 1) + offset;

        }

    }

    private int getDefaultTotalSize() {

        // Replays the dot layout. It takes the x after the last dot and the x after the selected
        // dot, and returns the first plus twice the second. When getWidth() is 0, startX clamps to
        // 0.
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
        // Example: dotSize 10, dotSpacing 4, count 3, selectedIndex 0 and startX 0. Then x runs
        // 22, 40, 58 and position is 22, giving 58 + 44 = 102.
        return (int) (x + position * 2);
    }

    public void setSelectId(int position) {
        this.selectedIndex = position;
        postInvalidate();
    }

    public void setTotalCircle(int num) {
        this.count = num;
        // Computed before setSelectId(0), so the calculation uses the selection that was in effect
        // before the reset.
        contentWidth = getDefaultTotalSize();
        setSelectId(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The same measureSize serves both dimensions, so a height without an exact spec also
        // takes contentWidth, capped by the spec under AT_MOST.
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
