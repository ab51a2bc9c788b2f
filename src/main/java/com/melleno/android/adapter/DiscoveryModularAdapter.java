/*
 * Binds ModuleItem entries as a title, an icon and a small red marker, and reports taps on the
 * icon to the base adapter's item click listener. The base class calls createViewHolder,
 * initListeners and bindItem, which forward to newHolder, bindClickListener and the typed bindItem
 * here. Two adapter fields reach every holder. iconSize is copied into a holder when its click
 * listener is attached. The expanded flag is read on each bind to turn the "more" entry's icon.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.ModuleItem;

public class DiscoveryModularAdapter extends BaseRecyclerAdapter {

    /**
     * Edge length used for both width and height of each holder's icon; stays 0 until setIconSize
     * is called.
     */
    private int iconSize;
    /**
     * Read by ModularViewHolder.bindData through the outer instance; only the "more" entry uses
     * it.
     */
    private boolean expanded;

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return newHolder(itemView,viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((ModularViewHolder) holder, (ModuleItem) item, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        bindClickListener((ModularViewHolder) holder);
    }
    public DiscoveryModularAdapter(Context context) {
        super(context);
    }

    public class ModularViewHolder extends BaseViewHolder<ModuleItem>{
        public TextView content;
        public ImageView icon;
        private int iconSize;
        public TextView redCircle;

        public ModularViewHolder(View rootView) {
            super(rootView);
        }

        public void setIconSize(int iconSize) {
            this.iconSize = iconSize;

            // The cast requires the icon's parent to be a LinearLayout; any other parent throws
            // ClassCastException here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)icon.getLayoutParams();
            params.height = this.iconSize;
            params.width = this.iconSize;
            icon.setLayoutParams(params);
        }

        @Override
        public void initViews(View rootView) {
            redCircle = findView(R.id.item_discovery_modular_red_circle);
            // Starts hidden; bindData then shows or hides it from the item's visible flag.
            redCircle.setVisibility(View.INVISIBLE);

            content =findView(R.id.item_discovery_modular_tv_content);

            icon = findView(R.id.item_discovery_modular_iv_icon);
        }

        @Override
        public void bindData(ModuleItem dataSource,int position) {
            content.setText(dataSource.title);
            // the "more" entry's icon is turned over while the list is expanded
            if (ModuleItem.isMore(dataSource)){
                icon.setRotation(expanded?180:0);
            }else {
                // Resets a rotation left on a recycled holder that last showed the "more" entry.
                if (icon.getRotation()!=0){
                    icon.setRotation(0);
                }
            }
            if (ModuleItem.isMore(dataSource)){
                icon.setImageResource(R.mipmap.ic_discovery_more);
            }else {
                ImageLoader.loadImage(icon,dataSource.linkUrl);
            }
            // INVISIBLE keeps the marker's space in the layout, so the row does not shift when it
            // toggles.
            redCircle.setVisibility(dataSource.visible ? View.VISIBLE:View.INVISIBLE);
        }
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_discovery_modular;
    }

    public ModularViewHolder newHolder(View itemView, int viewType){
        return new ModularViewHolder(itemView);
    }

    public void bindClickListener(final ModularViewHolder holder){

        // The size is copied only here, so a later setIconSize on the adapter does not resize
        // holders that have already passed through this method.
        holder.setIconSize(iconSize);

        // Only the icon is the tap target; taps elsewhere on the item are not reported.
        holder.icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(v,getDataPosition(holder));
                }
            }
        });
    }

    public void bindItem(ModularViewHolder holder, ModuleItem dataSource, int position){
        holder.bindData(dataSource,position);
    }

    /**
     * Only stores the flag; a row shows the new state the next time bindData runs for it.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
