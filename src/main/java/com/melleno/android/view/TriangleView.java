/*
 * Draws one filled, anti-aliased triangle across the whole view in the common_bg colour resource.
 * Its base lies along the bottom edge and its apex is at the top centre.
 */
package com.melleno.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melleno.android.R;

public class TriangleView extends View {
    private Path path;
    private Paint paint;

    public TriangleView(Context context) {
        super(context);
        init();
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.common_bg));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The corners come from the view's size at draw time. A 20 by 16 view gives (0,16),
        // (20,16) and (10,0); getWidth() / 2 uses integer division.
        path.moveTo(0, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth() / 2, 0);
        path.lineTo(0, getHeight());
        canvas.drawPath(path, paint);

    }
}
