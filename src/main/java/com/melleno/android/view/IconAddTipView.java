/*
 * Icon-and-text hint row: after inflation it looks up its icon and text views, and callers set the
 * text from either a string or a string resource.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;

public class IconAddTipView extends LinearLayout {

    private ImageView iconView;
    private TextView tipView;

    public IconAddTipView(Context context) {
        this(context, null, 0);
    }

    public IconAddTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconAddTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.layout_icon_add_tip_iv);
        // Both setText overloads write to tipView, which is assigned only here, so they need the
        // layout inflated first.
        tipView = findViewById(R.id.layout_icon_add_tip_tv);
    }


    public void setText(String text) {
        tipView.setText(text);
    }


    public void setText(@StringRes int textResId) {
        tipView.setText(textResId);
    }


}
