/*
 * A text field that limits how many digits may follow the decimal point, set by decimalDigits with
 * a default of 1. An InputFilter trims or blocks each insertion while the user types, and a
 * TextWatcher clears the whole field whenever the text starts with a point. Both are field
 * initialisers, which run after super(...) and before initView attaches them.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Description:控制输入框小数点后最多位数
 */
public class DecimalPointEditText extends AppCompatEditText {
    private int decimalDigits = 1;
    private static final String POINT = ".";
    /**
     * A regex for a literal point; split treats its argument as a regex, where a bare "." would
     * match any character.
     */
    private static final String POINT_REGEX = "\\u002E";

    public DecimalPointEditText(Context context) {
        super( context );
        initView();
    }

    public DecimalPointEditText(Context context, AttributeSet attrs) {
        super( context, attrs );
        initView();
    }

    public DecimalPointEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
        initView();
    }

    private void initView() {

        // setFilters replaces every existing filter, so filters from XML attributes such as
        // maxLength are dropped.
        addTextChangedListener( textWatcher );
        //setFilters
        setFilters( new InputFilter[]{decimalFilter} );
    }

    /**
     * Applies from the next edit on; text already in the field is not trimmed again.
     */
    public void setDecimalDigits(int digit){
        decimalDigits = digit;
    }

    InputFilter decimalFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 删除等特殊字符，直接返回
            if ("".equals(source.toString())) {
                // An empty source means a deletion; null keeps the edit as it is.
                return null;
            }
            String dValue = dest.toString();
            int index = dValue.indexOf(POINT);
            // A point typed anywhere except the end of the text is rejected when the text has no
            // point yet.
            if (index == -1 && POINT.equals(source.toString()) && dstart < length() ) {
                return "";
            }
            // Edits at or before an existing point change the integer part, so they pass through
            // unchanged.
            if (index != -1 && dstart <= index) {
                return source;
            }
            // Example with decimalDigits 1: dest "3.5" and typed "7" (start 0, end 1). strings[1]
            // is "5", so length = 1 + 1 - 1 = 1 and sy = 0, and the empty subSequence drops the
            // key. With dest "3.", split drops the trailing empty part, so strings has one entry
            // and the digit is accepted.
            String[] strings = dValue.split(POINT_REGEX);
            if (strings.length > 1) {
                int length = strings[1].length() + 1 - decimalDigits;
                if (length > 0) {
                    int sy = end - length;
                    if (sy >= 0) {
                        return source.subSequence(start, sy);
                    } else {
                        return null;
                    }
                }
            }
            return null;
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text that starts with the point, such as ".5", is wiped completely. The setText call
            // re-enters this watcher with empty text, where indexOf gives -1 and the watcher
            // stops.
            String s1 = getText().toString();
            int i = s1.indexOf(POINT);
            if (i == 0) {
                setText("");
                return;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
