/*
 * Tab strip that always applies one fixed look when created. Each constructor passes its arguments
 * to SlidingTabLayout and then calls setupDefaults. setupDefaults turns off overscroll, uses the
 * common colour for the indicator and selected text, greys unselected text, and sets indicator
 * size, padding, text size and an indicator image.
 */
package com.melleno.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.SlidingTabLayout;
import com.melleno.android.R;
import com.melleno.android.utils.ColorUtils;

public class SlidingNormalTabLayout extends SlidingTabLayout {

    public SlidingNormalTabLayout(Context context) {
        super(context);
        setupDefaults();
    }

    public SlidingNormalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDefaults();
    }

    public SlidingNormalTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupDefaults();
    }

    /**
     * Runs after the super constructor has read any XML attributes, so every value set here
     * replaces whatever the layout declared for the same property.
     */
    public void setupDefaults() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setIndicatorColor(ColorUtils.getCommonColor(getContext()));
        setIndicatorCornerRadius(2f);
        setIndicatorHeight(3);
        setIndicatorWidth(20);
        setTabPadding(15);
        setTextSelectColor(ColorUtils.getCommonColor(getContext()));//选中文字颜色
        setTextUnselectColor(ColorUtils.getGreyNormalColor(getContext()));//未选中的文字颜色
        setTextsize(16);//文字大小
        setIndicatorResId(R.mipmap.ic_divider);
    }
}
