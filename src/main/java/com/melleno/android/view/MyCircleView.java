/*
 * Draws a single anti-aliased filled circle in a chosen color, centred in the view and shrunk by a
 * fixed inset. The color can be given as an int or as a hex string that is validated first; each
 * change updates the shared paint and invalidates the view so onDraw repaints with it.
 */
package com.melleno.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ScreenUtils;

/**
 * 学科分类指示view
 */

public class MyCircleView extends View {
    private final static int DEFAULT_WIDTH   = 2;                 //线宽
    private final static int DEFAULT_PADDING = 5;                //相对padding

    //默认颜色
    private int                   color       = 0xff4a4a4a;
    private Paint                 paint;                         //画笔-画填充圆

    private boolean               selected;                      //是否选中状态

    /**
     * Pixel value of DEFAULT_PADDING dp, subtracted from the radius in onDraw.
     */
    private int                   inset;
    public MyCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MyCircleView(Context context) {
        this(context, null);
    }

    public MyCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        // Converts DEFAULT_PADDING (5 dp) to pixels once; the paint keeps the default color until
        // a setter changes it.
        inset = ScreenUtils.dp2px(context, DEFAULT_PADDING);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setColor(String color) {
        // Strings rejected by ColorUtils.isHexColor are ignored and the current color stays;
        // accepted ones go through Color.parseColor and the int overload.
        if (!ColorUtils.isHexColor(color)) {
            return;
        }

        setColor(Color.parseColor(color));
    }

    public int getColor() {
        return color;
    }

    public boolean isSelect() {
        return selected;
    }

    /**
     * 设置是否选中
     * @param selected
     */
    public void setSelect(boolean selected) {
        this.selected = selected;
        invalidate();
    }


    public void setColorAndSelect(String color, boolean select) {
        // An invalid color returns before anything changes, so in that case the selected flag is
        // not updated either.
        if (!ColorUtils.isHexColor(color)) {
            return;
        }

        this.color = Color.parseColor(color);

        paint.setColor(this.color);

        this.selected = select;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The radius comes from the width alone, so on a non-square view the circle fits the
        // width, e.g. a 60×40 px view with a 10 px inset draws radius 20 centred at (30, 20).
        int radius = getMeasuredWidth()/2;

        //画填充圆
        canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, radius - inset, paint);
    }
}
