/*
 * A horizontally scrolling tab bar bound to a ViewPager. It builds one TextView tab per adapter
 * page, styles the selected tab, and draws an indicator under the tabs that slides with the pager.
 * The pager's page-change listener feeds shared state: currentPosition and currentPositionOffset
 * drive the indicator and scrolling, and selectedPosition drives text styles. onDraw and
 * updateTabStyles read that state. setViewPager must come before notifyDataSetChanged, because
 * rebuilding reads the pager's adapter and current item.
 */
package com.melleno.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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

import com.melleno.android.R;

/**
 * ViewPager 的标签栏：标题取自 adapter 的 getPageTitle，指示条跟随页面滑动。
 * Tapping a tab opens its page; tapping the tab of the open page calls OnTabClickListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick();
    }

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private OnTabClickListener tabClickListener;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Page on the left side of the current swipe and the fraction moved toward the next page, both
     * from onPageScrolled; together they place the indicator.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * Page whose tab gets the selected color and size. It changes only in onPageSelected or on a
     * rebuild, so it stays put during a drag.
     */
    private int selectedPosition = 0;
    /**
     * 均分：标签平分整个宽度，否则按内容宽度排列并可横向滚动
     */
    private boolean junfen = false;
    private int textColor;
    private int textSelectColor;
    private int indicatorColor;
    private float textSize = 15;
    private float textSelectSize = 15;
    private int indicatorHeight;
    private int indicatorBottomPadding = 0;
    private int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport lets equal-width tabs stretch across the full width when junfen is on.
        // setWillNotDraw(false) is needed so onDraw runs and paints the indicator on this
        // container.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textColor = ContextCompat.getColor(context, R.color.grey_normal_color);
        textSelectColor = ContextCompat.getColor(context, R.color.common_color);
        indicatorColor = textSelectColor;
        indicatorHeight = dp(2);
        tabPadding = dp(12);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager, OnTabClickListener listener) {
        this.pager = pager;
        this.tabClickListener = listener;
        // Keeps the strip in step with swipes and with page changes made through the pager itself.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                if (position < tabsContainer.getChildCount()) {
                    // The scroll offset is the swipe fraction times the current tab's width, so
                    // the strip moves smoothly along with the page.
                    scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
                }
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                updateTabStyles();
            }
        });
        // Builds the tabs right away from the adapter the pager already holds.
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter titles.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives an empty strip.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // Syncs both positions to the pager, so style and indicator match a pager that is not on
        // page 0.
        currentPosition = selectedPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per tab, so each listener compares against its own index.
                // Tapping the open page's tab reports to the listener instead of switching pages.
                if (pager.getCurrentItem() == position) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick();
                    }
                } else {
                    pager.setCurrentItem(position);
                }
            }
        });
        // With junfen, each tab gets width 0 and weight 1, so all tabs share the width equally.
        // Otherwise tabs wrap their text and the strip scrolls.
        LinearLayout.LayoutParams params = junfen
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == selectedPosition;
            tab.setSelected(selected);
            tab.setTextColor(selected ? textSelectColor : textColor);
            // Sizes are applied in sp, so they follow the user's font scale.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? textSelectSize : textSize);
        }
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        // Equal-width tabs always fit inside the view, so there is nothing to scroll.
        if (junfen) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // 选中的标签大致保持在中间
        newScrollX -= (getWidth() - tabsContainer.getChildAt(position).getWidth()) / 2;
        // For a tab with left 300 and width 100 in a 400 px view, the target is 300 - (400 - 100)
        // / 2 = 150, which shows the tab at 150..250. HorizontalScrollView clamps values outside
        // the scroll range, such as negative ones near the first tab.
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips the indicator in the layout editor, with no tabs, or when the position is past the
        // last tab.
        if (isInEditMode() || tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        // The indicator spans the tab's text area, inset by tabPadding on each side.
        float left = currentTab.getLeft() + tabPadding;
        float right = currentTab.getRight() - tabPadding;
        // 滑动过程中指示条在当前和下一个标签之间插值
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend between the two tabs: with offset 0.25, a current left of 0 and a next
            // left of 100 (before padding), left becomes 25 + tabPadding.
            left = currentPositionOffset * (nextTab.getLeft() + tabPadding) + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * (nextTab.getRight() - tabPadding) + (1f - currentPositionOffset) * right;
        }
        // The bar's bottom edge is lifted by indicatorBottomPadding, and the bar of
        // indicatorHeight sits just above it.
        int bottom = getHeight() - indicatorBottomPadding;
        indicatorPaint.setColor(indicatorColor);
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }

    public void setJunfen(boolean junfen) {
        this.junfen = junfen;
        // Existing tabs keep their old layout params, so they are rebuilt when a pager is already
        // set.
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Text colors and the indicator color: the indicator takes the selected color.
     */
    public void setTabColors(int normalColor, int selectColor) {
        indicatorColor = selectColor;
        setTabTextColors(normalColor, selectColor);
    }

    public void setTabTextColors(int normalColor, int selectColor) {
        textColor = normalColor;
        textSelectColor = selectColor;
        updateTabStyles();
    }

    /**
     * Gap in dp between the indicator and the bottom edge.
     */
    public void setIndicatorBottomPadding(int dpValue) {
        indicatorBottomPadding = dp(dpValue);
        invalidate();
    }

    /**
     * Text size in sp of the tabs that are not selected.
     */
    public void setTextSize(int spValue) {
        // Stored in sp and applied to every unselected tab at once.
        textSize = spValue;
        updateTabStyles();
    }

    public void setTextSelectSize(int spValue) {
        textSelectSize = spValue;
        updateTabStyles();
    }
}
