/*
 * A TextView subclass whose three constructors pass straight through to TextView, plus a private
 * helper that returns the application-wide typeface from MyApplication.getTypeface() and ignores
 * its context argument.
 */
package com.melleno.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melleno.android.app.MyApplication;

public class MyNormalTextView extends TextView {

    public MyNormalTextView(Context context) {
        super(context);
    }

    public MyNormalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNormalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Typeface getTypeface(Context context) {
        return MyApplication.getTypeface();
    }
}
