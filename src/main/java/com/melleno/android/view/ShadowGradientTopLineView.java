/*
 * Draws a view whose entire look is the top white gradient drawable, applied as its background
 * when it is built.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.melleno.android.R;

public class ShadowGradientTopLineView extends View {
    public ShadowGradientTopLineView(Context context) {
        // Every constructor chains to the three-argument one, so the background is applied whether
        // the view is created in code or from XML.
        this(context, null);
    }

    public ShadowGradientTopLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowGradientTopLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyGradientBackground(context);
    }

    private void applyGradientBackground(Context context) {
        setBackgroundResource(R.drawable.bg_line_top_gradient_white);
    }
}
