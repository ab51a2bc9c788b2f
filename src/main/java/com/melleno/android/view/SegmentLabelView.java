/*
 * Runs a two-tab selector from an inflated layout: onFinishInflate looks up a text and an
 * underline for each side, wires clicks on both halves and starts with the left side selected. A
 * tap restyles both halves, enlarging and darkening the chosen text, and then notifies the
 * SegmentSelectListener, whereas setSelectModeNoListener restyles with no callback. The child
 * views exist only after inflation, so the text setters and selection methods depend on
 * onFinishInflate having run.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;

public class SegmentLabelView extends LinearLayout implements View.OnClickListener {
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private View leftLine;
    private View rightLine;
    private TextView leftText;
    private TextView rightText;
    private int selectedLineColor;
    private int unselectedLineColor;
    private int selectedTextColor;
    private int unselectedTextColor;
    /**
     * These sizes go through TextView.setTextSize(float), which treats them as scaled sp units.
     */
    private static final int SELECTED_TEXT_SIZE = 19;
    private static final int UNSELECTED_TEXT_SIZE = 15;

    /**
     * Accepted values for setSelectModeNoListener; any other value leaves the selection as it is.
     */
    public static final int SELECT_LEFT = 1;
    public static final int SELECT_RIGHT = 2;

    private SegmentSelectListener selectListener;

    public SegmentLabelView(Context context) {
        this(context, null);
    }

    public SegmentLabelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context);
    }

    private void initColors(Context context) {
        selectedTextColor = ContextCompat.getColor(context, R.color.black);
        unselectedTextColor = ContextCompat.getColor(context, R.color.grey_normal_color);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids must exist among the inflated children, or the later calls on these fields
        // fail.
        leftLine = findViewById(R.id.layout_label_view_v_left);
        rightLine = findViewById(R.id.layout_label_view_v_right);
        leftLayout = findViewById(R.id.layout_label_view_ll_left);
        rightLayout = findViewById(R.id.layout_label_view_ll_right);
        leftText = findViewById(R.id.layout_label_view_tv_left);
        rightText = findViewById(R.id.layout_label_view_tv_right);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        setLeftSelect(true);
        setRightSelect(false);
    }

    /**
     * Fires the listener on every tap, even when the tapped side is already selected. Both halves
     * are restyled each time, so exactly one of them looks selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_label_view_ll_left:
                setLeftSelect(true);
                setRightSelect(false);
                if (selectListener != null) {
                    selectListener.onLeftSelected();
                }
                break;
            case R.id.layout_label_view_ll_right:
                setLeftSelect(false);
                setRightSelect(true);
                if (selectListener != null) {
                    selectListener.onRightSelected();
                }
                break;
        }
    }

    public void setSelectModeNoListener(int selectMode) {
        switch (selectMode) {
            case SELECT_LEFT:
                setLeftSelect(true);
                setRightSelect(false);
                break;
            case SELECT_RIGHT:
                setLeftSelect(false);
                setRightSelect(true);
                break;
        }
    }

    /**
     * The selected and unselected states differ in text color, underline color and text size, 19
     * against 15.
     */
    private void setLeftSelect(boolean select) {
        if (select) {
            leftText.setTextColor(selectedTextColor);
            leftLine.setBackgroundColor(selectedLineColor);
            leftText.setTextSize(SELECTED_TEXT_SIZE);
        } else {
            leftText.setTextColor(unselectedTextColor);
            leftLine.setBackgroundColor(unselectedLineColor);
            leftText.setTextSize(UNSELECTED_TEXT_SIZE);
        }
    }

    private void setRightSelect(boolean select) {
        if (select) {
            rightText.setTextColor(selectedTextColor);
            rightLine.setBackgroundColor(selectedLineColor);
            rightText.setTextSize(SELECTED_TEXT_SIZE);
        } else {
            rightText.setTextColor(unselectedTextColor);
            rightLine.setBackgroundColor(unselectedLineColor);
            rightText.setTextSize(UNSELECTED_TEXT_SIZE);
        }
    }

    /**
     * The listener may be null, and clicks then only change the styling.
     */
    public void setOnSegmentedSelectListener(SegmentSelectListener listener) {
        selectListener = listener;
    }

    public void setLeftText(String leftTxt) {
        leftText.setText(leftTxt);
    }

    public void setRightText(String rightTxt) {
        rightText.setText(rightTxt);
    }

    public interface SegmentSelectListener {
        void onLeftSelected();

        void onRightSelected();
    }
}
