/*
 * Clickable span that carries a typed payload. When drawn it applies its color, optional text
 * size, bold and underline, and a click passes the payload to an OnTagClickListener.
 * TagSpanBuilder gathers these settings and build() hands them to the constructor. The createSpan
 * helpers wrap a whole string in one span built that way.
 */
package com.melleno.android.at;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TagSpan<T> extends ClickableSpan {

	public static class TagSpanBuilder<T> {

		int color = Color.parseColor("#1fabf3");
		/**
		 * -1 means keep the paint's size; updateDrawState applies any value above -1, including 0.
		 */
		float textSize = -1;
		boolean underlined = false;
		T data;
		boolean bold = false;
		OnTagClickListener<T> callback;

		public TagSpanBuilder(int color) {
			super();
			this.color = color;
		}

		public TagSpanBuilder setColor(int color) {
			this.color = color;
			return this;
		}

		public TagSpanBuilder setTextSize(float textSize) {
			this.textSize = textSize;
			return this;
		}

		public TagSpanBuilder setUnderline(boolean underlined) {
			this.underlined = underlined;
			return this;
		}

		public TagSpanBuilder setData(T data) {
			this.data = data;
			return this;
		}

		public TagSpanBuilder setBold(boolean bold) {
			this.bold = bold;
			return this;
		}

		public TagSpanBuilder setCallback(OnTagClickListener<T> callback) {
			this.callback = callback;
			return this;
		}

		public TagSpan build() {
			return new TagSpan(color, textSize, underlined, bold, data,
					callback);
		}

	}

	public interface OnTagClickListener<T> {
		public void onTagClick(T data);
	}

	int defaultColor = Color.parseColor("#1fabf3");
	int color = defaultColor;
	float textSize = -1;
	boolean underlined = false;
	boolean bold = false;
	T data;
	OnTagClickListener<T> callback;

	public TagSpan(int color, float textSize, boolean underlined, boolean bold,
			T data, OnTagClickListener<T> callback) {
		super();
		// -1 selects the default blue, and since Color.WHITE is also -1 as an int, white maps to
		// the default too.
		this.color = color == -1 ? defaultColor : color;
		this.textSize = textSize;
		this.underlined = underlined;
		this.bold = bold;
		this.data = data;
		this.callback = callback;
	}

	@Override
	public void onClick(View widget) {
		// Without a callback, clicks do nothing.
		if (callback != null) {
			callback.onTagClick(data);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The base call sets the link color and underline, and the lines below override both.
		// Clearing the shadow removes any shadow the view's paint carried.
		super.updateDrawState(ds);
		ds.setColor(color);
		if (textSize > -1) {
			ds.setTextSize(textSize);
		}
		ds.setFakeBoldText(bold);
		ds.setUnderlineText(underlined);
		ds.clearShadowLayer();
	}

	public static <T> SpannableString createSpan(int color, String tag, T data,
			OnTagClickListener<T> callback) {
		SpannableString span = new SpannableString(tag);
		TagSpan tagSpan = new TagSpanBuilder<T>(color).setData(data)
				.setCallback(callback).build();
		// The span covers the whole tag with exclusive ends, so text typed next to it is not
		// styled.
		span.setSpan(tagSpan, 0, span.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static <T> SpannableString createSpan(int color, float textSize,
			String tag, boolean bold, T data, OnTagClickListener<T> callback) {
		SpannableString span = new SpannableString(tag);
		TagSpan tagSpan = new TagSpanBuilder<T>(color).setData(data)
				.setBold(bold).setTextSize(textSize)
				.setCallback(callback).build();
		span.setSpan(tagSpan, 0, span.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
