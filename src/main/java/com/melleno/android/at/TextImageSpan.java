/*
 * Renders a string into a bitmap in the light white color at a given text size and shows it as an
 * image span. getSize shapes the line's font metrics around the image, and draw centers the image
 * between the line's top and bottom. Only the string constructor keeps the source for
 * getSourceString; the bitmap constructor leaves it null.
 */
package com.melleno.android.at;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ImageSpan;

import com.melleno.android.R;

/**
 * A span which draws its source text as a bitmap image, vertically centered in the line.
 */
public class TextImageSpan extends ImageSpan {
	private String sourceText;
	public TextImageSpan(Context context, String source,float textSize) {
		super(context, renderTextBitmap(context, source, textSize),
				ImageSpan.ALIGN_BASELINE);
		this.sourceText = source;
	}

	public TextImageSpan(Context context, Bitmap bitmap, int length) {
		super(context, bitmap,length);
	}

	public String getSourceString(){
		return this.sourceText;
	}
	public static Bitmap renderTextBitmap(Context context, String source,float textSize){
		String realSource = source+" ";
		Paint p = new Paint();
		p.setColor(ContextCompat.getColor(context, R.color.common_color_white_light));
		p.setAntiAlias(true);
		p.setTextSize(textSize);
		Rect bounds = new Rect();
		p.getTextBounds(realSource, 0, realSource.length(), bounds);
		// The width is the text's advance, while the height is the tight ink bounds, so the bitmap
		// has no padding above or below the glyphs.
		int width = (int) p.measureText(realSource);
		Bitmap b = Bitmap.createBitmap(width, bounds.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		// The baseline sits bounds.bottom above the bitmap's bottom edge: bounds of top -20 and
		// bottom 5 give a height of 25 and a baseline at 20.
		canvas.drawText(realSource, bounds.left, bounds.height()-bounds.bottom, p);
		return b;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();
		int transY = top;
		// Example: top 0, bottom 40 and an image height of 24 give an offset of 8.
		transY += (bottom - top - b.getBounds().bottom) / 2;
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();

		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int halfDrHeight = (rect.bottom - rect.top) / 2;
			int quarterFontHeight = fontHeight / 4;
			int descent = halfDrHeight - quarterFontHeight;

			// Example: a font height of 40 and an image height of 30 give ascent -25 and descent
			// 5, so the image's middle sits a quarter font height above the baseline.
			fm.ascent = -(halfDrHeight + quarterFontHeight);
			fm.top = fm.ascent;
			fm.bottom = descent;
			fm.descent = descent;
		}
		return rect.right;
	}

}
