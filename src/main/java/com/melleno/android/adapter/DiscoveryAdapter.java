/*
 * Shows ModuleItem tiles with a title, an image and a red dot driven by the item's visible flag.
 * Taps go to the base itemClickListener with the holder's current data position.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.ModuleItem;

public class DiscoveryAdapter extends BaseRecyclerAdapter<ModuleItem, DiscoveryAdapter.DiscoveryHolder> {

    public DiscoveryAdapter(Context context) {
        super(context);
    }

    @Override
    public DiscoveryHolder createViewHolder(View itemView, int viewType) {
        return new DiscoveryHolder(itemView);
    }

    @Override
    public void initListeners(final DiscoveryHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read when tapped, so it follows the holder after rebinding.
                    itemClickListener.onItemClick(v, getDataPosition(holder));
                }
            }
        });
    }

    @Override
    public void bindItem(DiscoveryHolder holder, ModuleItem data, int position) {
        holder.bindData(data, position);
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    class DiscoveryHolder extends BaseViewHolder<ModuleItem> {
        public TextView titleView;
        public TextView redDot;
        public ImageView imageView;
        public View lineRight;

        public DiscoveryHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View rootView) {
            redDot = findView(R.id.item_discovery_red_circle);
            // INVISIBLE rather than GONE keeps the dot's space, so tiles keep the same layout
            // whether or not the dot shows.
            redDot.setVisibility(View.INVISIBLE);
            titleView = findView(R.id.item_discovery_title);
            imageView = findView(R.id.item_discovery_img);
            lineRight = findView(R.id.item_discovery_line_right);
        }

        @Override
        public void bindData(ModuleItem data, int position) {
            titleView.setText(data.title);
            // The image is loaded from the item's linkUrl on each bind.
            ImageLoader.loadImage(imageView, data.linkUrl);

            // Set on every bind, so a recycled tile never keeps the dot of the item it showed
            // before.
            redDot.setVisibility(data.visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_discovery;
    }

}
