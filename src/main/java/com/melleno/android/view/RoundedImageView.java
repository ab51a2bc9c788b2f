/*
 * Image view that clips its drawing to a rectangle with rounded top corners and square bottom
 * corners. The rectangle follows onSizeChanged, the clip path is rebuilt from it on every draw,
 * and setTopRadius changes the top radii and redraws.
 */
package com.melleno.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RoundedImageView extends AppCompatImageView {
    private Path clipPath;
    private RectF rect;
    /**
     * Radii in x,y pairs for top-left, top-right, bottom-right and bottom-left. The top corners
     * start at 10 pixels.
     */
    private float[] cornerRadii = new float[]{10, 10, 10, 10, 0, 0, 0, 0};

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        clipPath = new Path();
        rect = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        int height = getHeight();
        // Keeps the clip bounds equal to the view size for the next draw.
        rect.set(0, 0, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
        // The clip is applied before super.onDraw, so the image itself is drawn inside the rounded
        // shape.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    public void setTopRadius(int r) {
        // Sets both radii of the top-left and top-right corners, so setTopRadius(20) gives round
        // 20-pixel top corners. The invalidate call redraws with the new shape.
        cornerRadii[0] = r;
        cornerRadii[1] = r;
        cornerRadii[2] = r;
        cornerRadii[3] = r;
        invalidate();
    }
}
