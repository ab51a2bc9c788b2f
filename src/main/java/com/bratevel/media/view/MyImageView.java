/*
 * An ImageView that remembers the last bitmap passed to setImageBitmap, so getBitmap can return
 * it.
 */
package com.bratevel.media.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class MyImageView extends ImageView{
	
	private Bitmap bmp;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context) {
		super(context);
	}
	
	public Bitmap getBitmap(){
		return bmp;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Only this setter records the bitmap; the other setImage methods leave bmp unchanged.
		this.bmp = bm;
		super.setImageBitmap(bm);
		Log.e("msg", bm + "....<>");
	}
}
