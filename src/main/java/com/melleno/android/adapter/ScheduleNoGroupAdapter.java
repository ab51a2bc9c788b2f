/*
 * Shows the schedule modules offered to a user who has no group. Each MessageItem row shows its
 * content as the name and an icon picked by its type. Row taps go to the base adapter's
 * itemClickListener with the data position.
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

/**
 * 未加入小组
 */
public class ScheduleNoGroupAdapter extends BaseRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return createHolder(view,viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        bindItem((ScheduleNoGroupViewHolder)viewHolder, (MessageItem) item,position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder viewHolder) {
        setClickListeners((ScheduleNoGroupViewHolder) viewHolder);
    }

    public ScheduleNoGroupAdapter(Context context) {
        super(context);
    }

    public ScheduleNoGroupViewHolder createHolder(View itemView, int viewType) {
        return new ScheduleNoGroupViewHolder(itemView);
    }

    public void setClickListeners(final ScheduleNoGroupViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored; the position is read when the tap
                // happens.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getDataPosition(holder));
                }
            }
        });
    }

    public void bindItem(ScheduleNoGroupViewHolder holder, MessageItem item, int position) {
        holder.bindData(item, position);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_schedule_no_group_module;
    }

    static class ScheduleNoGroupViewHolder extends BaseViewHolder<MessageItem> {
        private ImageView iconView;
        /**
         * Shows the item's content, not a separate name field.
         */
        private TextView nameView;

        public ScheduleNoGroupViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View v) {
            iconView = findView(R.id.item_schedule_no_group_module_iv_icon);
            nameView = findView(R.id.item_schedule_no_group_module_tv_name);
        }

        @Override
        public void bindData(MessageItem item, int position) {
            nameView.setText(item.content);
            // Types 1 to 4 pick the announcement, schedule, exam and topic icons; any other type
            // leaves the icon as it was, so a recycled row keeps the image it showed before.
            switch (item.type) {
                case 1:
                    iconView.setImageResource(R.mipmap.ic_schedule_announcement);
                    break;

                case 2:
                    iconView.setImageResource(R.mipmap.ic_schedule_schedule);
                    break;

                case 3:
                    iconView.setImageResource(R.mipmap.ic_schedule_exam);
                    break;

                case 4:
                    iconView.setImageResource(R.mipmap.ic_schedule_topic);
                    break;
            }
        }
    }
}
