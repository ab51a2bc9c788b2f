/*
 * A cover-cropping image view that paints a white background behind its image. Its constructor
 * runs the parent's setup first and then its own init, which sets the background and sets the
 * matrix scale type again.
 */
package com.melleno.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melleno.android.R;

public class MyDefaultImageView extends MyCropImageView {
    private boolean     enabled = true;

    public MyDefaultImageView(Context context) {
        super(context);
        init();
    }

    public MyDefaultImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        this.setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


}
