/*
 * Two-tab switch driven by views inflated from XML. onFinishInflate looks up a left and right
 * container, label and indicator by id, listens for clicks on both containers and applies the text
 * size. A click on the tab that is not current calls selectTab, which recolours both labels and
 * shows only the chosen indicator, then tells the TabChangeListener if one is set. A click on the
 * current tab does nothing. Colour setters only take effect at the next selectTab call.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;

/**
 * 二级TAB切換控件
 */
public class TabTwoSwitchLayout extends LinearLayout implements View.OnClickListener {

    /**
     * selectTab treats any value other than LEFT_TAB as the right tab.
     */
    public static final int RIGHT_TAB = 2;
    public static final int LEFT_TAB = 1;
    /**
     * Starts as LEFT_TAB but nothing is styled until selectTab is called, so until then the labels
     * keep their XML look and a click on the left tab is ignored.
     */
    private int currentTab = LEFT_TAB;
    private int selectedColor;
    private int unselectedColor;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private View rightIndicator;
    private View leftIndicator;
    private TextView rightText;
    private TextView leftText;
    /**
     * Size in sp applied to both labels in onFinishInflate, and updated by setTextSize.
     */
    private int tabTextSize = 17;
    private TabChangeListener tabChangeListener;

    public TabTwoSwitchLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors();
    }

    public TabTwoSwitchLayout(Context context) {
        this(context, null);
    }

    public TabTwoSwitchLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化未选中和选中的颜色
     */
    private void initColors() {
        selectedColor = ContextCompat.getColor(getContext(), R.color.black);
        unselectedColor = ContextCompat.getColor(getContext(), R.color.grey_normal_color);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // All six ids must be present among the inflated children, since the listener and
        // text-size calls below use these views directly.
        leftLayout = findViewById(R.id.layout_tab2_switch_ll_left);

        leftText = findViewById(R.id.layout_tab2_switch_tv_left);
        leftIndicator = findViewById(R.id.layout_tab2_switch_v_left);

        rightLayout = findViewById(R.id.layout_tab2_switch_ll_right);

        rightText = findViewById(R.id.layout_tab2_switch_tv_right);
        rightIndicator = findViewById(R.id.layout_tab2_switch_v_right);

        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        setTextSize(tabTextSize);


    }

    public interface TabChangeListener {
        /**
         * 左边选中刷新数据
         */
        void onLeftSelected();

        /**
         * 右边选中刷新数据
         */
        void onRightSelected();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_tab2_switch_ll_left:
                // Returning here also skips the listener, so clicking the tab already shown
                // triggers no reload.
                if (currentTab == LEFT_TAB) {
                    return;
                }
                selectTab(LEFT_TAB);
                if (tabChangeListener != null) {
                    tabChangeListener.onLeftSelected();
                }
                break;
            case R.id.layout_tab2_switch_ll_right:
                if (currentTab == RIGHT_TAB) {
                    return;
                }
                selectTab(RIGHT_TAB);
                if (tabChangeListener != null) {
                    tabChangeListener.onRightSelected();
                }
                break;
        }
    }

    private void setLeftSelected(boolean enable) {
        leftText.setTextColor(enable ? selectedColor : unselectedColor);
        leftIndicator.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    private void setRightSelected(boolean enable) {
        rightText.setTextColor(enable ? selectedColor : unselectedColor);
        rightIndicator.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    /**
     * 根据tab perid启用选中的tab
     */
    public void selectTab(int tabPeriod) {
        // Stored first so onClick ignores later clicks on this tab; calling this directly restyles
        // the tabs without notifying the listener.
        currentTab = tabPeriod;
        if (currentTab == LEFT_TAB) {
            setLeftSelected(true);
            setRightSelected(false);
        } else {
            setLeftSelected(false);
            setRightSelected(true);
        }
    }

    /**
     * 设置左边tab的内容
     *
     * @param left content
     */
    public void setLeftText(String left) {
        leftText.setText(left);
    }

    /**
     * 设置右边tab的内容
     *
     * @param right 内容
     */
    public void setRightText(String right) {
        rightText.setText(right);
    }

    /**
     * 设置文字大小, 默认为17, 单位sp
     *
     * @param size sp
     */
    public void setTextSize(int size) {
        // Writes to both labels at once, so it can only be called after inflation.
        tabTextSize = size;
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 设置选中tab颜色, 默认为@color/black
     *
     * @param color color
     */
    public void setColorSelect(@ColorRes int color) {
        // Resolves the resource to a colour value now; labels keep their current colour until
        // selectTab runs again.
        selectedColor = ContextCompat.getColor(getContext(), color);
    }

    /**
     * 设置未选中tab的颜色, 默认为@color/grey_normal_color
     *
     * @param color color
     */
    public void setColorUnSelect(@ColorRes int color) {
        unselectedColor = ContextCompat.getColor(getContext(), color);
    }

    /**
     * 设置tab监听器
     */
    public void setOnTabChangeListener(TabChangeListener listener) {
        tabChangeListener = listener;
    }
}
