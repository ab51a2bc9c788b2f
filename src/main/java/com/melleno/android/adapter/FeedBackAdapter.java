/*
 * Shows a list of feedback entries, each with its content, creation time and a status label. Every
 * row uses one layout. The holder caches its three text views and two colors when it is created,
 * and each bind fills the texts from the FeedbackItem and picks a label and color from its status.
 * A click on the whole row reports the item's data index to the base adapter's item click
 * listener.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.FeedbackItem;

public class FeedBackAdapter extends BaseRecyclerAdapter<FeedbackItem, FeedBackAdapter.FeedBackViewHolder> {

    public FeedBackAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int viewType) {
        // Uses a single layout whatever the viewType.
        return R.layout.item_feed_back_list;
    }

    @Override
    public FeedBackViewHolder createViewHolder(View view, int viewType) {
        // Goes through newViewHolder, which is public so a subclass can supply its own holder.
        FeedBackViewHolder holder = newViewHolder(view, viewType);
        return holder;
    }

    public FeedBackViewHolder newViewHolder(View view, int viewType) {
        return new FeedBackViewHolder(view);
    }

    @Override
    public void initListeners(final FeedBackViewHolder holder) {
        initClickListener(holder);
    }

    public void initClickListener(final FeedBackViewHolder holder) {
        // Registered once per holder. The position is read at click time through getDataPosition,
        // so it stays correct after the holder is rebound to another row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, clicks do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, getDataPosition(holder));
                }
            }
        });
    }

    @Override
    public void bindItem(FeedBackViewHolder holder, FeedbackItem feedbackItem, int position) {
        bindFeedBack(holder, feedbackItem, position);
    }

    public void bindFeedBack(FeedBackViewHolder holder, FeedbackItem FeedbackItem, int position) {
        holder.bindData(FeedbackItem, position);
    }

    static class FeedBackViewHolder extends BaseViewHolder<FeedbackItem> {
        public TextView contentView;
        public TextView timeView;
        public TextView descView;

        private int normalTextColor;
        private int replyTextColor;

        public FeedBackViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View itemView) {
            contentView = findView(R.id.item_feed_back_list_content);
            timeView = findView(R.id.item_feed_back_list_time);
            descView = findView(R.id.item_feed_back_list_dec);

            // Colors are resolved once from the item view's context, not on every bind.
            Context context = itemView.getContext();
            replyTextColor = ContextCompat.getColor(context, R.color.common_color);
            normalTextColor = ContextCompat.getColor(context, R.color.grey_normal_color);

        }

        @Override
        public void bindData(FeedbackItem feedbackItem, int position) {
            contentView.setText(feedbackItem.content);
            timeView.setText(feedbackItem.createTime);

            // Statuses 1 and 3 use the normal color and status 2 uses the reply color; any other
            // value clears the label. Every branch also sets the color, because a recycled holder
            // may still show the previous row's color.
            switch (feedbackItem.status) {
                case 1:
                    descView.setText("待处理");
                    descView.setTextColor(normalTextColor);
                    break;
                case 2:
                    descView.setText("已回复");
                    descView.setTextColor(replyTextColor);
                    break;
                case 3:
                    descView.setText("已完成");
                    descView.setTextColor(normalTextColor);
                    break;
                default:
                    descView.setText("");
                    descView.setTextColor(normalTextColor);
                    break;
            }
        }
    }
}
