/*
 * Shows one talk comment as a horizontal row. It looks up its child views in onFinishInflate, so
 * it must be inflated from a layout with those ids before bind is called. bind fills the author,
 * content and subtitle, shows or hides the connector line by display mode, rebuilds the replies
 * through bindReplies, and installs avatar, item and reply listeners. The operation listener is
 * kept in a package-visible field set from outside.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.bean.TalkComment;
import com.melleno.android.listener.TopicCommentOperaListener;
import com.melleno.android.util.TextViewUtil;

public class TalkCommentListItemView extends LinearLayout {
    public TalkCommentListItemView(Context context) {
        this(context, null);
    }

    public TalkCommentListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * The default of 2 matches the full-list mode of the replies layout.
     */
    private int displayMode = 2;

    /**
     * Mode 2 uses INVISIBLE, so the line keeps its space. Any other mode leaves the line as the
     * previous bind set it.
     */
    private void updateLineVisibility() {
        switch (displayMode) {
            case 2:
                lineView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                lineView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView dateView;
    private TextView infoView;
    private TextView contentView;
    private TextView subtitleView;
    private MyLineView lineView;
    private TriangleLinearLayout bubbleLayout;
    private TalkCommentLinearLayout repliesLayout;

    private int normalColor;
    private int highlightColor;
    Context context;
    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.comment_item_bg));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = findViewById(R.id.topic_ry_author_avatar);
        nameView = findViewById(R.id.topic_ry_author_name);
        dateView = findViewById(R.id.topic_last_updated);
        infoView = findViewById(R.id.topic_ry_author_info);
        contentView = findViewById(R.id.topic_ry_content);
        subtitleView = findViewById(R.id.topic_ry_subtitle);
        lineView = findViewById(R.id.lv_topic_line);
        bubbleLayout = findViewById(R.id.triangle_topic_bubble);
        repliesLayout = findViewById(R.id.layout_topic_replies);

        // Both colors are cached so bind can switch the name color for each comment.
        normalColor = ContextCompat.getColor(getContext(), R.color.txt);
        highlightColor = ContextCompat.getColor(getContext(), R.color.theme_blue);
        nameView.setTextColor(normalColor);
        infoView.setTextColor(normalColor);
        contentView.setTextColor(normalColor);
    }

    public void bind(TalkComment comment, int displayMode) {
        this.displayMode = displayMode;
        updateLineVisibility();
        // When author is null, the author views keep whatever they showed before.
        if (comment.author != null) {
            ImageLoader.loadImage(avatarView, comment.author.avatar, R.drawable.default_avatar);
            nameView.setText(comment.author.nickname);
            // The color is set on every bind, so a highlight from an earlier comment does not stay
            // on a reused row.
            nameView.setTextColor(comment.author.highlighted ? highlightColor : normalColor);
            TextViewUtil.setText(dateView, comment.author.label);
            TextViewUtil.setTextWithSuffix(infoView, comment.author.info, comment.author.infoSuffix);
        }
        contentView.setText(comment.content);
        subtitleView.setText(comment.subtitle);

        // The first bind never shows the footer. bindReplies can be called again later with true
        // to add it in mode 2.
        bindReplies(comment, false);
        avatarView.setOnClickListener(new AvatarClickListener(this, comment));
        setOnClickListener(new ItemClickListener(this, comment));
        setOnLongClickListener(new ItemLongClickListener(this, comment));
        // A new reply listener wrapping this row is set on every bind.
        repliesLayout.setOnReplyOperaListener(new ItemReplyOperaListener(this));
    }


    /**
     * Uses the displayMode stored by the last bind, so bind should run first. With no replies, the
     * whole bubble is hidden instead of showing an empty frame.
     */
    public void bindReplies(TalkComment comment, boolean loadedAll) {
        repliesLayout.removeAllViews();
        if (ListUtil.isNotEmpty(comment.replies)) {
            bubbleLayout.setVisibility(View.VISIBLE);
            repliesLayout.bindComment(comment, displayMode, loadedAll);
        } else {
            bubbleLayout.setVisibility(View.GONE);
        }
    }
    TopicCommentOperaListener topicCommentOperaListener;
    public void setTopicCommentOperaListener(TopicCommentOperaListener topicCommentOperaListener) {
        this.topicCommentOperaListener = topicCommentOperaListener;
    }
}
