/*
 * Inserts a title as a ClickableLinkSpan at the cursor of an EditText and later turns the field
 * into plain text with that span's range replaced by LINK_TAG. Unlike ImageSpanUtils it keeps the
 * existing text. It also installs ClickableSpanMovementMethod so touches reach the spans, and the
 * lookup helpers use only the first link found.
 */
package com.melleno.android.at;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.EditText;

import com.melleno.android.log.Logger;

public class LinkSpanUtils {
	public static final String	LINK_TAG	= "<hushibiji:link>";

	public static void insertLink(EditText editText,String title) {
		// The trailing space is inside the span, so removing the link also removes its separator.
		String content = title+" ";
		SpannableString span = new SpannableString(content);
		ClickableLinkSpan c = new ClickableLinkSpan();
		span.setSpan(c, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Editable text = editText.getText();
		// A negative start means there is no cursor, so the link is appended at the end.
		int index = editText.getSelectionStart();
		if(index >= 0) {
			text.insert(index, span);
		}else{	
			editText.append(span);
		}
		editText.setSelection(editText.length());
		editText.setMovementMethod(new ClickableSpanMovementMethod());
		editText.setSelection(editText.length());
	}
	
	public static boolean hasLink(EditText editText){
		ClickableLinkSpan[] spans = editText.getText().getSpans(0,
				editText.length(), ClickableLinkSpan.class);
		if (spans != null && spans.length > 0) {
			return true;
		}
		return false;
	}
	
	public static ClickableLinkSpan getLink(EditText editText){
		ClickableLinkSpan[] spans = editText.getText().getSpans(0,
				editText.length(), ClickableLinkSpan.class);
		if (spans != null && spans.length > 0) {
			return spans[0];
		}
		return null;
	}
	
	public static String getTextWithLinkTag(EditText editText){
		String text = editText.getText().toString();
		if(hasLink(editText)){
			ClickableLinkSpan link = getLink(editText);
			if(link!=null){
				int start = editText.getText().getSpanStart(link);
				int end = editText.getText().getSpanEnd(link);
				Logger.logInfo("info", "spanStart: " + start);
				Logger.logInfo("info", "spanEnd: " + end);
				StringBuilder builder = new StringBuilder(text);
				// Example: "hi " plus the link "Tom " at 3..7 gives "hi " + LINK_TAG; only the
				// first link is replaced.
				builder.replace(start, end, LINK_TAG);
				return builder.toString();
			}
		}
		return text;
	}

}
