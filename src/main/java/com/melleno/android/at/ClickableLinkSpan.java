/*
 * Span that draws text blue and underlined and, when built with a context and news item, opens
 * that item through NewsTextUtils on click; the no-argument form only styles the text.
 */
package com.melleno.android.at;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.utils.NewsTextUtils;

public class ClickableLinkSpan extends ClickableSpan {
	private boolean	enableClick	= false;
	private Context	context;
	private NewsItem	newsItem;
	
	public ClickableLinkSpan(){
		this.enableClick=false;
	}

	public ClickableLinkSpan(Context context, NewsItem newsItem) {
		this.context = context;
		this.enableClick = true;
		this.newsItem = newsItem;
	}

	@Override
	public void onClick(View widget) {
		// Only the two-argument constructor sets this flag, so clicks on spans made by insertLink
		// do nothing.
		if (enableClick) {
			NewsTextUtils.openNewsItem(context,newsItem);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(Color.BLUE);
		ds.setUnderlineText(true);
	}
}
