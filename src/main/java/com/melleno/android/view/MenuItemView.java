/*
 * Presents one menu row whose child views come from XML: after inflation it looks up the icon,
 * name, right-side tip text and arrow, divider, name row and badge container by id, and every
 * public method then forwards to one of those children. Because the lookups run in
 * onFinishInflate, any setter or getter called on an instance that was built without that inflated
 * child layout would hit a null field. Badge display goes through the BGA badge library, whose
 * helper also controls whether the dot can be dragged away.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.melleno.android.R;

public class MenuItemView extends FrameLayout {
    private ImageView       icon;
    private TextView        name;
    private TextView        rightTip;
    private ImageView       rightTipIcon;
    private MyLineView      line;
    private LinearLayout    nameLayout;
    private BGABadgeLinearLayout redCircle; // 小红点

    public MenuItemView(@NonNull Context context) {
        this(context, null);
    }

    public MenuItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each id must exist among the inflated children; a missing one leaves its field null and
        // the matching setter throws a NullPointerException.
        icon = findViewById(R.id.layout_mine_menu_item_iv_icon);
        name = findViewById(R.id.layout_mine_menu_item_tv_name);
        rightTip = findViewById(R.id.layout_mine_menu_item_tv_right_tip);
        rightTipIcon = findViewById(R.id.layout_mine_menu_item_iv_right_tip);
        line = findViewById(R.id.layout_mine_menu_item_line);
        nameLayout = findViewById(R.id.layout_mine_menu_item_ll_name);
        redCircle = findViewById(R.id.layout_mine_menu_item_red_circle);
    }

    public void setIconRes(@DrawableRes int res) {
        icon.setImageResource(res);
    }

    public void setIconVisibility(boolean visible) {
        // Hidden views here use GONE, so the row lays out again without the icon's space; only the
        // badge container uses INVISIBLE instead.
        icon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setName(@StringRes int res) {
        name.setText(res);
    }

    public void setName(String s) {
        name.setText(s);
    }

    public void setNameColorRes(@ColorRes int res) {
        // The color resource is resolved to an int against this view's context before it is
        // applied.
        name.setTextColor(ContextCompat.getColor(getContext(), res));
    }

    public void setNameColor(@ColorInt int color) {
        name.setTextColor(color);
    }

    public void setRightTip(String s) {
        rightTip.setText(s);
    }

    public void setRightTip(@StringRes int res) {
        rightTip.setText(res);
    }

    public String getRightTip() {
        // Returns the displayed text with surrounding whitespace removed; a hint is not part of
        // getText, so an empty tip yields an empty string even while a hint shows.
        return rightTip.getText().toString().trim();
    }

    public TextView getRightTextView() {
        return rightTip;
    }

    public void setRightTipHint(String s) {
        rightTip.setHint(s);
    }

    public void setRightTipHint(@StringRes int res) {
        rightTip.setHint(res);
    }

    public void setRightTipColorRes(@ColorRes int res) {
        setRightTipColor(ContextCompat.getColor(getContext(), res));
    }

    public void setRightTipColor(@ColorInt int color) {
        rightTip.setTextColor(color);
    }

    public void setRightTipHintColorRes(@ColorRes int res) {
        setRightTipHintColor(ContextCompat.getColor(getContext(), res));
    }

    public void setRightTipHintColor(@ColorInt int color) {
        rightTip.setHintTextColor(color);
    }

    public void setLayoutPaddingLeftOrRight(int pd) {
        // Applies the same value to the left and right padding of the name row, while reading back
        // and keeping its current top and bottom padding.
        nameLayout.setPadding(pd, nameLayout.getPaddingTop(), pd, nameLayout.getPaddingBottom());
    }

    public void setRightTipVisibility(boolean visible) {
        rightTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightTipIconVisibility(boolean visible) {
        rightTipIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLineVisibility(boolean visible) {
        line.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRedCircleVisibility(boolean visible) {
        // INVISIBLE keeps the badge container's space in the layout, unlike the other visibility
        // setters, so toggling it does not shift the row.
        redCircle.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    //是否可拖拽消除
    public void setRedCircleDragable(boolean dragable) {
        redCircle.getBadgeViewHelper().setDragable(dragable);
    }

    public BGABadgeLinearLayout getRedCircle() {
        return redCircle;
    }

    public void setRedCircleText(String str) {
        // Shows a text badge without touching the container's visibility, so if
        // setRedCircleVisibility(false) ran earlier, the text stays hidden until visibility is set
        // back.
        redCircle.showTextBadge(str);
    }

    public void setRedCircleBadge(boolean showBadge) {
        // Container visibility is set first, then the badge itself: true makes it VISIBLE and
        // shows a plain dot, and false makes it INVISIBLE and hides the badge.
        setRedCircleVisibility(showBadge);
        if (showBadge) {
            redCircle.showCirclePointBadge();
        } else {
            redCircle.hiddenBadge();
        }
    }

    public int getRightTipLineCount() {
        // TextView reports 0 lines until it has been laid out, so callers need to read this after
        // layout, for example from a post callback.
        return rightTip.getLineCount();
    }

}
