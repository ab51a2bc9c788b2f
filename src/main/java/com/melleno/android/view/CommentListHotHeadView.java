/*
 * Shows the header of a comment list: a fixed hot-comments label, a second label with the topic
 * name and a highlighted total count, and a vertical RecyclerView filled through a
 * CommentListAdapter. The child views and the adapter are only assigned in onFinishInflate.
 * setData, setOnTopicCommentOperaListener and setTitleAndCount therefore need the view to be
 * inflated first. setTitleAndCount stores the name and count, so setAddCommentsCount can later
 * change the count by one and redraw the label from that same state.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melleno.android.R;
import com.melleno.android.adapter.CommentListAdapter;
import com.melleno.android.bean.NewsItem;
import com.melleno.android.utils.TextFormatUtil;

import java.util.List;

/**
 * 评论列表头部视图
 */

public class CommentListHotHeadView extends LinearLayout {
    private CommentListLabelItemView hotLabelView;
    private CommentListLabelItemView allLabelView;
    private RecyclerView recyclerView;

    private CommentListAdapter adapter;

    private CommentListAdapter.CommentActionListener listener;

    private int count;
    private String topicName;

    public CommentListHotHeadView(Context context) {
        this(context, null);
    }

    public CommentListHotHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentListHotHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        hotLabelView = findViewById(R.id.layout_exam_comment_list_hot);
        hotLabelView.setCommentContent("热门点评");

        allLabelView = findViewById(R.id.layout_exam_comment_list_all);
        recyclerView = findViewById(R.id.layout_exam_comment_list_recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);

        // The adapter exists only from here on, so any setter that reaches adapter before
        // inflation finds it null.
        adapter = new CommentListAdapter(getContext());
        adapter.setShowExtra(true);
        recyclerView.setAdapter(adapter);
    }

    public void setOnTopicCommentOperaListener(CommentListAdapter.CommentActionListener listener){
        this.listener = listener;

        // The listener is handed straight to the adapter, so item actions in the list report to
        // it; the stored field is not read anywhere in this class.
        adapter.setOnItemClickListener(listener);
    }

    public void setData(List<NewsItem> list){
        adapter.setData(list);
    }

    public void setTitleAndCount(String topicName, int count){
        this.count = count;
        this.topicName = topicName;
        // The formatted count is used twice: inside the full label text, and as the substring to
        // colour. For example, topic "T" gives the label "T " followed by the formatted count,
        // with only the count part highlighted.
        String countStr = TextFormatUtil.formatCount(count);
        allLabelView.setLabelText(topicName + " " + countStr, countStr);
    }

    /**
     * Moves the stored count up or down by one and redraws the label with the topicName from the
     * last setTitleAndCount call. It relies on that call having happened first.
     */
    public void setAddCommentsCount(boolean isAdd){
        if(isAdd){
            count++;
        }else{
            count--;
        }

        // Clamps at zero, so a removal when the count is already 0 still shows 0 and never a
        // negative number.
        if(count < 0){
            count = 0;
        }

        setTitleAndCount(topicName, count);
    }

    private void initView() {

    }
}
