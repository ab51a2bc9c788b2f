/*
 * EditText that treats each ClickableLinkSpan range as a single unit. Each constructor registers
 * the view as its own click listener, so a tap inside a link moves the cursor to that link's
 * nearer edge. A delete with the cursor at a link's end, or with exactly the link selected,
 * removes the whole link. Other deletes that overlap a link remove only the selected range, and
 * the rest go to the default handler.
 */
package com.melleno.android.at;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.melleno.android.log.Logger;

public class MyAtEditText extends EditText implements View.OnClickListener {
	public MyAtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupClickListener();
	}

	public MyAtEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupClickListener();
	}

	public MyAtEditText(Context context) {
		super(context);
		setupClickListener();
	}

	private void setupClickListener() {
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ClickableLinkSpan[] spans = getText().getSpans(0, length(),
				ClickableLinkSpan.class);
		int selStart = getSelectionStart();
		Log.i("info", "onSelectionChanged: selStart: " + selStart);
		if (spans != null) {
			for (int i = 0; i < spans.length; i++) {
				ClickableLinkSpan s = spans[i];
				int spanStart = getText().getSpanStart(s);
				int spanEnd = getText().getSpanEnd(s);
				Log.i("info", "onSelectionChanged: start: " + spanStart
						+ " end: " + spanEnd);
				// half is the midpoint rounded up: span 3..8 gives a sum of 11 and a half of 6, so
				// a cursor at 5 snaps to 3 and a cursor at 6 snaps to 8.
				int sum = (spanStart + spanEnd);
				int half;
				if (sum % 2 == 0) {
					half = sum / 2;
				} else {
					half = (sum + 1) / 2;
				}
				Log.i("info", "half: " + half);
				// Snap the cursor to the nearer edge of the link span
				if (selStart >= spanStart && selStart < spanEnd) {
					if (selStart >= half) {
						setSelection(spanEnd);
					} else {
						setSelection(spanStart);
					}
					// Only the first span that holds the cursor is used, and a cursor already at
					// spanEnd is left where it is.
					break;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Logger.logInfo("info", "onKeyDown: KEYCODE_DEL");
			int curSelection = getSelectionStart();
			int endSelection = getSelectionEnd();
			ClickableLinkSpan[] spans = getText().getSpans(curSelection,
					endSelection, ClickableLinkSpan.class);
			Logger.logInfo("info", "curSelection: " + curSelection);
			if (spans != null && spans.length > 0) {
				ClickableLinkSpan span = spans[0];
				int start = getText().getSpanStart(span);
				int end = getText().getSpanEnd(span);
				Logger.logInfo("info", "onKeyDown: start: " + start + " end: "
						+ end);
				if (curSelection == end
						|| (curSelection == start && endSelection == end && curSelection < endSelection)) {
					getText().replace(start, end, "");
					setSelection(start);
					return true;
				} else if (!(curSelection < endSelection
						&& curSelection < end && curSelection >= start)
						&& !(endSelection > start && endSelection <= end)) {
					return super.onKeyDown(keyCode, event);
				} else {
					// Delete the selected range in place so the other spans are kept, and leave the
					// cursor where the range began.
					getText().replace(curSelection, endSelection, "");
					setSelection(curSelection);
					return true;
				}
			}
		}
		// Reached when no link span is involved, so the key event goes on to the default
		// handler.
		return super.onKeyDown(keyCode, event);
	}

}
