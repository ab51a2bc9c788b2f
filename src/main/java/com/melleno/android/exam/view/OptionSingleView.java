/*
 * A tappable answer-option row for single- and multiple-choice questions, showing an option label,
 * its text and a correct or wrong mark. A tap does not change the row itself: it reports the
 * opposite of the current selection to the listener, and setOptionSelect is what stores and draws
 * the new state. The label badge and the mark icon share one slot: setOptionStatus shows the icon,
 * and setOptionSelect brings the badge back. The child views are looked up in onFinishInflate, so
 * the view must be inflated from a layout holding those ids before any setter runs.
 */
package com.melleno.android.exam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.listener.OptionListener;

/**
 * 单选题多选题选项自定义view
 */
public class OptionSingleView extends LinearLayout implements View.OnClickListener {

    private String number, content;
    /**
     * The correct flag is only stored and returned; no drawing code reads it.
     */
    private boolean selectEnabled = true, selected = false, correct = false;
    private OptionListener optionSelectListener;
    private AnswerTagCircleTextView numberView;
    private ImageView optionImage;
    private TextView contentView;
    /**
     * Both colours are resolved once in init; setOptionSelectBackground switches between them.
     */
    private int selectedBackgroundColor, defaultBackgroundColor;

    public OptionSingleView(Context context) {
        this(context, null);
    }

    public OptionSingleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionSingleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OptionSingleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOnClickListener(this);
        selectedBackgroundColor = ContextCompat.getColor(getContext(), R.color.common_bg);
        defaultBackgroundColor = ContextCompat.getColor(getContext(), R.color.white);
        setBackgroundColor(defaultBackgroundColor);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.item_exam_option_view_tv_content);
        numberView = findViewById(R.id.item_exam_option_view_tv_option);
        optionImage = findViewById(R.id.item_exam_option_view_iv_option);
        // Starts each row unselected, with the badge showing and the mark icon hidden.
        setOptionSelect(false);
    }

    @Override
    public void onClick(View v) {
        // A disabled row swallows taps, so the listener is never told of them.
        if (!selectEnabled) {
            return;
        }
        if (optionSelectListener != null) {
            // The listener gets the toggled value, for example true when the row is unselected,
            // and decides whether to call setOptionSelect.
            optionSelectListener.onOptionChecked(this, !selected);
        }
    }

    /**
     * 设置该选项是否是正确的选项
     */
    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    /**
     * 此时该选项是否是正确的选项
     */
    public boolean isCorrect() {
        return this.correct;
    }

    /**
     * 设置此时的选项是否允许被选择
     */
    public void setSelectEnable(boolean enable) {
        this.selectEnabled = enable;
    }

    /**
     * 此时的选项是否被选中
     */
    public boolean isOptionSelected() {
        return this.selected;
    }

    /**
     * 设置选项的内容
     */
    public void setOptionContent(String optionContent) {
        // An empty string hides the text but keeps the content from the earlier call, so
        // getContent can still return the old text.
        if (TextUtils.isEmpty(optionContent)) {
            contentView.setVisibility(GONE);
            return;
        }
        this.content = optionContent;
        // isShown also looks at ancestors, so this may set VISIBLE on a view that is already
        // visible, which does no harm.
        if (!contentView.isShown()) {
            contentView.setVisibility(VISIBLE);
        }
        contentView.setText(optionContent);
    }

    /**
     * 设置选项的序号
     */
    public void setOptionNumber(String number) {
        // An empty number is ignored entirely: the badge, its text and the stored number keep
        // their earlier values.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        this.number = number;
        if (!numberView.isShown()) {
            numberView.setVisibility(VISIBLE);
        }
        numberView.setText(number);
    }

    /**
     * 获取选项的序号
     */
    public String getNumber() {
        return number;
    }

    /**
     * 获取选项的内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 设置选项下面对钩（正确答案）和叉号（错误答案）
     */
    public void setOptionStatus(boolean isCorrect) {
        if (optionImage.getVisibility() != VISIBLE) {
            optionImage.setVisibility(VISIBLE);
        }
        // Hides the badge so the mark takes its place in the label slot.
        if (numberView.getVisibility() == VISIBLE) {
            numberView.setVisibility(GONE);
        }
        if (isCorrect) {
            optionImage.setImageResource(R.mipmap.ic_correct_new);
        } else {
            optionImage.setImageResource(R.mipmap.ic_wrong_new);
        }
    }

    /**
     * 设置选项序号的选中状态
     */
    public void setOptionSelect(boolean isSelected) {
        // Undoes setOptionStatus by hiding the mark and showing the badge again.
        if (optionImage.getVisibility() != GONE) {
            optionImage.setVisibility(GONE);
        }
        if (!numberView.isShown()) {
            numberView.setVisibility(VISIBLE);
        }
        if (isSelected) {
            numberView.setGradientDrawable(3);
        } else {
            numberView.setGradientDrawable(4);
        }
        // Only this method updates selected, which onClick and isOptionSelected read.
        this.selected = isSelected;
    }

    /**
     * 设置选项选中的背景色
     */
    public void setOptionSelectBackground(boolean selected) {
        // Only changes the row colour; the selected flag and the badge are left as they are.
        if (selected) {
            setBackgroundColor(selectedBackgroundColor);
        } else {
            setBackgroundColor(defaultBackgroundColor);
        }
    }

    /**
     * 重置选项的样式
     */
    public void resetStyle() {
        // Restyles only the badge; the selected flag, the background and the mark icon are left
        // unchanged.
        numberView.setGradientDrawable(6);
    }

    /**
     * 选项点击之后的回调事件
     */
    public void setOnOptionsSelectListener(OptionListener listener) {
        this.optionSelectListener = listener;
    }
}
