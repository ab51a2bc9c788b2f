/*
 * A one-line label that stays hidden until it is given content. After inflation, the text is
 * cleared, the divider line is hidden and the whole view is set to GONE. Either setter makes it
 * visible again, and setLabelText colours one substring of the text.
 */
package com.melleno.android.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.TextSpanUtils;

/**
 * 评论列表的标签（热门点评Label）视图
 */

public class CommentListLabelItemView extends LinearLayout {
    private TextView contentView;
    private MyLineView lineView;

    public CommentListLabelItemView(Context context) {
        this(context, null);
    }

    public CommentListLabelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentListLabelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        contentView = findViewById(R.id.item_comment_list_label_content);
        lineView = findViewById(R.id.item_comment_list_label_line);

        contentView.setText("");
        lineView.setVisibility(GONE);

        // The label starts GONE so that an unused label takes up no space; only setCommentContent
        // or setLabelText reveals it.
        setVisibility(GONE);
    }

    /**
     * 设置评论内容
     */
    public void setCommentContent(String content){
        setVisibility(VISIBLE);
        contentView.setText(content);
    }

    /**
     * change names the part of text to paint in the common colour. The view becomes visible
     * whatever text holds.
     */
    public void setLabelText(String text, String change){
        setVisibility(VISIBLE);
        SpannableString spannableString = TextSpanUtils.createColorTextAt(text, change, ColorUtils.getCommonColor(getContext()));
        contentView.setText(spannableString);
    }

    private void initView() {

    }

}
