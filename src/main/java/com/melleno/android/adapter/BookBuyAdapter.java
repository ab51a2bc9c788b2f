/*
 * Lists purchased books in a RecyclerView and keeps each row's download button in step with
 * download progress. setData and appendData first record each book id's list index in
 * bookPositions, then pass the list to the base adapter. updateDownloadStatus uses that map to
 * find the row, updates the bean's status and progress, and refreshes the row. updateProgressView
 * instead finds the button by its tag, which bindData sets to the book id, so setRecyclerView must
 * be called before progress updates arrive. Taps on the button and on the row go to an
 * OnBookBuyClickListener with the position and the book.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.DownloadStatusView;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.BookItemBean;
import com.melleno.android.offline.db.BookDao;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.view.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的购买书籍适配器
 */
public class BookBuyAdapter extends BaseRecyclerAdapter {
    private RecyclerView recyclerView;
    /**
     * Book id to index in the adapter's data; if an id appears twice, only the index written last
     * is kept.
     */
    private Map<String, Integer> bookPositions = new HashMap<>();

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return createHolder(view,viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        bindItem((BookBuyViewHolder)viewHolder,(BookItemBean)item,position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder viewHolder) {
        setClickListeners((BookBuyViewHolder) viewHolder);
    }

    /**
     * One callback per tap target of a row: onBuyClick for the action button, onItemClick for the
     * rest of the row.
     */
    public interface OnBookBuyClickListener {
        void onBuyClick(int position, BookItemBean book);

        void onItemClick(int position, BookItemBean book);
    }

    private OnBookBuyClickListener clickListener;

    public BookBuyAdapter(Context context) {
        super(context);
    }

    public BookBuyViewHolder createHolder(View itemView, int viewType) {
        return new BookBuyViewHolder(itemView);
    }

    public void setClickListeners(final BookBuyViewHolder holder) {
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The position is read when the tap happens rather than stored at bind time,
                    // so it follows the holder to whatever row it shows now.
                    int position = getDataPosition(holder);
                    BookItemBean bookItemBean = (BookItemBean) getItem(position);
                    // A null bean means there is no item at that position, and the tap is dropped.
                    if (bookItemBean != null) {
                        clickListener.onBuyClick(position, bookItemBean);
                    }
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    int position = getDataPosition(holder);
                    BookItemBean bookItemBean = (BookItemBean) getItem(position);
                    if (bookItemBean != null) {
                        clickListener.onItemClick(position, bookItemBean);
                    }
                }
            }
        });
    }

    public void bindItem(BookBuyViewHolder holder, BookItemBean bookItemBean, int position) {
        holder.bindData(bookItemBean, position);
    }

    public void setListener(OnBookBuyClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setData(List list) {
        // Rebuilds the index from the new list before the base adapter takes it over.
        indexBookIds(list);
        super.setData(list);
    }

    private void indexBookIds(List<BookItemBean> books){
        if(bookPositions!=null) {
            // Cleared first so ids from the replaced list no longer point at positions.
            bookPositions.clear();
            if (ListUtil.isNotEmpty(books)) {
                int total = books.size();
                for (int i = 0; i < total; i++) {
                    BookItemBean book = books.get(i);
                    bookPositions.put(book.getBookId(), i);
                }
            }
        }
    }

    @Override
    public void appendData(List list) {
        // Must run before super.appendData, because the offset comes from getItemCount while it
        // still reports the old size; if it reports 10, three appended books are indexed 10, 11
        // and 12.
        indexAppendedBookIds(list);
        super.appendData(list);
    }

    private void indexAppendedBookIds(List<BookItemBean> books){
        if(bookPositions!=null) {
            if (ListUtil.isNotEmpty(books)) {
                int total = books.size();
                int cur = getItemCount();
                for (int i = 0; i < total; i++) {
                    BookItemBean book = books.get(i);
                    bookPositions.put(book.getBookId(), i+cur);
                }
            }
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * 按书籍id查找按钮并更新下载进度
     * @param bookId 书籍id
     * @param downProgress 下载进度
     */
    public void updateProgressView(String bookId, int downProgress) {
        // Looks the button up by the book-id tag set in bindData; this is null when that row isn't
        // laid out, and then nothing is drawn.
        TextView actionView = (TextView) recyclerView.findViewWithTag(bookId);

        BookItemBean bookItemBean = BookDao.findBook(bookId);
        // A book that BookDao doesn't find counts as status 0, and progress is drawn only while
        // the stored status is 1.
        int status = bookItemBean == null ? 0 : bookItemBean.getDownStatus();

        if (actionView != null && status == 1) {
            DownloadStatusView.showStatus(context, actionView, 1, downProgress);
        }
    }

    /**
     * 更新书籍下载状态
     *
     * @param bookId 书籍id
     * @param status 书籍状态
     */
    public void updateDownloadStatus(String bookId, int status) {
        // Null for an id that neither setData nor appendData indexed; the update is then ignored.
        Integer pos = bookPositions.get(bookId);
        if (pos != null) {
            BookItemBean bookItem = (BookItemBean) getItem(pos);
            if (bookItem != null) {
                bookItem.setDownStatus(status);
                // For statuses 4 and 1 the progress is copied from the BookDao record, so the
                // redrawn row shows the stored value; other statuses keep the bean's current
                // progress.
                if (status == 4 || status == 1) {
                    BookItemBean book = BookDao.findBook(bookId);
                    if (book != null) {
                        bookItem.setDownProgress(book.getDownProgress());
                    }
                }
                refreshItem(pos);
            }
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_book_buy;
    }

    class BookBuyViewHolder extends BaseViewHolder<BookItemBean> {
        public CircleImageView avatarView;
        public TextView nameView;
        public TextView actionView;

        public BookBuyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View v) {
            avatarView = findView(R.id.item_book_buy_iv_image);
            nameView = findView(R.id.item_book_buy_tv_name);
            actionView = findView(R.id.item_book_buy_tv_buy);
        }

        @Override
        public void bindData(BookItemBean book, int position) {
            ImageLoader.loadGreyImage(avatarView, book.getThumbnailUrl());
            nameView.setText(book.getBookName());
            // updateProgressView finds this button by this tag, so it must stay the book id.
            actionView.setTag(book.getBookId());
            DownloadStatusView.showBook(itemView.getContext(), actionView, book);
        }
    }
}
