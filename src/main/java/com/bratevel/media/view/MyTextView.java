/*
 * A TextView that draws a two-pixel outline in the delete colour around its bounds, underneath its
 * text.
 */
package com.bratevel.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bratevel.res.ColorIds;

public class MyTextView extends TextView {

	private Paint mPaint;
	private int mColor;
	private RectF rect = new RectF();
	
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawable();
	}

	public MyTextView(Context context) {
		super(context);
		initDrawable();
	}
	

	private void initDrawable() {
		mPaint = new Paint();
		mColor = ContextCompat.getColor(getContext(), ColorIds.progress_delete_color);
		mPaint.setColor(mColor);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(2);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The rect is empty until onSizeChanged runs, and it is drawn before the text so the text
		// sits on top.
		canvas.drawRect(rect, mPaint);
		
		super.onDraw(canvas);
	}

	@Override 
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Right and bottom are inset by one pixel so the stroke on those edges stays inside the
		// view.
		rect.set(0, 0, w-1, h-1);
	}
}
