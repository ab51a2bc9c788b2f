/*
 * Draws a filled lower half of an ellipse that spans the view's full width and height, in the
 * common color. The paint and rectangle are made once in the constructor and reused on every draw.
 */
package com.melleno.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melleno.android.R;

/**
 * 绘制红色下半圆弧的view
 */
public class RedRewardArcView extends View {

    private Paint paint;
    private RectF rect;

    public RedRewardArcView(Context context) {
        this(context, null);
    }

    public RedRewardArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedRewardArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.common_color));
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.FILL);
        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are reset on each draw, so the arc follows size changes.
        rect.left = 0;
        rect.top = 0;
        rect.right = getWidth();
        rect.bottom = getHeight();
        // Starting at 0 degrees and sweeping 180 clockwise covers the lower half. With a fill
        // paint and no center point, the area between the arc and its chord is filled.
        canvas.drawArc(rect,0, 180, false, paint);
    }
}
