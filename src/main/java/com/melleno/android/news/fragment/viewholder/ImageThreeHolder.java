/*
 * Row holder that adds three images to the base news row, filling the left, centre and right views
 * from the item's first three image URLs.
 */
package com.melleno.android.news.fragment.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.melleno.android.R;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.utils.ImageLoader;

public class ImageThreeHolder extends NewsItemHolder {

    public ImageView leftPic, centerPic, rightPic;

    public ImageThreeHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View view) {
        // Calling super keeps the base text views bound; without it they would stay null and the
        // base bind would fail.
        super.bindViews(view);
        leftPic = findView(R.id.list_info_item_pic_left);
        centerPic = (ImageView) findView(R.id.list_info_item_pic_center);
        rightPic = (ImageView) findView(R.id.list_info_item_pic_right);
    }

    @Override
    public void bind(NewsItem item, int position) {
        super.bind(item, position);
        // Requires at least three images; fewer throws IndexOutOfBoundsException.
        ImageLoader.loadGreyImage(leftPic, item.images.get(0).imageUrl);
        ImageLoader.loadGreyImage(centerPic, item.images.get(1).imageUrl);
        ImageLoader.loadGreyImage(rightPic, item.images.get(2).imageUrl);
    }

    public static int getLayoutId() {
        return R.layout.list_news_item_img_three;
    }
}
