/*
 * Renders feedback conversation messages as chat bubbles. Each FeedbackItem fills either the
 * left-hand or the right-hand bubble layout of the same row, chosen by its adminReply flag, and
 * the other layout is hidden. Links in both bubbles are clickable. A long press on either bubble's
 * text is forwarded to the inherited itemChildClickListener together with the row's data position.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.FeedbackItem;

/**
 * 意见反馈消息
 */
public class MessageAdapter2 extends BaseRecyclerAdapter {

    public MessageAdapter2(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_feedback_message;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return createItemHolder(itemView, viewType);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        // Long-click handlers are attached once per holder here, not in bindItem. They read the
        // data position when pressed, so they stay correct after the holder is rebound.
        bindLongClickListeners((MessageHolder) holder);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object itemData, int position) {
        bindItem((MessageHolder) holder, (FeedbackItem) itemData, position);
    }

    public MessageHolder createItemHolder(View itemView, int viewType) {
        return new MessageHolder(itemView);
    }

    public void bindLongClickListeners(final MessageHolder holder) {
        holder.rightContentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemChildClickListener != null) {
                    itemChildClickListener.onItemChildClick(v, getDataPosition(holder));
                }
                // Returning true consumes the long press, so no ordinary click fires after it;
                // this holds even when no listener is set.
                return true;
            }
        });

        holder.leftContentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemChildClickListener != null) {
                    itemChildClickListener.onItemChildClick(v, getDataPosition(holder));
                }
                return true;
            }
        });
    }

    public void bindItem(MessageHolder holder, FeedbackItem item, int position) {
        holder.bindData(item, position);
    }

    static class MessageHolder extends BaseViewHolder<FeedbackItem> {

        public View leftLayout;
        public TextView leftDateView;
        public TextView leftContentView;

        public View rightLayout;
        public TextView rightDateView;
        public TextView rightContentView;

        public MessageHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            leftLayout = findView(R.id.item_layout_left);
            leftDateView = findView(R.id.item_left_date_tv);
            leftContentView = findView(R.id.item_left_content_tv);

            rightLayout = findView(R.id.item_layout_right);
            rightDateView = findView(R.id.item_right_date_tv);
            rightContentView = findView(R.id.item_right_content_tv);

            // LinkMovementMethod makes links in the message text respond to taps. It is set once
            // here because the same TextViews are reused for every bind.
            leftContentView.setMovementMethod(LinkMovementMethod.getInstance());
            rightContentView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public void bindData(FeedbackItem bean, int position) {
            itemView.setVisibility(View.VISIBLE);
            // adminReply 0 fills the right bubble and 1 the left one. Each branch hides the other
            // side, because a reused row may still show the layout from its previous item. Any
            // other value hides the whole row.
            switch (bean.adminReply) {
                case 0:
                    leftLayout.setVisibility(View.GONE);
                    rightLayout.setVisibility(View.VISIBLE);

                    rightDateView.setText(bean.createTime);
                    // Styled text is used when present, with plain content as the fallback; an
                    // item whose styledContent is null shows content as is.
                    rightContentView.setText(bean.styledContent == null ? bean.content : bean.styledContent);
                    break;
                case 1:
                    leftLayout.setVisibility(View.VISIBLE);
                    rightLayout.setVisibility(View.GONE);

                    leftDateView.setText(bean.createTime);
                    leftContentView.setText(bean.styledContent == null ? bean.content : bean.styledContent);
                    break;
                default:
                    // This hides the item view itself; the next bind makes it visible again.
                    itemView.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
