/*
 * Shows a book's table of contents as one chapter title per row. Taps are reported through the
 * inherited itemClickListener with the clicked view and the data position.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.ArticleSummary;

/**
 * 图书目录
 */
public class ChapterDirectoryAdapter extends BaseRecyclerAdapter<ArticleSummary, ChapterDirectoryAdapter.ChapterViewHolder> {

    public ChapterDirectoryAdapter(Context context) {
        super(context);
    }

    @Override
    public ChapterViewHolder createViewHolder(View rootView, int viewType) {
        return new ChapterViewHolder(rootView);
    }

    @Override
    public void initListeners(final ChapterViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No item lookup happens here. The listener gets the data position as computed and
                // must fetch the item itself.
                if (null != itemClickListener) {
                    int pos = getDataPosition(holder);
                    itemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public void bindItem(ChapterViewHolder holder, ArticleSummary item, int position) {
        holder.bindData(item, position);
    }


    @Override
    public int getLayoutId(int itemViewType) {
        return R.layout.item_textview_book_directory;
    }

    class ChapterViewHolder extends BaseViewHolder<ArticleSummary> {
        public TextView titleText;

        public ChapterViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            // The row layout's root is itself a TextView, so no child lookup is needed.
            titleText = (TextView) rootView;
        }

        @Override
        public void bindData(ArticleSummary item, int position) {
            titleText.setText(item.title);
        }
    }


}
