/*
 * Shows a question title. When it carries credits, the title has a separate tag with the formatted
 * points and a colored points prefix inside the title text. setCredits picks between that form and
 * a plain title. The static buildTitle and joinTitle produce the same prefixed text without
 * needing an instance. The size, color, line count and tag margin setters only restyle the two
 * child views.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.TextSpanUtils;

public class QACreditsTagView extends FrameLayout {

    private static final int TAG_GAP = 8;
    private static final int TITLE_GAP = 15;

    private TextView tagView, titleView;
    private int credits;
    private String title;

    public QACreditsTagView(@NonNull Context context) {
        this(context, null);
    }

    public QACreditsTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QACreditsTagView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tagView = findViewById(R.id.layout_qa_credits_title_tv_tag);
        titleView = (TextView) findViewById(R.id.layout_qa_credits_title_tv_title);
        // The tag stays hidden until setCredits is given a positive amount.
        tagView.setVisibility(GONE);
    }

    public void setCredits(int credits, String title) {
        this.credits = credits;
        this.title = title;
        // Zero or negative credits hide the tag and show the title with no prefix.
        if (credits > 0) {
            tagView.setVisibility(VISIBLE);
            tagView.setText(TextFormatUtil.formatPoints(credits));
            SpannableString spannableString = buildTitle(credits, title);
            titleView.setText(spannableString);
        } else {
            tagView.setVisibility(GONE);
            titleView.setText(title);
        }
    }

    /**
     * Replaces the title text directly, without the prefix that setCredits would build.
     */
    public void setTitleSp(SpannableString s) {
        titleView.setText(s);
    }

    public void setMaxLines(int lines) {
        titleView.setMaxLines(lines);
    }

    public void setTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    /**
     * The tag is seven units smaller than the title, e.g. 16 gives a 16 sp title and a 9 sp tag.
     */
    public void setTextSize(int size) {
        tagView.setTextSize(size - 7);
        titleView.setTextSize(size);
    }

    /**
     * The cast is to FrameLayout.LayoutParams, so the tag's parent must be a FrameLayout.
     */
    public void setTagMarginTop(int marginTop) {
        LayoutParams lp = (LayoutParams) tagView.getLayoutParams();
        lp.topMargin = marginTop;
        tagView.setLayoutParams(lp);
    }

    /**
     * Builds formatPoints(credits) followed by an asterisk and then the title, and passes the tag
     * part with offset 0 to TextSpanUtils for coloring.
     */
    public static SpannableString buildTitle(int credits, String title) {
        String tag = TextFormatUtil.formatPoints(credits) + "*";
        String text = tag + title;
        return TextSpanUtils.createColorTextAt(text, tag, 0);
    }

    /**
     * Joins the parts in the same tag, asterisk, title order as buildTitle, but takes a ready-made
     * tag and adds no span.
     */
    public static String joinTitle(String tag, String title) {
        return tag + "*" + title;
    }
}
