/*
 * Binds a NewsItem to the shared text row: the title (highlightTitle if non-empty, else
 * albumName), two counts, one of two tag views and a time label. setColors must run before bind to
 * supply colours and the visited map. Titles whose id is in the map are drawn in the read colour,
 * and markVisited adds an id with the current time and greys the title at once.
 */
package com.melleno.android.news.fragment.viewholder;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.news.fragment.data.NewsJsonParser;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.utils.NewsTextUtils;

import java.util.Map;

public class NewsItemHolder extends BaseItemHolder<NewsItem> {

    public TextView tagView, timeView;
    public TextView titleView;
    public TextView sourceView, sourceTagView;
    public View bottomLine;
    public TextView favView;

    /**
     * The same map object the adapter passed in, so marks made here show up in the adapter's map;
     * a later setVisitedMap on the adapter does not reach holders already created.
     */
    private Map<String, Long> visitedMap = null;
    private int titleColor = 0, readColor = 0, bgColor = 0;

    public NewsItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews(View view) {
        bottomLine = findView(R.id.list_info_item_line_bottom);
        tagView = findView(R.id.list_info_item_tv_tag);
        tagView.setVisibility(View.GONE);
        titleView = findView(R.id.list_info_item_tv_title);
        sourceView = findView(R.id.list_info_item_tv_source);
        sourceTagView = findView(R.id.list_info_item_tv_source_tag);
        favView = findView(R.id.list_info_item_tv_fav);
        timeView = (TextView) findView(R.id.list_info_item_tv_time);
        timeView.setVisibility(View.GONE);
    }

    @Override
    public void bind(NewsItem item, int id) {
        itemView.setTag(item);
        SpannableString ss = item.highlightTitle;
        if (TextUtils.isEmpty(ss)) {
            titleView.setText(item.albumName);
        } else {
            titleView.setText(ss);
        }
        sourceView.setTextColor(readColor);
        // The '阅读' label shows commentCount and the '收藏' label shows readCount; a count of zero or
        // less hides that label.
        if (item.commentCount <= 0) {
            sourceView.setVisibility(View.GONE);
        } else {
            sourceView.setVisibility(View.VISIBLE);
            sourceView.setText("阅读 " + formatCount(item.commentCount));
        }
        favView.setVisibility(View.GONE);
        if (item.readCount > 0) {
            favView.setVisibility(View.VISIBLE);
            favView.setText("收藏 " + formatCount(item.readCount));
        }
        titleView.setTextColor(titleColor);
        if (null != visitedMap && visitedMap.containsKey(item.newsId)) {
            titleView.setTextColor(readColor);
        }
        favView.setTextColor(readColor);
        bindTag(item, tagView, sourceTagView);
        NewsTextUtils.setTimeTextOrHide(timeView, item.category);
        timeView.setTextColor(readColor);
    }

    /**
     * Example: 99999 gives "99999", 100000 or more gives "10W+", and a negative count gives "0".
     */
    private String formatCount(int readCount) {
        if (readCount < 0) {
            readCount = 0;
        }
        String viewCount = "";
        if (readCount >= 100000) {
            viewCount = "10W+";
        } else {
            viewCount = readCount + "";
        }
        return viewCount;
    }

    /**
     * Both tag views are hidden first because a recycled row may still show the previous item's
     * tag; a non-empty title takes precedence over description, and layoutType is used directly as
     * the tag's background colour.
     */
    private void bindTag(NewsItem item, TextView tagView, TextView sourceTagView) {
        int dayColor;
        tagView.setVisibility(View.GONE);
        sourceTagView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.title)) {
            tagView.setVisibility(View.VISIBLE);
            dayColor = item.layoutType;
            tagView.setBackgroundColor(dayColor);
            tagView.setText(item.title);
        } else if (!TextUtils.isEmpty(item.description)) {
            sourceTagView.setVisibility(View.VISIBLE);
            sourceTagView.setText(item.description);
            NewsJsonParser.applyTagStyle(sourceTagView, item.viewStyle);
        }
    }

    public void setColors(int titleColor, int readColor, int bgColor, Map<String, Long> map) {
        this.readColor = readColor;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        visitedMap = map;
    }

    public void markVisited(String newsId) {
        // Only the first visit is recorded, so the stored time is that of the first click.
        if (null != visitedMap && !visitedMap.containsKey(newsId)) {
            titleView.setTextColor(readColor);
            visitedMap.put(newsId, System.currentTimeMillis());
        }
    }
}
