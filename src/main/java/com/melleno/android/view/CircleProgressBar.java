/*
 * Draws a circular progress indicator. A full background ring sits under a round-capped arc, and
 * the arc starts at the top and sweeps clockwise in proportion to progress over max. The setters
 * and startProgress only store values and request a redraw. onDraw recomputes the square arc
 * bounds from the current view size on every pass, so the drawing follows resizes without extra
 * state. startProgress drives the shared progress field through a one-second decelerating
 * animation.
 */
package com.melleno.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.melleno.android.R;

/**
 * 环形进度条：灰色底环上从顶部顺时针画出进度弧。
 */
public class CircleProgressBar extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * Stroke width of the progress arc in pixels, set to 3 dp in the constructor; the background
     * ring is this plus backgroundWidthSpacing.
     */
    private float progressWidth;
    /**
     * How much wider the background ring is than the progress arc.
     */
    private float backgroundWidthSpacing = 0;
    private int max = 100;
    /**
     * Kept as a float so the animator in startProgress can set fractional values between whole
     * steps.
     */
    private float progress = 0;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressWidth = dp(3);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.common_bg));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.common_color));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * @param spacing in dp, added to the width of the background ring
     */
    public void setProgressBackgroundWidthSpacing(int spacing) {
        backgroundWidthSpacing = dp(spacing);
        invalidate();
    }

    /**
     * Sets the max, then animates the arc from 0 to the given progress.
     */
    public void startProgress(int max, int progress) {
        this.max = max;
        // Animates from 0, not from the current progress, so each call replays the whole sweep up
        // to the given value.
        ValueAnimator animator = ValueAnimator.ofFloat(0, progress).setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CircleProgressBar.this.progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float backgroundWidth = progressWidth + backgroundWidthSpacing;
        // A stroke is centred on the oval's edge, so insetting by half the widest stroke keeps the
        // whole ring inside the view.
        float inset = backgroundWidth / 2f;
        float size = Math.min(getWidth(), getHeight());
        arcRect.set(inset, inset, size - inset, size - inset);
        // Centres the square in a non-square view: for 200x100 px, size is 100 and the square
        // moves right by 50.
        arcRect.offset((getWidth() - size) / 2f, (getHeight() - size) / 2f);
        backgroundPaint.setStrokeWidth(backgroundWidth);
        canvas.drawOval(arcRect, backgroundPaint);
        if (max > 0 && progress > 0) {
            progressPaint.setStrokeWidth(progressWidth);
            // Sweep is 360 times progress over max, with progress clamped to max, so 25 of 100
            // gives a 90° arc starting at -90° (12 o'clock). The max > 0 check keeps this from
            // dividing by zero.
            canvas.drawArc(arcRect, -90, 360f * Math.min(progress, max) / max, false, progressPaint);
        }
    }
}
