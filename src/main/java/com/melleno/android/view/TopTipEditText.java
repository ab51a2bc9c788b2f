/*
 * Labelled input: a tip label above one of two edit fields, a plain EditText and a
 * DecimalPointEditText, found by id in onFinishInflate. setDecimalEditVisible makes exactly one
 * field visible. Every content method goes through getCurEditText, which picks a field by
 * visibility. Switching fields redirects later calls without carrying text, hint, filters or
 * colour across, so set those after choosing the mode.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;

/**
 * 上面是Tip / 下面是EditText 的布局
 */
public class TopTipEditText extends LinearLayout {

    private TextView tipText;
    private EditText normalEditText;
    private DecimalPointEditText decimalEditText;

    public TopTipEditText(Context context) {
        this(context, null);
    }

    public TopTipEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopTipEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipText = findViewById(R.id.layout_top_tip_edit_tv_tip);
        normalEditText = findViewById(R.id.layout_top_tip_edit_et);
        decimalEditText = findViewById(R.id.layout_top_tip_edit_et_DecimalPoint);
        // The plain field is the default; decimal mode has to be switched on after inflation.
        setDecimalEditVisible(false);
    }

    public void setTip(String tip) {
        tipText.setText(tip);
    }

    public void setTip(@StringRes int resId) {
        tipText.setText(resId);
    }

    public void setContentHint(@StringRes int resId) {
        getCurEditText().setHint(resId);
    }

    public void setContentHint(String hint) {
        getCurEditText().setHint(hint);
    }

    public void setContentMaxLength(int maxLength) {
        // Replaces every existing filter on the current field with this single length limit.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        getCurEditText().setFilters(filters);
    }

    public void setContent(String content) {
        getCurEditText().setText(content);
    }

    public String getContent() {
        // Surrounding whitespace is dropped, e.g. "  12 " comes back as "12".
        return getCurEditText().getText().toString().trim();
    }

    public void setDecimalEditVisible(boolean isVisible) {
        decimalEditText.setVisibility(isVisible ? VISIBLE : GONE);
        normalEditText.setVisibility(isVisible ? GONE : VISIBLE);
    }

    public void requestContentFocus(){
        getCurEditText().requestFocus();
    }

    public void setContentEnabled(boolean enable){
        getCurEditText().setEnabled(enable);
    }

    public void setContentSelection(int pos){
        getCurEditText().setSelection(pos);
    }

    public void setContentColor(int color){
        getCurEditText().setTextColor(color);
    }

    private EditText getCurEditText() {
        // Chooses by the plain field's visibility alone, so GONE or INVISIBLE set from anywhere
        // both route calls to the decimal field.
        return normalEditText.getVisibility() == VISIBLE ? normalEditText : decimalEditText;
    }
}
