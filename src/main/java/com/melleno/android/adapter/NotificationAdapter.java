/*
 * Lists notifications with a time and a title, and colours the title by status: status 1 gets the
 * normal colour and any other value gets the highlight colour. Both colours are read once in the
 * constructor and handed to each holder in setItemListeners. A tap recolours the title through
 * setHighlighted(2) before reporting the position to the base adapter's item click listener.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.QuestionItem;
import com.melleno.android.utils.ColorUtils;

public class NotificationAdapter extends BaseRecyclerAdapter {
    /**
     * Black; passed to holders as the normal colour.
     */
    private int titleColor;
    /**
     * Holds the result of ColorUtils.getGreyNormalColor and is passed to holders as the highlight
     * colour.
     */
    private int screenWidth;

    public NotificationAdapter(Context context) {
        super(context);
        titleColor = ContextCompat.getColor(context, R.color.black);
        screenWidth = ColorUtils.getGreyNormalColor(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return createItemHolder(itemView, viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data,
                                 int position) {
        QuestionItem t = (QuestionItem) data;
        NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
        bindItem(viewHolder, t, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
        setItemListeners(viewHolder);
    }

    public NotificationViewHolder createItemHolder(View view, int viewType) {
        return new NotificationViewHolder(view);
    }

    public void setItemListeners(final NotificationViewHolder holder) {
        // Stores both colours in the holder; until setColors has run, both holder colours are 0.
        holder.setColors(titleColor, screenWidth);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    int position = getDataPosition(holder);
                    // 2 is not 1, so the title switches to the highlight colour. The item's status
                    // is not changed here, so a later bind recolours from t.status: an item with
                    // status 1 shows black, turns to the grey value on tap, and shows black again
                    // after a rebind.
                    holder.setHighlighted(2);
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

    }

    public void bindItem(NotificationViewHolder holder, QuestionItem t,
                         int position) {
        holder.bindData(t, position);
    }

    static class NotificationViewHolder extends BaseViewHolder<QuestionItem> {
        public TextView timeView;
        public TextView titleView;

        private int normalColor, highlightColor;

        public NotificationViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            titleView = findView(R.id.item_user_type_notification_title);
            timeView = findView(R.id.item_user_type_notification_time);
        }

        @Override
        public void bindData(QuestionItem t, int position) {
            // updateAt is shown exactly as stored, with no formatting here.
            timeView.setText(t.updateAt);
            titleView.setText(t.title);
            setHighlighted(t.status);
        }

        /**
         * Status 1 picks normalColor; 0, 2 or any other value picks highlightColor.
         */
        public void setHighlighted(int status) {
            int color;
            if (status == 1) {
                color = normalColor;
            } else {
                color = highlightColor;
            }
            titleView.setTextColor(color);
        }

        public void setColors(int normal, int highlight) {
            this.normalColor = normal;
            this.highlightColor = highlight;
        }

    }

    /**
     * viewType is ignored; all rows share one layout.
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_msg_type_notification;
    }
}
