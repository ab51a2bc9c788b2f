/*
 * Row holder for items without images, using the list_news_item_img_zero layout; its bindViews and
 * bind only defer to the base news row.
 */
package com.melleno.android.news.fragment.viewholder;

import android.view.View;

import com.melleno.android.R;
import com.melleno.android.news.fragment.model.NewsItem;

public class TextOnlyHolder extends NewsItemHolder {

    public TextOnlyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
    }

    @Override
    public void bind(NewsItem item, int position) {
        super.bind(item, position);
    }

    public static int getLayoutId() {
        return R.layout.list_news_item_img_zero;
    }
}
