/*
 * Binds a user message row inside a swipe-to-delete container. It copies the title, time and
 * description, and shows the new marker only for unread messages. closeSwipeIfOpen returns the
 * swipe container to its closed state.
 */
package com.melleno.android.adapter.base;

import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.CommentItem;
import com.melleno.android.view.MyLineView;
import com.melleno.android.view.MySwipeDeleteView;

public class UserMsgViewHolder extends BaseViewHolder<CommentItem> {
    public MySwipeDeleteView swipeView;
    public View contentView;
    public TextView titleView;
    public TextView timeView;
    public TextView descView;
    public TextView deleteView;
    public MyLineView lineView;
    public TextView newIconView;

    public UserMsgViewHolder(View v) {
        super(v);
    }


    @Override
    public void initViews(View itemView) {
        swipeView = findView(R.id.layout_swipe_delete_mySwipeDeleteView);
        contentView = findView(R.id.layout_swipe_delete_ll_content);
        titleView = findView(R.id.item_user_msg_title);
        timeView = findView(R.id.item_user_msg_time);
        descView = findView(R.id.item_user_msg_desc);
        newIconView = findView(R.id.item_user_msg_new_icon);
        deleteView = findView(R.id.layout_swipe_delete_tv_delete);
        lineView = findView(R.id.item_user_msg_line);
        // Hidden until bindData sets it from the read state.
        newIconView.setVisibility(View.GONE);

    }

    @Override
    public void bindData(CommentItem item, int position) {
        titleView.setText(item.title);
        timeView.setText(item.time);
        descView.setText(item.desc);
        // Only a read state of 1 shows the marker; every other value hides it, which also clears
        // the marker on recycled rows.
        newIconView.setVisibility(item.readState == 1?View.VISIBLE:View.GONE);
    }

    /**
     * Checks isOpened first, so reset runs only for a row that is actually open.
     */
    public void closeSwipeIfOpen() {
        if (swipeView.isOpened())
            swipeView.reset();
    }

}
