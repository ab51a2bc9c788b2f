/*
 * Holds a title text and a line view whose background is filled with the common color, with
 * rounded top corners and square bottom corners. The background is built in onFinishInflate from a
 * 6dp dimension, so setTitle needs inflation done first.
 */
package com.melleno.android.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.log.Logger;

/**
 * 带标题和上圆角红色线条的view
 */
public class RedRewardTopView extends RelativeLayout {

    private TextView titleView;
    private View lineView;

    public RedRewardTopView(Context context) {
        this(context, null);
    }

    public RedRewardTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedRewardTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.layout_red_reward_top_tv_title);
        lineView = findViewById(R.id.layout_red_reward_top_line);

        GradientDrawable backGroundDrawable = new GradientDrawable();
        backGroundDrawable.setColor(ContextCompat.getColor(getContext(), R.color.common_color));
        // Dimension converted to whole pixels.
        int corner = getResources().getDimensionPixelSize(R.dimen.shape_normal_corner_radius_6dp);
        Logger.logInfo("info", "corner: " + corner);
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top two corners are rounded.
        backGroundDrawable.setCornerRadii(new float[]{corner, corner, corner, corner,
                0, 0, 0, 0});
        ViewCompat.setBackground(lineView, backGroundDrawable);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    private void init() {
    }
}
