/*
 * Round button with an icon and a label, whose background is a red or grey circle chosen by
 * setBgRedStatus. The icon and text views are found in onFinishInflate, so setIcon, setText and
 * getTextView need inflation done first.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;

/**
 * 显示图标和文字的圆形view
 */
public class RedBigCircleView extends LinearLayout {

    private ImageView iconView;
    private TextView textView;

    public RedBigCircleView(Context context) {
        super(context, null, 0);
    }

    public RedBigCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedBigCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The three-argument constructor calls this, the two-argument one delegates to it, and the
     * one-argument one calls super directly.
     */
    private void init(Context context) {
        // Red is the starting background.
        setBgRedStatus(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        iconView = findViewById(R.id.layout_qa_detail_head_iv_reward);
        textView = findViewById(R.id.layout_qa_detail_head_tv_reward);
    }

    public void setIcon(@DrawableRes int drawableId) {
        iconView.setImageResource(drawableId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setBgRedStatus(boolean isRed) {
        // True selects the red circle and false the grey one.
        setBackgroundResource(isRed ? R.mipmap.ic_red_circle : R.mipmap.ic_grey_circle);
    }
}
