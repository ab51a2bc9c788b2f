/*
 * Toolbar that every constructor sets to a white background, an empty title and no start content
 * inset, while keeping the end inset the style gave it.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

import com.melleno.android.R;

public class BaseToolbar extends Toolbar {

    public BaseToolbar(Context context) {
        super(context);

        setupToolbar(context);
    }

    public BaseToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setupToolbar(context);
    }

    public BaseToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupToolbar(context);
    }

    private void setupToolbar(Context context) {
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // Clears the title text so nothing is drawn until a caller sets one.
        setTitle("");
        // 去除起始的内容边距
        setContentInsetsRelative(0, getContentInsetEnd());
    }
}
