/*
 * Places children left to right and starts a new row whenever the next child plus its margins
 * would not fit the width inside the padding. onMeasure applies this wrapping rule to find the
 * widest row and the sum of row heights. onLayout repeats it, stores the rows in lines and
 * lineHeights, and then positions each child within its row. Every child must carry
 * MarginLayoutParams, which generateLayoutParams supplies for children inflated from XML.
 */
package com.melleno.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Rebuilt from scratch in every onLayout; entry i here pairs with entry i of lineHeights.
     */
    private List<List<View>> lines = new ArrayList<>();
    private List<Integer> lineHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the widest row and the summed row heights plus padding, unless a dimension is given
     * EXACTLY. Example: 300 px inside padding and children 120, 120 and 100 wide (40, 50, 30 high)
     * make rows 240 and 100 wide, so width 240 and height 50+30 = 80.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获得它的父容器为它设置的测量模式和大小
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int widthSpaceSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpaceMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpaceSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpaceMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // measureChild accounts for this layout's padding but not the child's margins, which
            // are added next.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
                    child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int lineWidthPlusChildWidth = lineWidth + childWidth;
            // An overflowing child closes the current row and starts a new one; a child wider than
            // the space ends up in a row of its own.
            if (lineWidthPlusChildWidth > widthSpaceSize - paddingLeft -
                    paddingRight) {
                width = Math.max(width, lineWidth);
                lineWidth = childWidth;
                height += lineHeight;
                lineHeight = childHeight;
            } else {
                lineWidth = lineWidthPlusChildWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last row is added only here, so with no children both sums stay 0 and only
            // padding remains.
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        width = widthSpaceMode == MeasureSpec.EXACTLY ? widthSpaceSize :
                width + paddingLeft + paddingRight;
        height = heightSpaceMode == MeasureSpec.EXACTLY ? heightSpaceSize : height +
                getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    /**
     * Repeats the row breaking with the final width, then places children from the padding edge,
     * moving down by each row's height. GONE children still take space when rows are broken in
     * both passes but are not placed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lines.clear();
        lineHeights.clear();
        int widthRepeatSize = getWidth();
        List<View> lineViews = new ArrayList<>();// 记录当前行的view
        int cCount = getChildCount();

        int lineHeight = 0;
        int lineWidth = 0;
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin >
                    widthRepeatSize - getPaddingLeft() - getPaddingRight()) {
                lineHeights.add(lineHeight);
                lines.add(lineViews);

                lineHeight = 0;
                lineWidth = 0;
                lineViews = new ArrayList<>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp
                    .bottomMargin);
            lineViews.add(child);
        }
        // The last row is added after the loop, so even with no children one empty row exists.
        lineHeights.add(lineHeight);
        lines.add(lineViews);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineNum = lines.size();
        for (int i = 0; i < lineNum; i++) {
            lineViews = lines.get(i);
            lineHeight = lineHeights.get(i);
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            left = getPaddingLeft();
            top += lineHeight;
        }
    }

    /**
     * Lets XML layout_margin attributes reach children as MarginLayoutParams, which both passes
     * cast to.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }
}
