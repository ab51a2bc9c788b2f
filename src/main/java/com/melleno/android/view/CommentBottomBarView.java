/*
 * A horizontal bottom bar inflated from a layout. It has five tappable controls, and each one
 * forwards to one method of a single OnOperaListener. Setters change the texts, the collected
 * state and which controls are visible. Clicks are routed by view id in one shared onClick, and
 * until a listener is set every tap is ignored. Because all of the listener's methods have empty
 * defaults, a page overrides only the ones for buttons it shows.
 */
package com.melleno.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;

/**
 * 详情页底部的评论操作栏：写评论、评论数、收藏、分享和一个扩展按钮。
 */
public class CommentBottomBarView extends LinearLayout implements View.OnClickListener {

    /**
     * Each page handles the buttons it shows; the others do nothing.
     */
    public interface OnOperaListener {
        /** 点击"写评论" */
        default void onCommentClick() {
        }

        /** 点击评论数，一般跳到评论列表 */
        default void onCommentCountClick() {
        }

        /**
         * Called on a tap of the collect button; the collected look itself changes only through
         * setCollectStatus.
         */
        default void onCollectClick() {
        }

        default void onShareClick() {
        }

        default void onExtraClick() {
        }
    }

    private TextView publishView;
    private TextView commentCountView;
    private TextView collectView;
    private TextView shareView;
    private TextView extraView;
    private OnOperaListener operaListener;

    public CommentBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_comment_bottom_bar, this, true);
        publishView = findViewById(R.id.layout_comment_bottom_bar_tv_publish);
        commentCountView = findViewById(R.id.layout_comment_bottom_bar_tv_count);
        collectView = findViewById(R.id.layout_comment_bottom_bar_tv_collect);
        shareView = findViewById(R.id.layout_comment_bottom_bar_tv_share);
        extraView = findViewById(R.id.layout_comment_bottom_bar_tv_extra);
        publishView.setOnClickListener(this);
        // The whole comment-count group, not just the count text, takes the tap that leads to
        // onCommentCountClick.
        findViewById(R.id.layout_comment_bottom_bar_ll_comment).setOnClickListener(this);
        collectView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        extraView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are dropped, not kept for later.
        if (operaListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.layout_comment_bottom_bar_tv_publish) {
            operaListener.onCommentClick();
        } else if (id == R.id.layout_comment_bottom_bar_ll_comment) {
            operaListener.onCommentCountClick();
        } else if (id == R.id.layout_comment_bottom_bar_tv_collect) {
            operaListener.onCollectClick();
        } else if (id == R.id.layout_comment_bottom_bar_tv_share) {
            operaListener.onShareClick();
        } else if (id == R.id.layout_comment_bottom_bar_tv_extra) {
            operaListener.onExtraClick();
        }
    }

    public void setOnOperaListener(OnOperaListener listener) {
        operaListener = listener;
    }

    public void setPublishCommentTip(String tip) {
        publishView.setText(tip);
    }

    /**
     * The count is shown as given, already formatted; empty or "0" hides the badge.
     */
    public void setCommentCount(String count) {
        // Null, empty and "0" all count as no comments, while values such as "12" or "1.2k" are
        // shown exactly as passed in.
        boolean hasCount = count != null && count.length() > 0 && !"0".equals(count);
        commentCountView.setText(hasCount ? count : "");
        commentCountView.setVisibility(hasCount ? VISIBLE : GONE);
    }

    public void setCollectStatus(boolean collected) {
        // The selected state lets a state-list color or drawable from the layout show the
        // collected look, and the text switches between two string resources at the same time.
        collectView.setSelected(collected);
        collectView.setText(collected ? R.string.comment_bar_collected : R.string.comment_bar_collect);
    }

    public void setCollectVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the remaining controls take up the freed space.
        collectView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setShareVisible(boolean visible) {
        shareView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setExtraVisible(boolean visible) {
        extraView.setVisibility(visible ? VISIBLE : GONE);
    }
}
