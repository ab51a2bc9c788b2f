/*
 * A LinearLayout whose orientation is set to vertical at construction, with a helper that appends
 * a TriangleView sized from 10 by 8 units passed through ScreenUtils.dp2px.
 */
package com.melleno.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melleno.android.utils.ScreenUtils;

public class TriangleLinearLayout extends LinearLayout {
    private final int triangleWidth = 10;
    private final int triangleHeight = 8;

    public TriangleLinearLayout(Context context) {
        this(context, null);
    }

    public TriangleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    private void addTriangle() {
        TriangleView view = new TriangleView(getContext());

        int width = ScreenUtils.dp2px(getContext(), triangleWidth);
        int height = ScreenUtils.dp2px(getContext(), triangleHeight);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(width, height);
        // The left margin is twice the converted height. For example, if dp2px yields 20 by 16
        // pixels, the triangle starts 32 pixels from the left edge.
        layoutParams.setMargins(height * 2, 0, 0, 0);
        view.setLayoutParams(layoutParams);
        addView(view);
    }
}
