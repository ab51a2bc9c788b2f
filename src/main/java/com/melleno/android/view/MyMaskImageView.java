/*
 * Optionally tints loaded images with one solid color while keeping their shape. When masking is
 * on, resource images are decoded to bitmaps, and each bitmap is copied into a mutable ARGB_8888
 * bitmap on which a full-size rectangle is drawn with a SRC_IN paint, so opaque pixels take the
 * mask color and transparent ones stay transparent. When masking is off, both setters behave like
 * a plain ImageView.
 */
package com.melleno.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melleno.android.R;
import com.melleno.android.utils.ColorUtils;

/**
 * 优化加载加载遮罩
 */

public class MyMaskImageView extends ImageView {
    private Rect  bounds = new Rect();
    private boolean maskEnabled = false;     //遮罩是否允许
    private Paint maskPaint;

    public MyMaskImageView(Context context) {
        super(context);
        initPaint();
    }

    public MyMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    @Override
    public void setImageResource(int resId) {
        if (maskEnabled) {
            // Decoding here routes resource images through setImageBitmap, the only place the mask
            // is applied.
            Bitmap src = BitmapFactory.decodeResource(getResources(), resId);
            setImageBitmap(src);
        } else {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (maskEnabled) {
            try {
                // The copy is mutable so a Canvas can draw on it, and the caller's bitmap is left
                // as it was.
                Bitmap bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(bitmap);
                // bounds is reused across calls and covers the full bitmap, so the whole image is
                // tinted.
                bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                canvas.drawRect(bounds, maskPaint);
                super.setImageBitmap(bitmap);
            } catch (Exception e) {
                // On any failure during copying or drawing, the stack trace is printed and no new
                // image is set, so the view keeps its previous content.
                e.printStackTrace();
            }
        } else {
            super.setImageBitmap(bm);
        }
    }

    public void setMaskImageResource(int resId, boolean enabled) {
        // The flag is set before loading so the overridden setImageResource already sees it; it
        // then stays in effect for later setImageResource and setImageBitmap calls.
        maskEnabled = enabled;
        setImageResource(resId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setColor(int color) {
        // Changes only the paint, so the new color applies to images set afterwards and not to one
        // already tinted.
        maskPaint.setColor(color);
    }

    public void setColor(String color) {
        int colorInt;
        try {
            // Strings that Color.parseColor cannot read fall back to R.color.common_color.
            colorInt = Color.parseColor(color);
        } catch (Exception e) {
            colorInt = ContextCompat.getColor(getContext(), R.color.common_color);
        }
        setColor(colorInt);
    }

    private void initPaint() {
        maskPaint = new Paint();
        maskPaint.setColor(ColorUtils.getCommonColor(getContext()));
        maskPaint.setAntiAlias(true);
        // 叠加模式 SRC_IN：只在原图不透明处绘制遮罩颜色
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

}
