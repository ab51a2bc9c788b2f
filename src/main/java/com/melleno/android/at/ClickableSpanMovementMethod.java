/*
 * Movement method that sends taps to the ClickableSpan under the finger. Down and up events are
 * mapped from touch coordinates to a text offset. A span at that offset consumes both events but
 * is clicked only on up, while a miss clears the selection and lets LinkMovementMethod handle the
 * event.
 */
package com.melleno.android.at;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableSpanMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Remove the padding and add the scroll so the point is in layout coordinates and
            // still matches the text when the view is scrolled.
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();
            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan spans[] = spannable.getSpans(off, off, ClickableSpan.class);
  
            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    spans[0].onClick(textView);
                }
                // Consuming the down event as well keeps the base handler from acting on it.
                return true;
            } else {
                Selection.removeSelection(spannable);
            }
        }

        return super.onTouchEvent(textView, spannable, event);
    }
}
