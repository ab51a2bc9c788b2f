/*
 * Displays its drawable scaled to cover the whole view, cropping the excess, by rebuilding the
 * image matrix before each frame change and before each draw. The matrix scale type is set at
 * construction so the view uses that matrix as given.
 */
package com.melleno.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyCropImageView extends ImageView {

    public MyCropImageView(Context context) {
        super(context);
        init();
    }

    public MyCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setDrawingCacheEnabled(true);
        this.setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        applyCropMatrix();
        return super.setFrame(l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        applyCropMatrix();
        super.onDraw(canvas);
    }

    private void applyCropMatrix() {
        if (getDrawable() != null) {
            Matrix m = getImageMatrix();
            // The larger of the two axis ratios is used so both sides fill the view; e.g. a
            // 100×200 drawable in a 100×100 view gives scaleX 1, scaleY 0.5 and scale 1.
            float scaleX = getWidth() * 1.0f / getDrawable().getIntrinsicWidth();
            float scaleY = getHeight() * 1.0f / getDrawable().getIntrinsicHeight();
            float scale = scaleX > scaleY ? scaleX : scaleY;
            m.setScale(scale, scale, 0, 0);
            // Horizontal overflow is split evenly, while vertical overflow is divided by 7, so the
            // crop keeps most of the top: in the example, the 100 px overflow gives transY ≈ 14.3.
            // Negative offsets are clamped to 0.
            float transX = (getDrawable().getIntrinsicWidth() * scale - getWidth()) / 2.0f;
            transX = transX < 0 ? 0 : transX;
            float transY = (getDrawable().getIntrinsicHeight() * scale - getHeight()) / 7.0f;
            transY = transY < 0 ? 0 : transY;
            m.postTranslate(-transX, -transY);
            setImageMatrix(m);
        }
    }


}
