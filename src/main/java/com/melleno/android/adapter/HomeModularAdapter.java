/*
 * Shows home-screen module entries, each as a title and an icon loaded through the imported
 * ImageLoader from the item's linkUrl. A tap sends the row's current position to the base
 * adapter's item click listener, and nothing happens while no listener is set.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.ModuleItem;

public class HomeModularAdapter extends BaseRecyclerAdapter {

    public HomeModularAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return createItemHolder(itemView, viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data,
                                 int position) {
        ModuleItem t = (ModuleItem) data;
        HomeModularViewHolder viewHolder = (HomeModularViewHolder) holder;
        bindItem(viewHolder, t, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        HomeModularViewHolder viewHolder = (HomeModularViewHolder) holder;
        setItemListeners(viewHolder);
    }

    public HomeModularViewHolder createItemHolder(View view, int viewType) {
        return new HomeModularViewHolder(view);
    }

    public void setItemListeners(final HomeModularViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is checked on each tap, so a listener set after the holders were
                // created still receives clicks.
                if (itemClickListener != null) {
                    int position = getDataPosition(holder);
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public void bindItem(HomeModularViewHolder holder, ModuleItem t,
                         int position) {
        holder.bindData(t, position);
    }

    static class HomeModularViewHolder extends BaseViewHolder<ModuleItem> {
        public TextView titleView;
        public ImageView iconView;

        public HomeModularViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            // Views are looked up once per holder and reused across rebinds.
            titleView = findView(R.id.item_home_modular_tv_title);
            iconView = findView(R.id.item_home_modular_iv_icon);
        }

        @Override
        public void bindData(ModuleItem t, int position) {
            // The title is replaced and a new icon load is started on every bind, so a recycled
            // row is refreshed for its new item.
            titleView.setText(t.title);
            ImageLoader.loadImage(iconView, t.linkUrl);
        }
    }

    /**
     * viewType is ignored; all rows share one layout.
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_home_modular;
    }
}
