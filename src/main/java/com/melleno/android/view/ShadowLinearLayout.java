/*
 * Gives a LinearLayout the white solid shadow drawable as its background while keeping the padding
 * it was given from XML or defaults.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melleno.android.R;

public class ShadowLinearLayout extends LinearLayout {
    public ShadowLinearLayout(Context context) {
        this(context, null);
    }

    public ShadowLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyShadowBackground(context);
    }

    // setting the background resets the padding, so it is restored afterwards
    private void applyShadowBackground(Context context) {
        // The four values come from the padding attributes that the LinearLayout constructor has
        // already applied.
        int paddingBottom = getPaddingBottom();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingLeft = getPaddingLeft();
        setBackgroundResource(R.drawable.bg_white_solid_shadow_6);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
