/*
 * Binds CircleItem entries into list rows that BaseListAdapter builds from the given layout id,
 * showing icon, name, introduction and a follow toggle. A tap on the toggle does not change the
 * item. It asks the TaskListener to set the follow state to the opposite of item.focused, passing
 * circleId and position, so the caller must update the item and refresh the list.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.CommonViewHolder;
import com.melleno.android.bean.CircleItem;
import com.melleno.android.listener.TaskListener;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.CircleImageView;

import java.util.List;

/**
 * desc   : NurseCircleListAdapter
 */

public class NurseCircleListAdapter extends BaseListAdapter<CircleItem> {
    private TaskListener listener;

    public NurseCircleListAdapter(Context context, List<CircleItem> items, int layoutId, TaskListener listener) {
        super(context, items, layoutId);
        this.listener = listener;
    }

    @Override
    public void bindView(CommonViewHolder holder, final CircleItem item, final int position) {
        CircleImageView avatarView = holder.findView(R.id.item_nurse_circle_icon);
        TextView nameView = holder.findView(R.id.item_nurse_circle_name);
        TextView descView = holder.findView(R.id.item_nurse_circle_desc);
        TextView focusView = holder.findView(R.id.item_nurse_circle_focus);

        // The focus view is made visible on every bind, and ToastUtils then styles it from
        // item.focused.
        focusView.setVisibility(View.VISIBLE);
        nameView.setText(item.name);
        descView.setText(item.introduction);
        ImageLoader.loadUserIcon(avatarView, item.icon);
        ToastUtils.applyFocusState(context, item.focused, focusView);

        // A new listener is set on each bind, capturing this item and position. It replaces the
        // one left from the view's previous item.
        focusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    boolean focus = !item.focused;
                    listener.onFollowChanged(item.circleId, position, focus);
                }
            }
        });
    }
}
