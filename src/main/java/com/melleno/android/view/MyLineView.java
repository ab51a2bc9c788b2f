/*
 * A plain divider view filled with the common_bg color. Only the XML constructor applies the color
 * at creation; refresh applies it again and writes a log line.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.log.Logger;

public class MyLineView extends View{

    public MyLineView(Context context) {
        super(context);
    }

    public MyLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground(context);
    }

    private void applyBackground(Context context) {
        // getContext() returns the same context the constructor passed to super, so the argument
        // and the view's context agree here.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_bg));
    }

    public void refresh() {
        applyBackground(getContext());
        Logger.logError("mg", "---->...invalidate");
    }
}
