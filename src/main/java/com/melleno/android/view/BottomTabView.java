/*
 * Builds one tab in code as a vertical, centred column: a 24dp icon above an 11sp label, inside a
 * layout that can show a badge. setColors and setIcons only store their values and then reapply
 * the current selection through setTabSelect. They can therefore be called before or after the tab
 * is selected, and the look still matches. The badge is the parent layout's circle point.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

/**
 * 底部导航的一个标签：上面图标，下面文字，可显示小红点。
 * Selected, it shows the selected icon and color; otherwise the normal ones.
 */
public class BottomTabView extends BGABadgeLinearLayout {
    private ImageView iconView;
    private TextView textView;
    private int selectColor;
    private int normalColor;
    private int selectIcon;
    private int normalIcon;
    /**
     * Last state passed to setTabSelect, so new colours or icons are drawn for the state the tab
     * is already in.
     */
    private boolean tabSelected;

    public BottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 24dp converted with the display density, e.g. 48px at density 2.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(@StringRes int resId) {
        textView.setText(resId);
    }

    public void setColors(int selectColor, int normalColor) {
        this.selectColor = selectColor;
        this.normalColor = normalColor;
        setTabSelect(tabSelected);
    }

    public void setIcons(int selectIcon, int normalIcon) {
        this.selectIcon = selectIcon;
        this.normalIcon = normalIcon;
        setTabSelect(tabSelected);
    }

    public void setTabSelect(boolean selected) {
        tabSelected = selected;
        // Also sets the view's own selected state, so selector drawables on this view follow the
        // tab.
        setSelected(selected);
        // Until setColors is called both colours are 0, which as ARGB is fully transparent text.
        textView.setTextColor(selected ? selectColor : normalColor);
        int icon = selected ? selectIcon : normalIcon;
        // An icon id of 0 means none has been set yet, and the current image is left as it is.
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
    }

    public void showBadge() {
        showCirclePointBadge();
    }

    public void hideBadge() {
        hiddenBadge();
    }
}
