/*
 * Vertical white LinearLayout whose first child is a toolbar inflated from
 * toolbar_2tab_with_sliding, which holds a SlidingNormalTabLayout serving as the tab bar. The tab
 * layout is styled while the toolbar is built; the host then links it to a ViewPager with
 * setViewPager and moves the selection with setCurrentTab, both of which forward straight to it.
 */
package com.melleno.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.melleno.android.R;
import com.melleno.android.utils.ColorUtils;

/**
 * @desc 标准Tab样式的/合适二级Tab的样式的linearlayout
 */
public class BaseToolbarSlidingTabLinearLayout extends LinearLayout {
    private Toolbar toolbar;
    private SlidingNormalTabLayout tabLayout;

    public BaseToolbarSlidingTabLinearLayout(Context context) {
        this(context, null);
    }

    public BaseToolbarSlidingTabLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseToolbarSlidingTabLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseToolbarSlidingTabLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        inflateToolbar();
    }

    private void inflateToolbar() {
        toolbar = (Toolbar) LayoutInflater.from(getContext()).inflate(R.layout.toolbar_2tab_with_sliding, this, false);

        // toolbar内部控件的初始化
        tabLayout = toolbar.findViewById(R.id.layout_toolbar_tab);
        // The tab layout must exist in the inflated layout under layout_toolbar_tab, since it is
        // styled here before the toolbar is attached.
        setupTabLayout(getContext(), tabLayout);

        addView(toolbar);
    }

    /**
     * Public and static, so it styles any SlidingNormalTabLayout, not only this one: black
     * selected text, normal grey unselected text, size 19 and no indicator margins.
     */
    public static void setupTabLayout(Context context, SlidingNormalTabLayout layout) {
        layout.setTextSelectColor(ContextCompat.getColor(context, R.color.black));
        layout.setTextUnselectColor(ColorUtils.getGreyNormalColor(context));
        layout.setTextsize(19);
        layout.setIndicatorMargin(0, 0, 0, 0);
    }

    public void setViewPager(ViewPager viewPager) {
        tabLayout.setViewPager(viewPager);
    }

    public void setCurrentTab(int position) {
        tabLayout.setCurrentTab(position);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
