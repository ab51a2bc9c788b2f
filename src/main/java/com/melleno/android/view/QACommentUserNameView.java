/*
 * Shows a row with a name, a time, a tag and a separator line, and forwards taps on the name or
 * the tag to one UserNameClickListener. Child views are found in onFinishInflate, where both text
 * views get the shared clickListener, which tells them apart by view id. The other setters toggle
 * visibility or set text, and the text setters turn null into an empty string.
 */
package com.melleno.android.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;

public class QACommentUserNameView extends LinearLayout {

    private TextView nameText, timeText, tagText;
    private MyLineView lineView;
    private UserNameClickListener listener;

    public QACommentUserNameView(Context context) {
        this(context, null);
    }

    public QACommentUserNameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QACommentUserNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameText = findViewById(R.id.layout_qa_comment_user_name_tv_name);
        lineView = findViewById(R.id.layout_qa_comment_user_name_line);
        timeText = (TextView) findViewById(R.id.layout_qa_comment_user_name_tv_time);
        tagText = (TextView) findViewById(R.id.layout_qa_comment_user_name_tv_tag);

        // clickListener is a field initializer, so it is already assigned when inflation calls
        // this after construction.
        nameText.setOnClickListener(clickListener);
        tagText.setOnClickListener(clickListener);
    }

    public void setLineVisible(boolean visible) {
        lineView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTimeVisible(boolean visible) {
        timeText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTagVisible(boolean visible) {
        tagText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * True applies the grey rounded background; false clears it to transparent.
     */
    public void setTagBgGrey(boolean bgGrey) {
        if (bgGrey) {
            tagText.setBackgroundResource(R.drawable.bg_grey_solid_corner_2dp_shape);
        } else {
            tagText.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Null or empty input shows an empty string.
     */
    public void setName(String name) {
        name = TextUtils.isEmpty(name) ? "" : name;
        nameText.setText(name);
    }

    public void setNameColor(int color) {
        nameText.setTextColor(color);
    }

    public void setTime(String time) {
        time = TextUtils.isEmpty(time) ? "" : time;
        timeText.setText(time);
    }

    public void setTag(String tag) {
        tag = TextUtils.isEmpty(tag) ? "" : tag;
        tagText.setText(tag);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it against this view's context.
     */
    public void setLineBackground(@ColorRes int rgb) {
        lineView.setBackgroundColor(ContextCompat.getColor(getContext(), rgb));
    }

    public void setOnUserNameClickListener(UserNameClickListener listener) {
        this.listener = listener;
    }

    /**
     * Dispatches by view id, and taps are ignored while no listener is set. Views with any other
     * id match no case and do nothing.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_qa_comment_user_name_tv_name:
                    if (listener != null) {
                        listener.onNameClick();
                    }
                    break;
                case R.id.layout_qa_comment_user_name_tv_tag:
                    if (listener != null) {
                        listener.onTagClick();
                    }
                    break;
            }
        }
    };

    /**
     * Set through setOnUserNameClickListener; only the name and tag text views report to it.
     */
    public interface UserNameClickListener {
        /**
         * 用户名称点击
         */
        void onNameClick();

        /**
         * 标签点击
         */
        void onTagClick();
    }
}
