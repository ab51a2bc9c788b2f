/*
 * Adapter that picks a holder and layout from each item's weight (1 or 2 image-right, 3 three
 * images, anything else text only) and hands each new holder the adapter's colours and visited
 * map. bindItem binds a row and sets a click handler that either reports the item to an
 * OnItemClickListener, or tags the row, calls the supplied click listener and marks the item
 * visited unless keepUnread is set. refresh reloads colours and calls notifyDataSetChanged, but
 * only holders created afterwards get the new colours.
 */
package com.melleno.android.news.fragment.viewholder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.news.fragment.model.NewsItem;

import java.util.HashMap;
import java.util.Map;

public class NewsListAdapter extends BaseRecyclerAdapter {

    private View.OnClickListener clickListener;

    /**
     * Null until setVisitedMap is called; holders created while it is null get null and never grey
     * or record visited titles.
     */
    private Map<String, Long> visitedMap = null;
    private int titleColor = 0, readColor = 0, bgColor = 0;
    private boolean keepUnread = false;
    private OnItemClickListener itemSelectedListener;

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return createItemHolder(view, viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((NewsItemHolder) holder, (NewsItem) item, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        setOnItemClickListener((NewsItemHolder) holder);
    }

    public NewsListAdapter(Context context, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        loadColors(context);
    }

    public void setKeepUnread(boolean keepUnread) {
        this.keepUnread = keepUnread;
    }

    /**
     * Must map view types to layouts exactly as createItemHolder maps them to holder classes,
     * because each holder looks up view ids in its own layout.
     */
    @Override
    public int getLayoutId(int viewType) {
        switch (viewType) {
            case 1:
            case 2:
                return ImageRightHolder.getLayoutId();
            case 3:
                return ImageThreeHolder.getLayoutId();
            default:
                return TextOnlyHolder.getLayoutId();
        }
    }

    public NewsItemHolder createItemHolder(View view, int viewType) {
        NewsItemHolder holder;
        switch (viewType) {
            case 1:
            case 2:
                holder = new ImageRightHolder(view);
                break;
            case 3:
                holder = new ImageThreeHolder(view);
                break;
            default:
                holder = new TextOnlyHolder(view);
                break;
        }
        holder.setColors(titleColor, readColor, bgColor, visitedMap);
        return holder;
    }

    public void bindItem(final NewsItemHolder holder, final NewsItem item, int position) {
        // sortOrder is overwritten with the adapter position on every bind.
        item.sortOrder = position;
        holder.bind(item, position);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemSelectedListener) {
                    itemSelectedListener.onItemSelected(item);
                } else {
                    // The tag is set before clickListener runs; when an itemSelectedListener is
                    // present, clickListener and visited marking are skipped entirely.
                    onHolderClick(holder);
                    clickListener.onClick(v);
                    if (!keepUnread)
                        holder.markVisited(item.newsId);
                }
            }
        });
    }

    /**
     * Unlike bindItem, ignores itemSelectedListener and keepUnread and always marks the item
     * visited.
     */
    public void bindItemAt(RecyclerView.ViewHolder h, int position, final NewsItem item) {
        final NewsItemHolder holder = (NewsItemHolder) h;
        item.sortOrder = position;
        holder.bind(item, position);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
                holder.markVisited(item.newsId);
            }
        });
    }

    private void loadColors(Context context) {
        bgColor = ContextCompat.getColor(context, R.color.common_bg);
        titleColor =  ContextCompat.getColor(context, R.color.black);
        readColor =  ContextCompat.getColor(context, R.color.grey_normal_color);
    }

    public void refresh() {
        loadColors(context);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // view type reserved by the base adapter
        if (super.getItemViewType(position) == LOADING_VIEW_TYPE) {
            return LOADING_VIEW_TYPE;
        }

        // For data rows the item's weight is the view type; for example, weight 3 selects
        // ImageThreeHolder and the list_news_item_img_three layout.
        return ((NewsItem) data.get(position)).weight;
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        itemSelectedListener = onItemClickListener;
    }

    public void setOnItemClickListener(NewsItemHolder holder) {

    }

    /**
     * Tags the clicked row with the item now at its position, which the caller's listener reads.
     */
    private void onHolderClick(NewsItemHolder holder) {
        Object item = getItem(getDataPosition(holder));
        if (item != null) {
            holder.rootView.setTag(item);
        }
    }

    public void setVisitedMap(Map<String, Long> visitedMap1){
        // A null argument installs a new empty HashMap, so the map is non-null after this call.
        if(visitedMap1 == null){
            visitedMap = new HashMap<>();
        }else{
            visitedMap = visitedMap1;
        }
    }

    public Map<String, Long> getVisitedMap() {
        return visitedMap;
    }

    public interface OnItemClickListener {
        void onItemSelected(NewsItem info);
    }
}
