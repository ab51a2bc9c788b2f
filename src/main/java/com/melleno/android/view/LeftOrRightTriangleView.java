/*
 * Draws a filled right triangle whose two legs lie on the view's top edge and one of its side
 * edges, splitting the view along a diagonal. The orientation is read once from the styleable
 * attribute at index 0 and defaults to right; colour follows from it. Right uses the top-right
 * corner and grey; any other value uses the top-left corner and red.
 */
package com.melleno.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.log.Logger;

/**
 * 填充的左/右三角形
 */
public class LeftOrRightTriangleView extends View{

    public final static int TYPE_RIGHT = 1;
    public final static int TYPE_LEFT = 2;

    private int type;
    private int color;
    private Paint paint;
    private Path path;

    public LeftOrRightTriangleView(Context context) {
        this(context, null);
    }

    public LeftOrRightTriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftOrRightTriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeftOrRightTriangleView, defStyleAttr, 0);
        // Only 1 selects the right shape; every other value, including 2, draws the left one.
        type = a.getInt(0, TYPE_RIGHT);
        a.recycle();
        initPaint();
    }

    private void initPaint() {
        Logger.logInfo("info","init "+type);
        // Colour is fixed here at construction and is not updated if type changes.
        if (type == TYPE_RIGHT) {
            color = ContextCompat.getColor(getContext(),R.color.feedback_grey);
        } else {
            color = ContextCompat.getColor(getContext(),R.color.feedback_red);
        }
        path = new Path();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The Path object is reused across draws, so it must be reset or earlier triangles would
        // pile up.
        path.reset();
        if(type == TYPE_RIGHT){
            drawRightTriangle();
        }else{
            drawLeftTriangle();
        }
        canvas.drawPath(path, paint);
    }

    private void drawRightTriangle(){
        // Corners are top-left, top-right and bottom-right; a 40x20 view gives (0,0), (40,0),
        // (40,20).
        path.moveTo(0,0);
        path.lineTo(getWidth(),0);
        path.lineTo(getWidth(),getHeight());
        path.lineTo(0,0);
    }

    private void drawLeftTriangle(){
        // Corners are top-left, top-right and bottom-left; a 40x20 view gives (0,0), (40,0),
        // (0,20).
        path.moveTo(0,0);
        path.lineTo(getWidth(),0);
        path.lineTo(0, getHeight());
        path.lineTo(0,0);
    }
}
