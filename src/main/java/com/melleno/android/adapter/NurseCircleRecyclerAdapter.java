/*
 * Shows CircleItem entries in a RecyclerView through CircleUserHolder, using a small or big row
 * layout chosen by layoutType. A row tap opens the circle's detail screen through
 * ActivityNavigator and sets the public hasJoined flag. A tap on the focus view reports the
 * opposite of the current follow state to the TaskListener and leaves the item unchanged.
 * toggleItem flips the stored focused flag and redraws, so the caller decides when the row
 * changes.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.adapter.base.CircleUserHolder;
import com.melleno.android.bean.CircleItem;
import com.melleno.android.listener.TaskListener;
import com.melleno.android.utils.ActivityNavigator;

/**
 * Description: NurseCircleRecyclerAdapter
 */

public class NurseCircleRecyclerAdapter extends BaseRecyclerAdapter {
    private TaskListener actionListener;
    private int layoutType;
    /**
     * Public flag set to true on each row tap that opens a detail screen; nothing in this adapter
     * clears it.
     */
    public boolean hasJoined = false;

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return createHolder(itemView, viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((CircleUserHolder)holder, (CircleItem)item, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        bindClickListeners((CircleUserHolder)holder);
    }

    public NurseCircleRecyclerAdapter(Context context, TaskListener listener, int layoutType) {
        super(context);
        this.layoutType = layoutType;
        this.actionListener = listener;
    }

    @Override
    public int getLayoutId(int position) {
        // layoutType 2 picks the small row layout. Any other value, including 0 or 1, picks the
        // big one.
        if (layoutType == 2) {
            return R.layout.item_nurse_circle_small;
        } else {
            return R.layout.item_nurse_circle_big;
        }
    }

    public CircleUserHolder createHolder(View itemView, int viewType) {
        return new CircleUserHolder(itemView);
    }

    public void bindClickListeners(final CircleUserHolder holder) {
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is resolved at tap time. A null item skips navigation and leaves
                // hasJoined unchanged.
                int position = getDataPosition(holder);
                CircleItem item = (CircleItem)getItem(position);
                if (item != null) {
                    hasJoined = true;
                    ActivityNavigator.openNurseCircleDetail(context, item.name, item.circleId);
                }
            }
        });

        holder.focusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    int position = getDataPosition(holder);
                    CircleItem item = (CircleItem)getItem(position);
                    if (item != null) {
                        // The item is not modified here. Only the requested new state goes to the
                        // listener, and the row keeps its old look until toggleItem runs.
                        boolean focus = !item.focused;
                        actionListener.onFollowChanged(item.circleId, position, focus);
                    }
                }
            }
        });
    }

    public void bindItem(CircleUserHolder holder, CircleItem circle, int position) {
        holder.bindData(circle, position);
    }

    /**
     * Out-of-range positions are ignored. For example, with 3 items, position 3 does nothing,
     * while position 1 has its focused flag inverted and every row is redrawn.
     */
    public void toggleItem(int position) {
        if (position >= 0 && position < data.size()) {
            CircleItem item = (CircleItem)getItem(position);
            boolean focused = item.focused;
            focused = !focused;
            item.focused = focused;
            notifyDataSetChanged();
        }
    }
}
