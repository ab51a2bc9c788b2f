/*
 * Shows a book list in a RecyclerView that mixes two kinds of row. Items whose view type is 1 are
 * plain text dividers, and every other type is a book row with cover, name, summary and price.
 * Each item's own view type picks both the holder in createViewHolder and the layout in
 * getLayoutId, so those two methods must agree. Tapping a book row stores the book in
 * AppGlobals.currentBook and opens its detail screen.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.BookItemBean;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ActivityNavigator;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.view.CircleImageView;

/**
 * 图书列表
 */
public class BookLibraryAdapter extends BaseRecyclerAdapter<BookItemBean, BaseViewHolder> {

    public BookLibraryAdapter(Context context) {
        super(context);
    }


    /**
     * Any position the base class does not report as 10101 takes its type from the item itself. A
     * position outside the data falls back to 2, which is not 1, so it renders as a book row.
     */
    @Override
    public int getItemViewType(int position) {
        // 父类给出的特殊类型原样返回
        int type = super.getItemViewType(position);
        if (type == 10101){
            return type;
        }
        if (isValidPosition(position)) {
            BookItemBean item = data.get(position);
            return item.getViewType();
        }
        return 2;

    }

    /**
     * Must mirror getLayoutId: type 1 pairs a divider holder with item_text_divider, and any other
     * type pairs a book holder with item_book_library.
     */
    @Override
    public BaseViewHolder createViewHolder(View rootView, int viewType) {
        // 类型 1 为分割线
        if (viewType != 1) {
            return new BookViewHolder(rootView);
        }
        return new TextDividerViewHolder(rootView);
    }

    /**
     * Only book rows get a click listener, so divider rows ignore taps. The item is looked up from
     * the holder's current position at click time, so the listener follows the holder when it is
     * rebound to another book.
     */
    @Override
    public void initListeners(final BaseViewHolder holder) {
        if (holder instanceof BookViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookItemBean item = getItem(getDataPosition(holder));
                    if (null != item) {
                        // The selected book is published to AppGlobals.currentBook before the
                        // detail screen opens with its id and name. A null item from a stale
                        // position does nothing.
                        AppGlobals.currentBook = item;
                        ActivityNavigator.openBookDetail(context,item.getBookId(),item.getBookName());
                    }
                }
            });
        }
    }

    @Override
    public void bindItem(BaseViewHolder holder, BookItemBean item, int position) {
        holder.bindData(item, position);
    }

    @Override
    public int getLayoutId(int itemViewType) {
        if (itemViewType != 1) {
            return R.layout.item_book_library;
        }
        return R.layout.item_text_divider;
    }

    /**
     * 分割线
     */
    class TextDividerViewHolder extends BaseViewHolder<BookItemBean> {
        public TextView label;

        public TextDividerViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            // The divider layout's root view is itself the TextView, so it is cast directly and
            // the item's book name supplies the divider text.
            label = (TextView) rootView;
        }

        @Override
        public void bindData(BookItemBean item, int position) {
            label.setText(item.getBookName());
        }
    }

    /**
     * 图书条目
     */
    class BookViewHolder extends BaseViewHolder<BookItemBean> {
        public CircleImageView cover;
        public TextView nameText, summaryText, priceText;

        public BookViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            cover = findView(R.id.item_book_library_iv_image);
            nameText = findView(R.id.item_book_library_tv_name);
            summaryText = (TextView) findView(R.id.item_book_library_tv_summary);
            priceText = (TextView) findView(R.id.item_book_library_tv_price);
        }

        @Override
        public void bindData(BookItemBean item, int position) {
            // Cover, name, summary and price are all set on every bind, so a recycled holder keeps
            // nothing from its previous book.
            ImageLoader.loadImage(cover, item.getThumbnailUrl());
            nameText.setText(item.getBookName());
            summaryText.setText(item.getSummary());
            priceText.setText(item.getFormatPrice());
        }
    }

}
