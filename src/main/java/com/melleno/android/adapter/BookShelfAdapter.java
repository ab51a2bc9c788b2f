/*
 * Shows a shelf of books, each with cover, name and download status, and keeps that status
 * current. A map from bookId to position is rebuilt whenever the data is replaced or an item is
 * removed, so updateStatus finds a book's item without scanning the list. Progress updates bypass
 * the data and go straight to the status view, found in the attached RecyclerView by its bookId
 * tag, so setRecyclerView must be called before updateProgress. A long press toggles edit mode,
 * which flags every item to show its delete icon. Row taps and delete-icon taps go to a
 * ShelfItemListener.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.BookItemBean;
import com.melleno.android.offline.db.BookDao;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.BookDownLoadStatusView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookShelfAdapter extends BaseRecyclerAdapter<BookItemBean, BookShelfAdapter.ShelfViewHolder> {
    // 编辑状态，可删除
    private boolean inEditMode = false;
    // 条目关系映射：key-bookId,value-position
    private Map<String, Integer> idIndexMap = new HashMap<>();

    /**
     * Receives row taps and delete-icon taps. While it is null, both are ignored.
     */
    private ShelfItemListener itemListener;
    // 用于按标签查找下载状态View
    private RecyclerView recyclerView;

    public interface ShelfItemListener {
        void onItemClick(int position, BookItemBean bean);

        void onItemAction(int position, BookItemBean bean);
    }

    public BookShelfAdapter(Context context) {
        super(context);
    }

    @Override
    public ShelfViewHolder createViewHolder(View rootView, int viewType) {
        return new ShelfViewHolder(rootView);
    }

    /**
     * The index is rebuilt from the same list handed to the base class, so idIndexMap positions
     * match data once this returns.
     */
    @Override
    public void setData(List<BookItemBean> data) {
        // 建立索引
        buildIndex(data);
        // 设置数据
        super.setData(data);
    }

    /**
     * 建立索引，实现快速查找
     */
    private void buildIndex(List<BookItemBean> list) {
        if (null == idIndexMap) {
            return;
        }
        // Clearing first drops entries for books that are no longer in the list. An empty list
        // leaves the map empty.
        idIndexMap.clear();
        if (ListUtil.isNotEmpty(list)) {
            final int size = list.size();
            for (int index = 0; index < size; index++) {
                BookItemBean item = list.get(index);
                // Indices follow list order. If two items share a bookId, the later index
                // overwrites the earlier one.
                idIndexMap.put(item.getBookId(), index); // 绑定关系
            }
        }
    }

    @Override
    public void initListeners(final ShelfViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemListener) {
                    int pos = getDataPosition(holder);
                    BookItemBean item = getItem(pos);
                    if (null != item) {
                        itemListener.onItemClick(pos, item);
                    }
                }
            }
        });
        // Each long press flips edit mode, so a second long press leaves it again. The hint is
        // shown only when entering. Returning true consumes the event.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 提示
                if (!inEditMode) {
                    ToastUtils.showEditHint(context);
                }
                // 进入编辑
                setEditMode(!inEditMode);
                return true;
            }
        });
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemListener) {
                    int pos = getDataPosition(holder);
                    BookItemBean item = getItem(pos);
                    if (null != item) {
                        itemListener.onItemAction(pos, item);
                    }
                }
            }
        });
    }

    @Override
    public void bindItem(ShelfViewHolder holder, BookItemBean item, int position) {
        holder.bindData(item, position);
    }

    @Override
    public int getLayoutId(int itemViewType) {
        return R.layout.item_book_shelf;
    }

    public void setOnItemClickListener(ShelfItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * 进入编辑模式，显示删除按钮等
     */
    public void setEditMode(boolean edit) {
        // The flag is copied onto every item because bindData reads delete visibility from the
        // item. With no data, inEditMode still changes but nothing is redrawn.
        inEditMode = edit;
        if (ListUtil.isNotEmpty(data)) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                BookItemBean item = data.get(i);
                item.setShowDeleteView(edit);
            }
            // A full refresh is used because the icon visibility of every row may change.
            notifyDataSetChanged();
        }
    }

    /**
     * Removing an item shifts every later position down by one, so the whole index is rebuilt and
     * all rows are refreshed. For example, removing position 2 of 5 moves the book at 4 to 3. An
     * invalid position is ignored.
     */
    @Override
    public void removeItem(int pos) {
        if (isValidPosition(pos)) {
            data.remove(pos);
            buildIndex(data);
            notifyDataSetChanged();
        }
    }

    class ShelfViewHolder extends BaseViewHolder<BookItemBean> {
        public TextView nameText;
        public ImageView deleteIcon;
        public BookDownLoadStatusView statusView;

        public ShelfViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            nameText = findView(R.id.item_book_shelf_tv_name);
            deleteIcon = findView(R.id.item_book_shelf_iv_delete);
            statusView = findView(R.id.layout_book_download_status_view);

            // Hidden until the first bind sets the item's own visibility.
            setDeleteVisible(false);
        }

        @Override
        public void bindData(BookItemBean item, int position) {
            setDeleteVisible(item.isShowDeleteView());
            nameText.setText(item.getBookName());
            // 设置标记
            statusView.setTag(item.getBookId());
            // The bookId tag set just above is what updateProgress searches for. Recycled views
            // are retagged on every bind, so a tag always matches the book the row currently
            // shows.
            statusView.loadCover(item.getThumbnailUrl());

            // Status and progress come from the item, which updateStatus edits before asking for
            // the row to be refreshed.
            setDownloadState(item.getDownStatus(), item.getDownProgress());
        }

        public void setDeleteVisible(boolean show) {
            deleteIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public void setDownloadState(int state, int progress) {
            statusView.updateStatus(state, progress);
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * 更新下载进度
     */
    public void updateProgress(String bookId, int progress) {
        // Dereferences recyclerView, so setRecyclerView must have been called first. A book with
        // no attached row is not found, so its progress goes unshown and the item's stored
        // progress is not touched.
        BookDownLoadStatusView statusView = (BookDownLoadStatusView) recyclerView.findViewWithTag(bookId);
        if (null != statusView && statusView.isDownloading()) {
            // Progress is applied only while the view reports downloading, and it is always
            // applied with state 1.
            statusView.updateStatus(1, progress);
        }
    }

    /**
     * 更新下载状态
     */
    public void updateStatus(String bookId, int status) {
        // A bookId that is not in the index, such as one already removed from the shelf, is
        // ignored.
        Integer position = idIndexMap.get(bookId);
        if (null == position) {
            return;
        }
        int pos = position.intValue();
        BookItemBean bean = getItem(pos);
        if (null != bean) {
            bean.setDownStatus(status);
            // For status 4 or 1, the stored progress is reloaded from BookDao. For any other
            // status, the item keeps its previous progress.
            if (status == 4 || status == 1) {
                // 从数据库获取进度
                BookItemBean entity = BookDao.findBook(bookId);
                if (null != entity) {
                    bean.setDownProgress(entity.getDownProgress());
                }
            }
            refreshItem(pos);
        }
    }
}
