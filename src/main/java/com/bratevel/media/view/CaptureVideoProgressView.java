/*
 * Draws a recording progress bar whose filled width is percent times the view width, with a
 * vertical mark at each segment break. addLine stores the current pixel position together with a
 * caller-supplied time. deleteLine drops the newest pair and rolls percent back to the previous
 * mark. setDrawDeleteOk tints the newest segment in the delete colour. The lines and times lists
 * grow and shrink together, so getLastTime reads the time that belongs to the newest mark.
 */
package com.bratevel.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.bratevel.res.ColorIds;

import java.util.LinkedList;

/**
 * 录制视频进度条
 */
public class CaptureVideoProgressView extends View {

	/**
	 * Fraction of the width, expected between 0 and 1; 0.4 on a 500 px view fills 200 px.
	 */
	private float percent;//进度 百分比
	public static final float KD_VALUE_PERCENT = (float) 0.2;//断点标识 宽度 百分比(进度条总宽度的  0.2)
	
	
	private boolean isDeleteDraw = false;//是否显示删除按键提示
	private boolean isKDDraw = true;//是否绘制分段断点

	private LinkedList<Integer> times = new LinkedList<Integer>();//该断点对应的时间
	/**
	 * Pixel x of each break, at the same index as its entry in times.
	 */
	private LinkedList<Float> lines = new LinkedList<Float>();//断点位置

	private Paint mPaint;//进度条自己的 画笔
	
	private Paint mPaintKd;//虚拟的 分段断点 画笔
	
	private Paint mPaintLine;//分段断点 画笔 
	
	private Paint mPaintDelete;
	
	private RectF mRectF;//绘制进度条  的 矩形范围
	
	private RectF mDeleteRf;
	
	
	public CaptureVideoProgressView(Context context) {
		this(context, null);
	}

	public CaptureVideoProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mPaint = new Paint();
		mPaint.setColor(ContextCompat.getColor(context, ColorIds.progress_ok_color));
		
		mPaintKd = new Paint();
		mPaintKd.setColor(ContextCompat.getColor(context, ColorIds.progress_ok_color));
		
		
		mPaintLine = new Paint();
		mPaintLine.setColor(ContextCompat.getColor(context, ColorIds.progress_bg_color));
		
		mPaintDelete = new Paint();
		mPaintDelete.setColor(ContextCompat.getColor(context, ColorIds.progress_delete_color));
		
		mDeleteRf = new RectF();
		lines.clear();
	}
	
	public void addLine(int time) {
		// The mark is stored in pixels at the moment of the call, so it stays at that x even if
		// the width later changes.
		float x = getWidth() * percent;
		lines.add(x);
		times.add(time);
		invalidate();
	}
	

	public void deleteLine() {
		isDeleteDraw = false;
		if (!lines.isEmpty()) lines.removeLast();
		
		if (!times.isEmpty()) times.removeLast();
		
		if (lines.isEmpty()) 
			percent = 0;
		else {
			int size = lines.size();
			// Example: width 500 with marks [100, 250]; after 250 is removed, percent becomes 100
			// / 500 = 0.2.
			percent = lines.get(size-1)/getWidth();
		}
		invalidate();
	}
	
	/**
	 * 获取上一次的时间
	 * @return
	 */
	public int getLastTime(){
		return times.isEmpty() ? 0 : times.getLast();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int progressHeight = getHeight();
		
		int limitWidth = getWidth();
		
		// The rectangle is built on the first draw; later draws only move its right edge.
		if (mRectF == null) {
			mRectF = new RectF(0, 0, limitWidth*percent, progressHeight);
		}else {
			mRectF.right = limitWidth * percent;
		}
		canvas.drawRect(mRectF, mPaint);
		
		if (isKDDraw && !lines.isEmpty()) {
			for (float kd : lines) {
				canvas.drawLine(kd, 0, kd, progressHeight, mPaintLine);
			}
			
			if (isDeleteDraw) {
				ondrawDeleteLine(canvas);
			}
			
		}
		
	}
	
	private void ondrawDeleteLine(Canvas canvas){
		if (!lines.isEmpty()) {
			int size = lines.size();
			float sw = 0;
			// The highlighted segment starts at the previous mark, or at 0 when only one segment
			// exists, and ends at the current progress.
			if (size > 1) {
				sw = lines.get(size-2);
			}
			float cw = percent*getWidth();
			Log.e("msg", "sw   +   cw " + sw + "===>" +cw);
			mDeleteRf.set(sw, 0, cw, getHeight());
			canvas.drawRect(mDeleteRf, mPaintDelete);
		}
	}

	
	public void setDrawKD(boolean isKdDraw){
		this.isKDDraw = isKdDraw;
		invalidate();
	}
	
	public void setDrawDeleteOk(boolean isDeleteOk){
		this.isDeleteDraw = isDeleteOk;
		invalidate();
	}
	
	public void setProgress(float value){
		this.percent = value;
		Log.e("msg", "percent :   "+percent);
		// postInvalidate queues the redraw on the UI thread, so progress can also be set from
		// another thread.
		postInvalidate();
	}
}
