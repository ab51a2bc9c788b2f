// Stand-in for FlycoTabLayout's SlidingTabLayout: a scrollable row of page-title tabs over a ViewPager, the current one in the select colour over an indicator.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int currentTab;
    private int indicatorColor = Color.parseColor("#ffffff");
    private float indicatorHeight = dp(2);
    private float indicatorWidth = -1;
    private float indicatorCornerRadius;
    private float indicatorMarginLeft, indicatorMarginRight, indicatorMarginBottom;
    private Drawable indicatorDrawable;
    private float tabPadding = dp(20);
    private int textSelectColor = Color.parseColor("#ffffff");
    private int textUnselectColor = Color.parseColor("#AAffffff");
    private float textSize = 14;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * A pager with no adapter gives an empty row of tabs here, while FlycoTabLayout's setViewPager
     * throws an IllegalStateException when the pager or its adapter is null.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager adapter's page titles. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding((int) tabPadding, 0, (int) tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                        if (listener != null) listener.onTabSelect(position);
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        currentTab = viewPager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setPadding((int) tabPadding, 0, (int) tabPadding, 0);
        }
        invalidate();
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        viewPager.setCurrentItem(currentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Empty here, so the indicator and the tab scroll move only when onPageSelected fires;
     * FlycoTabLayout's SlidingTabLayout moves them with the swipe offset while the page is being
     * dragged.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabStyles();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null || isInEditMode()) return;
        float width = indicatorWidth < 0 ? tab.getWidth() - indicatorMarginLeft - indicatorMarginRight : indicatorWidth;
        float left = tab.getLeft() + (tab.getWidth() - width) / 2 + indicatorMarginLeft - indicatorMarginRight;
        float bottom = getHeight() - indicatorMarginBottom;
        RectF rect = new RectF(left, bottom - indicatorHeight, left + width, bottom);
        if (indicatorDrawable != null) {
            indicatorDrawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            indicatorDrawable.draw(canvas);
        } else {
            indicatorPaint.setColor(indicatorColor);
            canvas.drawRoundRect(rect, indicatorCornerRadius, indicatorCornerRadius, indicatorPaint);
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(float indicatorHeightDp) {
        this.indicatorHeight = dp(indicatorHeightDp);
        invalidate();
    }

    public void setIndicatorWidth(float indicatorWidthDp) {
        this.indicatorWidth = dp(indicatorWidthDp);
        invalidate();
    }

    public void setIndicatorCornerRadius(float indicatorCornerRadiusDp) {
        this.indicatorCornerRadius = dp(indicatorCornerRadiusDp);
        invalidate();
    }

    /** The top margin has no effect: the indicator sits at the bottom. */
    public void setIndicatorMargin(float leftDp, float topDp, float rightDp, float bottomDp) {
        indicatorMarginLeft = dp(leftDp);
        indicatorMarginRight = dp(rightDp);
        indicatorMarginBottom = dp(bottomDp);
        invalidate();
    }

    /** A drawable drawn as the indicator instead of the coloured bar. */
    public void setIndicatorResId(int resId) {
        this.indicatorDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setTabPadding(float tabPaddingDp) {
        this.tabPadding = dp(tabPaddingDp);
        updateTabStyles();
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabStyles();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateTabStyles();
    }

    public void setTextsize(float textSizeSp) {
        this.textSize = textSizeSp;
        updateTabStyles();
    }
}
