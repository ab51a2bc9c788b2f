/*
 * Shows NurseCircle entries as a title over a background image and reports taps on the whole item
 * to the base adapter's item click listener. The base class drives creation, listener setup and
 * binding through the overridden hooks, which forward to newHolder, bindClickListener and the
 * typed bindItem. A cover color is resolved once in the constructor and applied to each holder's
 * image when its click listener is attached.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.image.ImageUtils;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.NurseCircle;

public class DiscoveryThemeAdapter extends BaseRecyclerAdapter {

    /**
     * Color int from R.color.white_cover, resolved once per adapter rather than once per row.
     */
    private int coverColor;

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return newHolder(itemView,viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((ThemeViewHolder) holder, (NurseCircle) item, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        bindClickListener((ThemeViewHolder) holder);
    }

    /**
     * Static, so it holds no reference to the adapter; it only fills its own views from the item.
     */
    static class ThemeViewHolder extends BaseViewHolder<NurseCircle>{
        public TextView title;
        public ImageView image;

        public ThemeViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {

            title = findView(R.id.item_discovery_theme_tv);
            image = findView(R.id.item_discovery_theme_iv);
        }

        @Override
        public void bindData(NurseCircle dataSource,int position) {
            title.setText(dataSource.title);
            // The image view shows the item's background field, loaded through ImageLoader.
            ImageLoader.loadImage(image,dataSource.background);
        }

        public void tintIcon(int color){
            // Passes the color to ImageUtils.setLightenFilter on the image view; it runs once per
            // holder from bindClickListener, not on every bind.
            ImageUtils.setLightenFilter(image,color);
        }

    }

    public DiscoveryThemeAdapter(Context context) {
        super(context);
        coverColor = ContextCompat.getColor(context,R.color.white_cover);
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_discovery_theme;
    }

    public ThemeViewHolder newHolder(View itemView, int viewType){
        return new ThemeViewHolder(itemView);
    }

    public void bindClickListener(final ThemeViewHolder holder){
        holder.tintIcon(coverColor);
        // The listener sits on itemView, so a tap anywhere on the row is reported with the
        // holder's data position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(v,getDataPosition(holder));
                }
            }
        });
    }

    public void bindItem(ThemeViewHolder holder,NurseCircle dataSource,int position){
        holder.bindData(dataSource,position);
    }

}
