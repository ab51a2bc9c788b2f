/*
 * Lists MessageItem titles, each with an action icon that is shown or hidden per item. Row taps go
 * to the base adapter's itemClickListener with the data position. Holders are created in
 * createViewHolder and wired in initListeners through bindHolder. They are filled by the untyped
 * bindItem, which casts to ScheduleModuleViewHolder and MessageItem.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.MessageItem;

public class ScheduleModuleAdapter extends BaseRecyclerAdapter {

    public ScheduleModuleAdapter(Context context) {
        super(context);
    }

    static class ScheduleModuleViewHolder extends BaseViewHolder<MessageItem> {

        public TextView nameText;
        public ImageView actionIcon;

        public ScheduleModuleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View view) {
            nameText = findView(R.id.item_category_list_name);
            actionIcon = findView(R.id.item_category_list_btn);
            nameText.setText("");
        }

        @Override
        public void bindData(MessageItem item, int position) {
            nameText.setText(item.title);
            // The item's visible flag is applied on every bind so that a reused holder does not
            // keep an earlier item's icon state.
            setActionVisible(item.visible);
        }

        /**
         * INVISIBLE rather than GONE keeps the icon's space, so the row's layout stays the same
         * whether or not the icon shows.
         */
        private void setActionVisible(boolean visible) {
            actionIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((ScheduleModuleViewHolder) holder, (MessageItem) item, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        bindHolder((ScheduleModuleViewHolder) holder);
    }

    @Override
    public ScheduleModuleViewHolder createViewHolder(View itemView, int viewType) {
        return new ScheduleModuleViewHolder(itemView);
    }

    /**
     * A tap does nothing when no itemClickListener is set. The position is read at click time, so
     * it follows rebinding.
     */
    public void bindHolder(final ScheduleModuleViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(v, getDataPosition(holder));
                }
            }
        });
    }

    public void bindItem(ScheduleModuleViewHolder holder, MessageItem item, int position) {
        holder.bindData(item, position);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_schedule_module_manager;
    }
}
