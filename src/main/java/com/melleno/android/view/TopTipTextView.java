/*
 * A horizontal row of a tip label, a content text view and a right-side icon, all taken from the
 * XML children once inflation finishes, with setters for the tip, the content's hint, its maximum
 * length and its text, and for icon visibility. The three child fields are only assigned in
 * onFinishInflate, so every setter and getContent need inflation to have finished first.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;

public class TopTipTextView extends LinearLayout {
    private TextView tipView;
    private TextView contentView;
    private ImageView rightIcon;

    public TopTipTextView(Context context){
        this(context, null);
    }

    public TopTipTextView(Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public TopTipTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        // The three ids must exist among this view's inflated children; findViewById returns null
        // otherwise.
        tipView = findViewById(R.id.layout_top_tip_text_tv_tip);
        contentView = findViewById(R.id.layout_top_tip_text_tv_content);
        rightIcon = findViewById(R.id.layout_top_tip_text_iv_right);
    }

    public void setTip(String tip){
        tipView.setText(tip);
    }

    public void setTip(@StringRes int strId){
        tipView.setText(strId);
    }

    public void setContentHint(@StringRes int strId){
        contentView.setHint(strId);
    }

    public void setContentHint(String hint){
        contentView.setHint(hint);
    }

    /**
     * Replaces any filters already on the content view with a single LengthFilter, so typed text
     * stops at length characters.
     */
    public void setContentMaxLength(int length){
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(length);
        contentView.setFilters(filters);
    }

    public void setContent(String content){
        contentView.setText(content);
    }

    /**
     * Trimmed, so "  abc " returns "abc" and whitespace-only content returns an empty string.
     */
    public String getContent(){
        return contentView.getText().toString().trim();
    }

    public void setRightIconVisible(boolean visible){
        // GONE rather than INVISIBLE, so a hidden icon gives up its space in the row.
        rightIcon.setVisibility(visible ? VISIBLE : GONE);
    }
}
