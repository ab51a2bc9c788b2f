/*
 * Shows one section of an answer card as a title line above a flow of circular tags, one per
 * chapter, each showing the chapter's totalCount and styled by its score. The title and tag
 * container are looked up in onFinishInflate, so setData works only after the layout has been
 * inflated from XML with those child ids. Tapping a tag passes that chapter's finishedCount to the
 * listener set through setOnAnswerCardClickListener.
 */
package com.melleno.android.exam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.bean.ChapterBean;
import com.melleno.android.bean.SectionListBean;
import com.melleno.android.listener.AnswerCardListener;
import com.melleno.android.view.FlowLayout;

import java.util.List;

/**
 * @description: 答题的标签
 */

public class AnswerTagLayout extends LinearLayout {
    /**
     * Created in initView and reused to inflate every tag view.
     */
    private LayoutInflater inflater;
    private TextView titleView;
    private FlowLayout tagContainer;
    private SectionListBean data;           //这个布局对应的data

    private AnswerCardListener cardClickListener;        //标签的点击回调

    public AnswerTagLayout(Context context) {
        this(context, null);
    }

    public AnswerTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public AnswerTagLayout(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Vertical orientation stacks the title above the tag flow.
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.layout_answer_tag_type_name);
        tagContainer = findViewById(R.id.layout_answer_tag_ll_content);
    }

    /**
     * Null input is ignored and leaves earlier content as it was; otherwise the title is set and
     * the chapter list becomes tags.
     */
    public void setData(SectionListBean data) {
        if (data == null) {
            return;
        }
        this.data = data;
        titleView.setText(data.title);
        setData(data.chapters);
    }

    /**
     * Tags are appended to the container and nothing is removed first, so a second setData shows
     * both sets of tags. A null or empty list adds nothing.
     */
    private void setData(List<ChapterBean> dataList) {
        if (!ListUtil.isNotEmpty(dataList)) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            final ChapterBean chapter = dataList.get(i);

            // Inflated with this as parent but not attached, so it gets layout params from here
            // while it is actually added to the flow container below.
            AnswerTagCircleTextView tagView = (AnswerTagCircleTextView) inflater.inflate(
                    R.layout.item_answer_tag_textview, this, false);
            tagView.setCurStr("" + chapter.totalCount);
            // The chapter's score is used as the style code: a score of 1 draws the blue outline,
            // 3 the grey fill, and anything outside 1 to 6 the default grey outline.
            tagView.setGradientDrawable(chapter.score);

            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the tap happens, so one registered after setData
                    // still receives taps.
                    if (cardClickListener != null) {
                        cardClickListener.onCardItemClick(chapter.finishedCount);
                    }
                }
            });
            tagContainer.addView(tagView);
        }
    }

    public void setOnAnswerCardClickListener(AnswerCardListener cardClickListener) {
        this.cardClickListener = cardClickListener;
    }
}
