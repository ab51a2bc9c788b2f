/*
 * A RecyclerView adapter for a schedule list that mixes section headers (itemType 1) with schedule
 * rows, loaded from and kept in step with a ScheduleListBuilder. Row taps go to
 * OnScheduleClickListener. When longPressEnabled is set, the availability toggle is shown, and a
 * long press hands the holder to the HolderActionListener and vibrates. Toggling availability
 * writes the new flag through the builder, swaps in the list the builder returns, redraws, and
 * sets the flag that isChanged reports. As an ItemMoveListener, the adapter applies drag moves to
 * its list through BaseRecyclerAdapter.moveListItem, and isItemLocked blocks clicks and long
 * presses on unavailable rows and headers.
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
import com.melleno.android.account.ScheduleListBuilder;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.ScheduleItem;
import com.melleno.android.drag.DragStateHolder;
import com.melleno.android.drag.HolderActionListener;
import com.melleno.android.drag.ItemMoveListener;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: ScheduleAdapter
 */

public class ScheduleAdapter extends RecyclerView.Adapter implements ItemMoveListener {
    public interface OnScheduleClickListener {
        void onItemClick(int postion, ScheduleItem item);
        void onItemAction(String key, int position);
    }

    private List<ScheduleItem> items;
    private Context context;
    /**
     * Turns on the availability toggle and long-press handling, and is passed to the builder's
     * getItems on reload. It is fixed at construction.
     */
    private boolean longPressEnabled;
    private HolderActionListener swipeCallback;
    private OnScheduleClickListener clickListener;
    private LayoutInflater inflater;
    private ScheduleListBuilder scheduleRepository;
    /**
     * Set to true after any availability toggle and cleared only through setChanged. Drag moves,
     * additions and removals do not set it.
     */
    private boolean changed = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ScheduleAdapter(Context context, boolean longPressEnabled,
                           HolderActionListener swipeCallback, ScheduleListBuilder scheduleRepository) {
        this.context = context;
        this.longPressEnabled = longPressEnabled;
        this.scheduleRepository = scheduleRepository;
        this.swipeCallback = swipeCallback;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * Replaces the list with the one scheduleRepository.getItems builds for the context and
     * longPressEnabled, then redraws every row.
     */
    public void reloadItems(List<ScheduleItem> scheduleItems) {
        items = scheduleRepository.getItems(context, longPressEnabled);
        notifyDataSetChanged();
    }

    public List<ScheduleItem> getItems() {
        // Returns the adapter's own list, not a copy, so the caller sees the order left by drags
        // and toggles.
        return items;
    }

    public void addItem(ScheduleItem item) {
        if (item != null) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    public void replaceItem(int position, ScheduleItem item) {
        // A null item is ignored, as is a position at or past the end.
        if (item != null && position < items.size()) {
            items.set(position, item);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        if (position < items.size()) {
            items.remove(position);
            // notifyItemRemoved, rather than a full refresh, lets the RecyclerView animate the
            // removal and shift the rows below it.
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's stored itemType is used directly as the view type, and createHolder maps
        // that value to a layout.
        return items == null ? 0 : items.get(position).itemType;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        // view type 1 is a section header
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_manage_schedule_item_section, parent, false);
            viewHolder = new ScheduleSectionViewHolder(view);
        } else {
            // Any view type other than 1, including 0, gets the schedule row layout and a
            // draggable holder.
            View view = inflater.inflate(R.layout.item_manage_schedule_item_new, parent, false);
            viewHolder = new ScheduleItemViewHolder(view);
        }
        return viewHolder;
    }

    public void bindViewHolder(final BaseViewHolder holder, int position) {
        holder.bindData(items.get(position), position);

        // Click and long-click listeners are set again on each bind. The position is read from
        // getLayoutPosition at tap time, so the reported item matches what is on screen after
        // moves.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isItemLocked(holder)) {
                    return;
                }
                if (clickListener != null) {
                    int position = holder.getLayoutPosition();
                    clickListener.onItemClick(position, items.get(position));
                }
            }
        });

        if (longPressEnabled) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed for locked rows, so no drag
                    // selection or vibration happens.
                    if (isItemLocked(holder)) {
                        return false;
                    }
                    if (swipeCallback != null) {
                        swipeCallback.onHolderSelected(holder);
                        ToastUtils.vibrate(v.getContext());
                    }
                    // The press is consumed even when no callback is set, so no other long-click
                    // handling runs for this row.
                    return true;
                }
            });
        }
    }

    /**
     * Header row that only shows the item's title. Headers are locked by isItemLocked, so its
     * click listener returns early.
     */
    class ScheduleSectionViewHolder extends BaseViewHolder<ScheduleItem> {
        private TextView tipView;
        public ScheduleSectionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View view) {
            tipView = findView(R.id.fragment_manage_schedule_item_tv_tip);
        }

        @Override
        public void bindData(ScheduleItem scheduleItem, int position) {
            tipView.setText(scheduleItem.title);
        }
    }

    /**
     * Schedule row used for drags. When its drag state is cleared, it passes itself back to the
     * HolderActionListener through onHolderReleased.
     */
    class ScheduleItemViewHolder extends BaseViewHolder<ScheduleItem> implements DragStateHolder {
        public TextView titleView;
        public TextView timeView;
        private TextView availableView;
        public ScheduleItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View view) {
            titleView = findView(R.id.item_manage_schedule_item_title);
            timeView = findView(R.id.item_manage_schedule_item_time);
            availableView = findView(R.id.item_manage_schedule_item_available);
        }

        @Override
        public void bindData(final ScheduleItem scheduleItem, int position) {
            titleView.setText(scheduleItem.title);
            timeView.setText(scheduleItem.startTime + "-" + scheduleItem.endTime);
            // The color string is parsed only when ColorUtils accepts it, so Color.parseColor is
            // never handed a rejected value. Rejected or empty values fall back to a fixed default
            // color.
            if (ColorUtils.isHexColor(scheduleItem.color)) {
                titleView.setTextColor(Color.parseColor(scheduleItem.color));
            } else {
                titleView.setTextColor(Color.parseColor("#4A4A4A"));
            }

            if (longPressEnabled) {
                availableView.setVisibility(View.VISIBLE);
            } else {
                availableView.setVisibility(View.GONE);
            }
            // The label is refreshed on every bind, whether or not the toggle is visible.
            updateAvailableText(scheduleItem.available);
            availableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler captures the scheduleItem from this bind. It flips available on
                    // that object and updates the label at once, then takes whatever list the
                    // builder returns for the change and redraws all rows.
                    boolean enabled = scheduleItem.available;

                    enabled = !enabled;
                    scheduleItem.available = enabled;
                    updateAvailableText(scheduleItem.available);
                    items = scheduleRepository.updateItems(ScheduleAdapter.this.context, scheduleItem, enabled);
                    notifyDataSetChanged();
                    // Records that at least one toggle happened, which isChanged reports until
                    // setChanged clears it.
                    changed = true;
                }
            });
        }

        /**
         * Picks one of two fixed labels from the available flag. It is called on bind and again
         * right after each toggle.
         */
        private void updateAvailableText(boolean available) {
            if (available) {
                availableView.setText("禁用");
            } else {
                availableView.setText("启用");
            }
        }

        @Override
        public void onClearState() {
            if (swipeCallback != null) {
                // Only schedule rows release the drag holder. Headers do not implement
                // DragStateHolder.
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
        // The shared helper applies the move to this adapter's list and its notifications.
        // Returning true reports the move as accepted, whichever rows were involved.
        BaseRecyclerAdapter.moveListItem(this, items, fromPosition, toPosition);
        return true;
    }

    public void setOnItemClickListener(OnScheduleClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onItemSwiped(int position) {

    }

    @Override
    public void onItemSelected(int state) {

    }

    // disabled items and section headers can be neither clicked nor dragged
    @Override
    public boolean isItemLocked(RecyclerView.ViewHolder holder) {
        // Reads from the current layout position; a holder without a valid index is treated as
        // locked.
        int position = holder.getLayoutPosition();
        if (position < 0 || position >= items.size()) {
            return true;
        }
        ScheduleItem item = items.get(position);
        return !item.available
                || item.itemType == 1;
    }
}
