/*
 * Shows ModuleItem entries as menu rows of an icon and a name, loading the icon from the item's
 * linkUrl. Taps go to the base itemClickListener with the holder's current data position.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.ModuleItem;
import com.bratevel.imageloader.ImageLoader;

public class DiscoveryMenuAdapter extends BaseRecyclerAdapter<ModuleItem, DiscoveryMenuAdapter.DiscoveryMenuHolder> {

    public DiscoveryMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public DiscoveryMenuHolder createViewHolder(View itemView, int viewType) {
        return new DiscoveryMenuHolder(itemView);
    }

    @Override
    public void initListeners(final DiscoveryMenuHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position comes from the holder when tapped, not from the bind, so it
                    // stays right after recycling.
                    itemClickListener.onItemClick(v, getDataPosition(holder));
                }
            }
        });
    }

    @Override
    public void bindItem(DiscoveryMenuHolder holder, ModuleItem data, int position) {
        holder.bindData(data, position);
    }

    /**
     * Static, so holders keep no reference to the adapter and touch only their own views.
     */
    static class DiscoveryMenuHolder extends BaseViewHolder<ModuleItem> {
        public TextView nameView;
        public ImageView iconView;

        public DiscoveryMenuHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View rootView) {
            // Both views are found once per holder here and reused by every later bindData call.
            iconView = findView(R.id.item_discovery_menu_list_iv_icon);
            nameView = findView(R.id.item_discovery_menu_list_tv_name);
        }

        @Override
        public void bindData(ModuleItem data, int position) {
            nameView.setText(data.title);
            ImageLoader.loadImage(iconView, data.linkUrl);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_discovery_menu_list;
    }
}
