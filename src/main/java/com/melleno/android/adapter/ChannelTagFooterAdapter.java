/*
 * Shows a row of category tags that always ends in a synthetic "more" entry marked with type -1.
 * Tapping the "more" entry reports its position and opens the channel market screen through
 * ActivityNavigator. Tapping any other tag removes it from the list and passes its bean to the
 * selection listener. addTagFirst inserts at the front, so the synthetic entry stays at the end.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.base.TagViewHolder;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.listener.CategoryListener;
import com.melleno.android.listener.PositionListener;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.utils.ActivityNavigator;

import java.util.List;

public class ChannelTagFooterAdapter extends BaseRecyclerAdapter {
    private CategoryListener tagSelectListener;
    private PositionListener moreListener;

    public ChannelTagFooterAdapter(Context context,
                                   CategoryListener tagSelectListener, PositionListener moreListener) {
        super(context);
        this.tagSelectListener = tagSelectListener;
        this.moreListener = moreListener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return createItemHolder(itemView, viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data,
                                 int position) {
        CategorySubBean t = (CategorySubBean) data;
        TagViewHolder viewHolder = (TagViewHolder) holder;
        bindItem(viewHolder, t, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        TagViewHolder viewHolder = (TagViewHolder) holder;
        setOnItemChildClickListener(viewHolder);

    }

    @Override
    public void setData(List items) {
        data.clear();
        if (ListUtil.isNotEmpty(items)) {
            data.addAll(items);
        }
        // a trailing "more" entry is always appended
        data.add(createMoreTag());
        notifyDataSetChanged();
    }

    /**
     * type -1 is the marker the click handler checks for; code carries the fixed text and expanded
     * starts false.
     */
    private CategorySubBean createMoreTag() {
        CategorySubBean bean = new CategorySubBean();
        bean.type = -1;
        bean.code = "更多";
        bean.expanded = false;
        return bean;
    }

    /**
     * Inserting at index 0 never disturbs the trailing "more" entry. A null bean is ignored.
     */
    public void addTagFirst(CategorySubBean tagBean) {
        if (tagBean != null) {
            data.add(0, tagBean);
            notifyItemInserted(0);
        }
    }


    public TagViewHolder createItemHolder(View view, int viewType) {
        return new TagViewHolder(view);
    }

    public void setOnItemChildClickListener(final TagViewHolder holder) {
        holder.itemView.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                CategorySubBean t = (CategorySubBean) v.getTag();
                // Entries are told apart only by type, so any bean with type -1 is handled as the
                // "more" entry.
                if (t != null && t.type == -1) {
                    if (moreListener != null) {
                        moreListener.onPositionChanged(getDataPosition(holder));
                    }
                    // The market screen opens whether or not moreListener is set; 29 is passed to
                    // ActivityNavigator unchanged.
                    ActivityNavigator.openChannelMarketForResult(context, 29);
                } else {
                    // The item is removed before the listener runs, so the listener sees the list
                    // without it.
                    removeItem(getDataPosition(holder));
                    if (tagSelectListener != null) {
                        tagSelectListener.onSubCategorySelected(t);
                    }
                }
            }
        });
    }

    public void bindItem(TagViewHolder holder, CategorySubBean t,
                         int position) {
        holder.bindData(t, position);
    }

    /**
     * Every entry, including "more", uses the same layout whatever the view type.
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_channel_tag;
    }

}
