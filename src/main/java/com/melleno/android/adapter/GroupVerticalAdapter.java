/*
 * Shows a vertical list of note entries. Each entry is one line of text built from two NoteDetail
 * fields and coloured by whether the note is favorited. A tap reports the view and the row's
 * current position to the base adapter's item click listener, if one is set.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.TextFormatUtil;

public class GroupVerticalAdapter extends BaseRecyclerAdapter {

    public GroupVerticalAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return createItemHolder(itemView, viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data,
                                 int position) {
        NoteDetail t = (NoteDetail) data;
        GroupVerticalViewHolder viewHolder = (GroupVerticalViewHolder) holder;
        bindItem(viewHolder, t, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        GroupVerticalViewHolder viewHolder = (GroupVerticalViewHolder) holder;
        setItemListeners(viewHolder);
    }

    public GroupVerticalViewHolder createItemHolder(View view, int viewType) {
        return new GroupVerticalViewHolder(view);
    }

    public void setItemListeners(final GroupVerticalViewHolder holder) {
        // The position is read at click time, so inserts or moves since binding do not produce a
        // stale index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    int position = getDataPosition(holder);
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public void bindItem(GroupVerticalViewHolder holder, NoteDetail t,
                         int position) {
        holder.bindData(t, position);
    }

    static class GroupVerticalViewHolder extends BaseViewHolder<NoteDetail> {
        public TextView nameView;

        /**
         * Resolved once per holder in initViews and reused on every bind, so a recycled row only
         * switches between the two values.
         */
        private int normalColor, highlightColor;

        public GroupVerticalViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            // highlightColor comes from ColorUtils.getCommonColor, and normalColor is black.
            highlightColor = ColorUtils.getCommonColor(context);
            normalColor = ContextCompat.getColor(context,
                    R.color.black);
            nameView = findView(R.id.item_group_vertical_tv_name);
        }

        @Override
        public void bindData(NoteDetail t, int position) {
            // createTime and type are passed to joinNameAndDetail in that order to build the
            // displayed text.
            nameView.setText(TextFormatUtil.joinNameAndDetail(t.createTime, t.type));
            // Both branches set a colour, so a recycled row never keeps the colour of the item it
            // showed before.
            if (t.favorited) {
                nameView.setTextColor(highlightColor);
            } else {
                nameView.setTextColor(normalColor);
            }
        }
    }

    /**
     * viewType is ignored; all rows share one layout.
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_group_vertical;
    }
}
