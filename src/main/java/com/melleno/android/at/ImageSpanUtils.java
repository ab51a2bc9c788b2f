/*
 * Puts a title into an EditText as a single TextImageSpan and later turns the field back into
 * plain text with that span's range replaced by LINK_TAG. The tag appears only if insertImageSpan
 * ran before getTextWithImageTag. The lookup helpers scan the whole text and use only the first
 * TextImageSpan found.
 */
package com.melleno.android.at;

import android.text.Spannable;
import android.text.SpannableString;
import android.widget.EditText;

import com.melleno.android.log.Logger;

public class ImageSpanUtils {
	public static final String	LINK_TAG	= "<hushibiji:link>";
	public static void insertImageSpan(EditText editText,String title) {
		SpannableString span = new SpannableString(title);
		TextImageSpan c = new TextImageSpan(editText.getContext(), title,editText.getTextSize());
		span.setSpan(c, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// setText replaces the previous content, so afterwards the span covers the whole field.
		editText.setText(span);
		editText.setSelection(editText.length());
		editText.setSelection(editText.length());
	}
	
	public static boolean hasImageSpan(EditText editText){
		TextImageSpan[] spans = editText.getText().getSpans(0,
				editText.length(), TextImageSpan.class);
		if (spans != null && spans.length > 0) {
			return true;
		}
		return false;
	}
	
	public static TextImageSpan getImageSpan(EditText editText){
		TextImageSpan[] spans = editText.getText().getSpans(0,
				editText.length(), TextImageSpan.class);
		if (spans != null && spans.length > 0) {
			return spans[0];
		}
		return null;
	}
	
	public static String getTextWithImageTag(EditText editText){
		String text = editText.getText().toString();
		if(hasImageSpan(editText)){
			TextImageSpan link = getImageSpan(editText);
			if(link!=null){
				int start = editText.getText().getSpanStart(link);
				int end = editText.getText().getSpanEnd(link);
				Logger.logInfo("info", "spanStart: " + start);
				Logger.logInfo("info", "spanEnd: " + end);
				Logger.logInfo("info", "getSourceString: " + link.getSourceString());
				StringBuilder builder = new StringBuilder(text);
				// Example: "ab" followed by a 3-character span at 2..5 becomes "ab" plus LINK_TAG,
				// and any text after the span is kept.
				builder.replace(start, end, LINK_TAG);
				return builder.toString();
			}
		}
		return text;
	}

}
