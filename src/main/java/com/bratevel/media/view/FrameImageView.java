/*
 * Draws the ImageView's picture first, then a 4-pixel stroked rectangle on top of it in the
 * progress_ok_color colour.
 */
package com.bratevel.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bratevel.res.ColorIds;

/**
 * 封面条上选中的那一帧：图片外加一圈边框。
 */
public class FrameImageView extends ImageView {

	private final Paint paint = new Paint();

	public FrameImageView(Context context) {
		super(context);
		paint.setColor(ContextCompat.getColor(context, ColorIds.progress_ok_color));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting by 2, half the stroke width, keeps the whole 4-pixel stroke inside the view,
		// since a stroke centred on the edge would be half clipped.
		canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
	}
}
