/*
 * Row holder that adds a right-hand image to the base news row, loaded through
 * ImageLoader.loadGreyImage from the item's first image URL.
 */
package com.melleno.android.news.fragment.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.melleno.android.R;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.utils.ImageLoader;

public class ImageRightHolder extends NewsItemHolder {

    public ImageView picView;

    public ImageRightHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        picView = findView(R.id.list_info_item_pic_right);
    }

    @Override
    public void bind(NewsItem item, int position) {
        super.bind(item ,position);
        // Needs at least one entry in item.images; an empty list throws IndexOutOfBoundsException.
        ImageLoader.loadGreyImage(picView, item.images.get(0).imageUrl);
    }

    public static int getLayoutId() {
        return R.layout.list_news_item_img_right;
    }
}
