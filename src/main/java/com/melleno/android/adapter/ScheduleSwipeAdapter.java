/*
 * A RecyclerView adapter for a flat schedule list in which every row is a swipe-to-delete view,
 * with no section headers or availability toggles. Content taps go to
 * ScheduleSwipeListener.onItemClick. When deletable is set, the delete button closes the swipe and
 * passes the item's scheduleId to onActionClick, and a long press hands the holder to the
 * HolderActionListener and vibrates. The adapter removes nothing on its own; removeItem is a
 * separate call for the caller. Drag moves reorder the list through
 * BaseRecyclerAdapter.moveListItem, and isItemLocked never locks a row.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.ScheduleItem;
import com.melleno.android.drag.DragStateHolder;
import com.melleno.android.drag.HolderActionListener;
import com.melleno.android.drag.ItemMoveListener;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.MyLineView;
import com.melleno.android.view.MySwipeDeleteView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: ScheduleSwipeAdapter
 */

public class ScheduleSwipeAdapter extends RecyclerView.Adapter implements ItemMoveListener {
    public interface ScheduleSwipeListener {
        void onItemClick(int postion, ScheduleItem item);
        void onActionClick(String key, int position);
    }

    private List<ScheduleItem> items;
    private Context context;
    /**
     * When false, neither the delete button nor a long-press listener is attached, so only content
     * taps are reported.
     */
    private boolean deletable;
    private HolderActionListener swipeCallback;

    private ScheduleSwipeListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ScheduleSwipeViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setItems(List<ScheduleItem> items) {
        // Keeps the caller's list object rather than a copy, so changes made by either side are
        // shared. A null list makes getItemCount return 0.
        this.items = items;
        notifyDataSetChanged();
    }

    public List<ScheduleItem> getItems() {
        return items;
    }

    public ScheduleSwipeAdapter(Context context, boolean deletable, HolderActionListener swipeCallback) {
        this.context = context;
        this.deletable = deletable;
        this.swipeCallback = swipeCallback;
        items = new ArrayList<>();
    }


    public void addItem(ScheduleItem item) {
        if (item != null) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    public void replaceItem(int position, ScheduleItem item) {
        if (item != null && position < items.size()) {
            items.set(position, item);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        if (position < items.size()) {
            // Only the removed row is notified, so the rows below shift with an animation instead
            // of all rows being rebound.
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ScheduleSwipeViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_schedule_item_swipe_delete, parent, false);
        return new ScheduleSwipeViewHolder(view);
    }

    public void bindViewHolder(final ScheduleSwipeViewHolder holder, int position) {
        // Copied into the holder on each bind. This copy is the one onClearState uses to release
        // the holder.
        holder.swipeCallback = swipeCallback;
        holder.bindData(items.get(position), position);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Read when tapped, so the reported item matches the row's current place after
                    // moves or removals.
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(position, items.get(position));
                }
            }
        });

        if (deletable) {
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The swipe is reset before the listener runs, so the row is already closed
                    // when the caller handles the delete.
                    holder.closeSwipe();
                    if (listener != null) {
                        int position = holder.getLayoutPosition();
                        // The key comes from the item at the current layout position, so it
                        // matches the row even after earlier moves or removals.
                        String key = items.get(position).scheduleId;
                        listener.onActionClick(key, position);
                    }
                }
            });

            // long press starts dragging the item
            holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (swipeCallback != null) {
                        swipeCallback.onHolderSelected(holder);
                        ToastUtils.vibrate(v.getContext());
                    }
                    // The long press is consumed even without a callback, so no other long-click
                    // handling runs.
                    return true;
                }
            });
        }
    }

    /**
     * Row holder combining the swipe container, its content area and delete button, and the
     * schedule title, time and line views. It also keeps the HolderActionListener that
     * bindViewHolder copies in.
     */
    class ScheduleSwipeViewHolder extends BaseViewHolder<ScheduleItem> implements DragStateHolder {
        public MySwipeDeleteView deleteView;
        public View contentView;
        public TextView deleteButton;
        public MyLineView lineView;
        public TextView titleView;
        public TextView timeView;
        public HolderActionListener swipeCallback;
        public ScheduleSwipeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View view) {
            deleteView = findView(R.id.layout_swipe_delete_mySwipeDeleteView);
            contentView = findView(R.id.layout_swipe_delete_ll_content);
            deleteButton = findView(R.id.layout_swipe_delete_tv_delete);

            lineView = findView(R.id.item_manage_schedule_item_line);
            titleView = findView(R.id.item_manage_schedule_item_title);
            timeView = findView(R.id.item_manage_schedule_item_time);
        }

        @Override
        public void bindData(ScheduleItem scheduleItem, int position) {
            titleView.setText(scheduleItem.title);
            timeView.setText(scheduleItem.startTime + "-" + scheduleItem.endTime);
            // A color string is used only when ColorUtils accepts it as hex; otherwise the title
            // gets a fixed default color.
            if (ColorUtils.isHexColor(scheduleItem.color)) {
                titleView.setTextColor(Color.parseColor(scheduleItem.color));
            } else {
                titleView.setTextColor(Color.parseColor("#4A4A4A"));
            }
        }

        public void closeSwipe() {
            // Resets only when the swipe view reports itself open, so tapping delete on a closed
            // row changes nothing here.
            if (deleteView.isOpened()) {
                deleteView.reset();
            }
        }

        @Override
        public void onClearState() {
            Logger.logInfo("info", "onItemClear....");
            // The callback is null until the holder's first bind, so a state clear before then
            // releases nothing.
            if (swipeCallback != null) {
                swipeCallback.onHolderReleased(this);
            }
        }

        @Override
        public void onSelectedStateChanged(int state) {

        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        BaseRecyclerAdapter.moveListItem(this, items, fromPosition, toPosition);
        return true;
    }

    public void setOnItemClickListener(ScheduleSwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSwiped(int position) {

    }

    @Override
    public void onItemSelected(int state) {

    }

    @Override
    public boolean isItemLocked(RecyclerView.ViewHolder holder) {
        // Every holder counts as unlocked, so any row can be dragged and moved.
        return false;
    }
}
