/*
 * Binds a reply notification row inside a swipe-to-delete container. The replied comment goes to
 * the content view, a prefixed copy of its text goes to the reply line, and an unread marker is
 * toggled from the read state. The time and like strip, the attachments and the divider are
 * hidden, and resetOriginVisibility reapplies that layout after each bind.
 */
package com.melleno.android.adapter.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.CommentItem;
import com.melleno.android.view.CommentListNewItemView;
import com.melleno.android.view.MySwipeDeleteView;

public class ReplyCommentViewHolder extends BaseViewHolder<CommentItem> {
    public MySwipeDeleteView swipeView;
    public TextView deleteView;
    public CommentListNewItemView contentView;
    public View originLayout;
    private TextView replyContentView;
    public TextView originContentView;
    public TextView attachTextView;
    public ImageView attachImageView;
    private View lineView;
    public TextView newIconView;

    public ReplyCommentViewHolder(View v) {
        super(v);
    }


    @Override
    public void initViews(View itemView) {
        // This row reuses the comment layout but has no time or like strip.
        findView(R.id.item_comment_list_rl_time_and_zan).setVisibility(View.GONE);
        swipeView = findView(R.id.layout_swipe_delete_mySwipeDeleteView);
        deleteView = findView(R.id.layout_swipe_delete_tv_delete);
        contentView = findView(R.id.layout_swipe_delete_ll_content);
        newIconView = findView(R.id.item_user_msg_new_icon);
        newIconView.setVisibility(View.GONE);

        // 原始消息
        originLayout = findView(R.id.item_comment_list_ll_origin_content);
        originContentView = findView(R.id.item_comment_list_tv_origin_content);
        attachTextView = findView(R.id.item_comment_list_tv_attach);
        attachImageView = findView(R.id.item_comment_list_iv_attach);
        replyContentView = findView(R.id.item_comment_list_tv_content);

        lineView = findView(R.id.item_comment_list_line);

        resetOriginVisibility();

    }

    private void resetOriginVisibility() {
        originLayout.setVisibility(View.VISIBLE);
        attachTextView.setVisibility(View.GONE);
        attachImageView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
    }

    @Override
    public void bindData(CommentItem item, int position) {


        // When the reply info or its comment is null, the marker and texts keep whatever a
        // previous bind left in this recycled holder.
        if (item.replyInfo != null && item.replyInfo.comment != null) {

            this.setNewIconVisible(item.readState);

            contentView.setData(item.replyInfo.comment);
            replyContentView.setText("回复了您：" + item.replyInfo.comment.content);
        }

        // Reapplied on every bind, so the origin block stays visible and the attachments and
        // divider stay hidden whatever earlier code changed.
        resetOriginVisibility();
    }

    /**
     * Any read state other than 1 hides the marker.
     */
    public void setNewIconVisible(int readState){
        if(readState==1){  //未读状态
            newIconView.setVisibility(View.VISIBLE);
        }else {
            newIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets only when the swipe is open, so a recycled row does not appear with its delete action
     * exposed.
     */
    public void closeSwipeIfOpen() {
        if (swipeView.isOpened())
            swipeView.reset();
    }


}
