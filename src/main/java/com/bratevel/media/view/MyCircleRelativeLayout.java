/*
 * A RelativeLayout that paints a filled circle behind its children. The circle is centred in the
 * view, and its radius is half the width.
 */
package com.bratevel.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bratevel.res.ColorIds;

public class MyCircleRelativeLayout extends RelativeLayout {

	
	private Paint mPaint;
	
	public MyCircleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(ContextCompat.getColor(getContext(), ColorIds.progress_ok_color));
	}
	
	
	private int cx = 0;
	private int cy = 0;
	private int radius = 0;
	

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The circle is drawn before super.dispatchDraw, so the children appear on top of it.
		canvas.drawCircle(cx, cy, radius, mPaint);
	
		super.dispatchDraw(canvas);
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		cx = w / 2;
		cy = h /2;
		// The radius follows the width only, so in a view taller than it is wide the circle does
		// not reach the top and bottom.
		radius = cx;
	}

	/**
	 * resID is a colour resource id, resolved through ContextCompat.
	 */
	public void setColor(int resID){
		int color = ContextCompat.getColor(getContext(), resID);
		mPaint.setColor(color);
		requestLayout();
		invalidate();
	}
}
