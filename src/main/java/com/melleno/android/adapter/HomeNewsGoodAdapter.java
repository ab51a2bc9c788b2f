/*
 * Shows banner items, each as a title and an image with rounded top corners. The corner radius is
 * converted once in the constructor from 6 dp with ScreenUtils.dp2px and applied to each holder
 * when its listeners are set up. A tap reports the row's current position to the base adapter's
 * item click listener.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.BannerItem;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.view.RoundedImageView;

public class HomeNewsGoodAdapter extends BaseRecyclerAdapter {
    /**
     * A pixel value computed once and shared by every holder.
     */
    private int cornerRadius;

    public HomeNewsGoodAdapter(Context context) {
        super(context);
        cornerRadius = ScreenUtils.dp2px(context, 6.0F);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return createItemHolder(itemView, viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data,
                                 int position) {
        BannerItem t = (BannerItem) data;
        HomeNewsGoodViewHolder viewHolder = (HomeNewsGoodViewHolder) holder;
        bindItem(viewHolder, t, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        HomeNewsGoodViewHolder viewHolder = (HomeNewsGoodViewHolder) holder;
        setItemListeners(viewHolder);
    }

    public HomeNewsGoodViewHolder createItemHolder(View view, int viewType) {
        return new HomeNewsGoodViewHolder(view);
    }

    public void setItemListeners(final HomeNewsGoodViewHolder holder) {
        // Applied here rather than in bindData, so it is set once per holder instead of on every
        // bind; it relies on imageView having been found by initViews.
        holder.setCornerRadius(cornerRadius);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time.
                if (itemClickListener != null) {
                    int position = getDataPosition(holder);
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public void bindItem(HomeNewsGoodViewHolder holder, BannerItem t,
                         int position) {
        holder.bindData(t, position);
    }

    static class HomeNewsGoodViewHolder extends BaseViewHolder<BannerItem> {
        public TextView titleView;
        public RoundedImageView imageView;

        public HomeNewsGoodViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            titleView = findView(R.id.item_home_news_good_tv);
            imageView = findView(R.id.item_home_news_good_iv);
        }

        @Override
        public void bindData(BannerItem t, int position) {
            titleView.setText(t.title);
            // The image comes from the img field and the text from title.
            ImageLoader.loadImage(imageView, t.img);
        }

        /**
         * Only the top radius is set; the bottom corners keep RoundedImageView's default.
         */
        public void setCornerRadius(int radius) {
            imageView.setTopRadius(radius);
        }
    }

    /**
     * viewType is ignored; all rows share one layout.
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_home_news_good;
    }
}
