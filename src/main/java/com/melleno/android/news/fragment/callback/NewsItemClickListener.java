/*
 * Opens the NewsItem stored as the clicked view's tag, first copying the checked flag into its
 * isTop field; getItem returns the item from the last click, or null before any click.
 */
package com.melleno.android.news.fragment.callback;

import android.content.Context;
import android.view.View;

import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.utils.NewsTextUtils;

public class NewsItemClickListener extends SafeClickListener {

    private Context context;
    private NewsItem item;
    private boolean checked;

    public NewsItemClickListener(Context context) {
        this.context = context;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void onSafeClick(View v) {
        item = (NewsItem) v.getTag();
        // Views without a NewsItem tag do nothing.
        if (null != item) {
            item.isTop = checked;
            NewsTextUtils.openNews(context, item);
        }
    }

    public NewsItem getItem() {
        return item;
    }
}
