/*
 * Measures this list to its full content height and keeps it from taking focus, for use inside a
 * scrolling parent.
 */
package com.melleno.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }

    public NoScrollListView(Context context) {
        super(context);
        setFocusable(false);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is as large as a MeasureSpec allows, so every row is measured. Any
        // exception from measuring is printed and swallowed.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        try {
            super.onMeasure(widthMeasureSpec, expandSpec);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
