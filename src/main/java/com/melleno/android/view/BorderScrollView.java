package com.melleno.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells an OnBorderListener when its content reaches the top or the bottom.
 */
public class BorderScrollView extends ScrollView {
    private OnBorderListener onBorderListener;

    public BorderScrollView(Context context) {
        super(context);
    }

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBorderListener(OnBorderListener listener) {
        onBorderListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(0);
        if (onBorderListener == null || content == null || t == oldt) {
            return;
        }
        if (t <= 0) {
            onBorderListener.onReachTop();
        } else if (t + getHeight() >= content.getHeight()) {
            onBorderListener.onReachBottom();
        }
    }
}
