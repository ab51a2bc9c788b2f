/*
 * Holds a user entry in a big or a small form, both inflated into this one holder type, so each
 * layout must carry the same four view ids. initViews finds the avatar, name, description and
 * focus views and sets the focus view to its off state. bindData fills them from a CircleItem and
 * sets the focus view from the item's focused flag.
 */
package com.melleno.android.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.CircleItem;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.CircleImageView;

public class CircleUserHolder extends BaseViewHolder<CircleItem> {

    public CircleImageView avatarView;
    public TextView nameView;
    public TextView descView;
    public TextView focusView;

    public static CircleUserHolder create(Context context, ViewGroup parent, int viewType) {
        int layout = 0;
        // viewType 1 selects the big layout and 2 the small one. Any other value leaves layout at
        // 0, which is not a valid layout resource, so callers must pass 1 or 2.
        switch (viewType) {
            case 1:
                layout = R.layout.item_nurse_circle_big;
                break;
            case 2:
                layout = R.layout.item_nurse_circle_small;
                break;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(layout, parent, false);
        return new CircleUserHolder(itemView);
    }

    public CircleUserHolder(View rootView) {
        super(rootView);
    }

    @Override
    public void initViews(View rootView) {
        avatarView = findView(R.id.item_nurse_circle_icon);
        nameView = findView(R.id.item_nurse_circle_name);
        descView = findView(R.id.item_nurse_circle_desc);
        focusView = findView(R.id.item_nurse_circle_focus);
        ToastUtils.setFocusState(rootView.getContext(), false, focusView);
    }

    @Override
    public void bindData(CircleItem bean, int position) {
        nameView.setText(bean.name);
        descView.setText(bean.description);
        ImageLoader.loadGreyImage(avatarView, bean.avatarUrl);
        // Set on every bind because a reused holder still carries the focus state of its last
        // item.
        ToastUtils.setFocusState(rootView.getContext(), bean.focused, focusView);
    }
}
