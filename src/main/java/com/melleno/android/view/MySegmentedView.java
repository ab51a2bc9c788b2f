/*
 * A two-button radio group that turns checks into left or right callbacks on one
 * OnSegmentedSelectListener. The group registers itself as its own checked-change listener, so
 * user taps reach onCheckedChanged and are forwarded. setSelectMode changes the check and reports
 * once, while setSelectModeNoListener only changes the check. The inflated children must include
 * buttons with ids rb_left and rb_right, and the left one is checked right after inflation.
 */
package com.melleno.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melleno.android.R;

/**
 * 通用分段控件
 * 配合其他组件使用 两个按钮选择后, 回调更新其他组件 提高通用可能性
 */

public class MySegmentedView extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
    public final static int MODE_LEFT             = 1;  //左边选择
    public final static int MODE_RIGHT            = 2;  //右边选择

    private RadioButton                     leftButton;
    private RadioButton                     rightButton;

    public MySegmentedView(Context context) {
        super(context);
        init();
    }

    public MySegmentedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftButton = findViewById(R.id.rb_left);
        rightButton = findViewById(R.id.rb_right);
        // Checking here runs onCheckedChanged, which forwards the change only if a listener is
        // already set.
        leftButton.setChecked(true);
    }

    private void init() {
        setOnCheckedChangeListener(this);
    }

    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two buttons, including the -1 that RadioGroup passes on clearCheck,
        // fall through without a callback.
        switch (checkedId) {
            case R.id.rb_left:
                if (listener != null) {
                    listener.onLeftSelected();
                }

                break;
            case R.id.rb_right:
                if (listener != null) {
                    listener.onRightSelected();
                }
                break;
        }
    }

    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    public void setLeftTextSize(float size) {
        leftButton.setTextSize(size);
    }

    public void setRightText(String text) {
        rightButton.setText(text);
    }

    public void setRightTextSize(float size) {
        rightButton.setTextSize(size);
    }

    public void setSelectMode(int mode) {
        // Without a listener, this returns before changing any check, so the buttons keep their
        // current state.
        if (listener == null) {
            return;
        }

        // Modes other than MODE_LEFT and MODE_RIGHT are ignored.
        switch (mode) {
            case MODE_LEFT://左边选择
                // Checking a button also fires onCheckedChanged, so that callback is detached while
                // the state changes and the listener is told once for one call.
                setOnCheckedChangeListener(null);
                leftButton.setChecked(true);
                rightButton.setChecked(false);
                setOnCheckedChangeListener(this);
                listener.onLeftSelected();
                break;
            case MODE_RIGHT://右边选择
                setOnCheckedChangeListener(null);
                leftButton.setChecked(false);
                rightButton.setChecked(true);
                setOnCheckedChangeListener(this);
                listener.onRightSelected();
                break;
        }
    }

    /**
     * 切换选择状态，本方法不直接调用监听
     * @param mode
     */
    public void setSelectModeNoListener(int mode) {
        // Unlike setSelectMode, the group's own checked-change callback stays attached here, so
        // any change the group reports still passes through onCheckedChanged; unknown modes are
        // ignored.
        switch (mode) {
            case MODE_LEFT://左边选择
                leftButton.setChecked(true);
                rightButton.setChecked(false);
                break;
            case MODE_RIGHT://右边选择
                leftButton.setChecked(false);
                rightButton.setChecked(true);
                break;
        }
    }


    /**
     * Single listener slot: a new registration replaces the old one, and null stops all callbacks.
     */
    private OnSegmentedSelectListener listener;

    public void setOnSegmentedSelectListener(OnSegmentedSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSegmentedSelectListener {
        void onLeftSelected();

        void onRightSelected();
    }
}
