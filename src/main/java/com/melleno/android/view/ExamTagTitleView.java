/*
 * Shows an exam question's title with an optional question-type tag, using a tag TextView and a
 * title TextView found by id once inflation is done. setTagAndTitle turns the type into a label;
 * when the label is non-empty the tag view shows it and the title text starts with the label plus
 * "*", colored through TextSpanUtils or an HTML font element. Otherwise the tag view is hidden and
 * the title is shown unchanged. The remaining methods adjust text sizes, tag color, tag background
 * and visibility, and all of them need onFinishInflate to have run first.
 */
package com.melleno.android.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.TextSpanUtils;

/**
 * 答题页面部分的TextView封装
 */

public class ExamTagTitleView extends FrameLayout {
    private static final int DEFAULT_TITLE_TEXT_SIZE = 14;
    private static final int DEFAULT_TAG_TEXT_SIZE = 10;

    private TextView typeView; // 试题类型
    private TextView titleView; // 标题
    private int tagType;
    private String content; // 内容

    public ExamTagTitleView(@NonNull Context context) {
        this(context, null);
    }

    public ExamTagTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamTagTitleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both ids must be present among the inflated children; each public method other than the
        // constructors uses these two views.
        typeView = findViewById(R.id.layout_exam_testing_content_top_tv_type);
        titleView = findViewById(R.id.layout_exam_testing_question_tv_title);
    }

    private void init(Context context) {
    }

    public void setTitle(int type, String title) {
        setTagAndTitle(type, title, false);
    }

    /**
     * When the label is empty the tag view is hidden and the title is shown as given, parsed as
     * HTML when htmlFormat is true.
     */
    public void setTagAndTitle(int type, String title, boolean htmlFormat) {
        tagType = type;
        content = title;
        String typeLabel = TextFormatUtil.formatQuestionType(type);
        if (!TextUtils.isEmpty(typeLabel)) {
            typeView.setVisibility(VISIBLE);
            typeView.setText(typeLabel);
            if (htmlFormat) {
                titleView.setText(Html.fromHtml(buildHtmlHighlight(typeLabel, title)));
            } else {
                SpannableString span = buildHighlightSpan(typeLabel, title);
                titleView.setText(span);
            }
        } else {
            typeView.setVisibility(GONE);
            titleView.setText(htmlFormat ? Html.fromHtml(title) : title);
        }
    }

    /**
     * The value goes straight to TextView.setTextSize, which reads it in sp; the tag is 4 smaller,
     * so 14 gives 10, the values of the two default constants.
     */
    public void setTextSize(int titleTextSizeResId) {
        typeView.setTextSize(titleTextSizeResId - 4);
        titleView.setTextSize(titleTextSizeResId);
    }

    /**
     * The tag plus "*" is placed ahead of the title; the full text, that prefix and 0 are passed
     * to TextSpanUtils.createColorTextAt.
     */
    private SpannableString buildHighlightSpan(String questionTypeTag, String title) {
        String content = questionTypeTag + "*";
        return TextSpanUtils.createColorTextAt(content + title, content, 0);
    }

    /**
     * Wraps the tag plus "*" in a font element with color #FEFEFE and appends the title; an empty
     * tag returns the title alone.
     */
    private String buildHtmlHighlight(String questionTypeTag, String title) {
        if (TextUtils.isEmpty(questionTypeTag)) {
            return title;
        }
        String start =  "<font color=\"#FEFEFE\">";
        String end = "</font>";
        String content = questionTypeTag + "*";
        String formatContent = start + content + end;
        return formatContent + title;
    }


    /**
     * Takes a color resource id and resolves it through ContextCompat.
     */
    public void setTagTextColor(@ColorRes int color) {
        typeView.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    public void resetTagColor() {
        setTagTextColor(R.color.black);
    }

    public void clearTagBackground() {
        // setBackground needs API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            typeView.setBackground(null);
        } else {
            typeView.setBackgroundDrawable(null);
        }
    }



    /**
     * GONE also removes the view from layout, unlike INVISIBLE.
     */
    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTagVisible(boolean visible) {
        typeView.setVisibility(visible ? VISIBLE : GONE);
    }
}
