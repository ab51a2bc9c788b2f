/*
 * A generic RecyclerView adapter that keeps its items in a list and can add one extra loading row
 * at the end while load-more is on. RecyclerView asks getItemCount and getItemViewType, which
 * count that extra last position and mark it. onCreateViewHolder inflates a fixed loading layout
 * for that row and otherwise defers to the subclass's getLayoutId, createViewHolder and
 * initListeners. onBindViewHolder skips the loading row and hands real rows to bindItem. Grid and
 * staggered grid layouts make the loading row span the full width, and the list-editing methods
 * change data and then send the matching notify call.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.ListUtil;
import com.melleno.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * T is the item type and E the subclass's holder type. The superclass is typed on the plain
 * ViewHolder so that the loading row's holder, which is not an E, can pass through the same
 * adapter.
 */
public abstract class BaseRecyclerAdapter<T, E extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType for the trailing loading row. A subclass view type with this
     * same value would be handled as that row.
     */
    public static final int LOADING_VIEW_TYPE = 10101;

    public Context context;
    public List<T> data;
    /**
     * When true, getItemCount adds one row past the data, and that last position becomes the
     * loading row.
     */
    private boolean loadMoreEnabled = false;
    /**
     * Only read back through getHeaderCount, which getDataPosition subtracts from a holder's
     * layout position.
     */
    private int headerCount;

    protected OnItemClickListener itemClickListener;
    protected OnItemChildClickListener itemChildClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        data = new ArrayList<T>();
    }

    @Override
    public final E onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOADING_VIEW_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_loading_more, parent, false);
            return (E) new LoadingViewHolder(view);
        }
        // Listeners are attached once here when the holder is created, so click handlers must read
        // the holder's position at click time.
        View view = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        E holder = createViewHolder(view, viewType);
        initListeners(holder);
        return holder;
    }

    @LayoutRes
    public abstract int getLayoutId(int viewType);

    public abstract E createViewHolder(View view, int viewType);

    public abstract void initListeners(E holder);

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public void setLoadMoreEnabled(boolean enableLoadMore) {
        // Only acts when switching from on to off. getItemCount still counts the extra row at this
        // point, so its last index is the loading row: for example, 5 items give a count of 6 and
        // index 5. The flag is cleared only after the removal notice.
        if (this.loadMoreEnabled && !enableLoadMore) {
            //当前处于加载更多状态但是需要关闭此功能，则将最后一项隐藏掉
            int index = getItemCount() - 1;
            if (getItemViewType(index) == LOADING_VIEW_TYPE) {
                notifyItemRemoved(index);
            }
        }
        this.loadMoreEnabled = enableLoadMore;
    }

    /**
     * Returns true only when userId is non-empty and ListUtil.isNotEmpty accepts the list. A null
     * or empty id returns false without checking the list.
     */
    public boolean isValidData(String userId, List<?> data) {
        boolean isValid = !TextUtils.isEmpty(userId);
        if (isValid) {
            isValid = ListUtil.isNotEmpty(data);
        }

        return isValid;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the loading row only while load-more is on. For example, 3 items
        // with load-more give a count of 4, and position 3 maps to LOADING_VIEW_TYPE; every other
        // position gets the superclass default type.
        if (loadMoreEnabled && position == getItemCount() - 1) {
            return LOADING_VIEW_TYPE;
        }

        return super.getItemViewType(position);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The loading row has no entry in data, so this must return before data.get, whose index
        // data.size() would be out of range.
        if (getItemViewType(position) == LOADING_VIEW_TYPE) {
            //加载更多
            return;
        }
        E holder = (E) viewHolder;
        T item = data.get(position);
        bindItem(holder, item, position);
    }

    public abstract void bindItem(E holder, T item, int position);

    /**
     * 开启加载更多时增加 1 用于显示正在加载更多
     */
    @Override
    public int getItemCount() {
        // data is a public field and can be replaced, so a null list counts as zero rows.
        if (data == null) {
            return 0;
        }
        return data.size() + (loadMoreEnabled ? 1 : 0);
    }

    public boolean isValidPosition(int position) {
        // Checks against data only, so the loading row's position, equal to data.size(), is not
        // valid.
        return position >= 0 && position < data.size();
    }

    public boolean isLoadMorePosition(int position) {
        return getItemViewType(position) == LOADING_VIEW_TYPE;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Reads the layout manager once at attach time, so it must already be set. The lookup
        // gives the loading row every span and each data row a single span.
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isLoadMorePosition(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Staggered grids have no span lookup, so each attached holder's params are set to full
        // span for the loading row and cleared otherwise. Clearing matters because holders are
        // recycled between positions.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(isLoadMorePosition(holder.getLayoutPosition()));
        }
    }


    public void setData(List<T> list) {
        // Clears first, so a null or empty list leaves the adapter empty. Entries are copied into
        // the adapter's own list.
        this.data.clear();
        if (ListUtil.isNotEmpty(list)) {
            this.data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void appendData(List<T> list) {
        // Inserting at data.size() places new items after the existing ones and ahead of the
        // loading row.
        insertData(data.size(), list);
    }

    public void insertData(int position, List<T> list) {
        if (ListUtil.isNotEmpty(list)) {
            // Refreshes the whole list rather than the inserted range. An empty list sends no
            // notice, and a position outside 0..size throws from List.addAll.
            data.addAll(position, list);
            notifyDataSetChanged();
        }
    }


    public void insertItem(int position, T item) {
        if (item != null) {
            // Null items are ignored; otherwise a single insert notice is sent for that position.
            data.add(position, item);
            notifyItemInserted(position);
        }
    }

    public void updateData(List<T> users, boolean needMerge) {
        // needMerge appends to the current items; otherwise the items are replaced.
        if (needMerge) {
            appendData(users);
        } else {
            setData(users);
        }
    }

    public void removeItem(int position) {
        if (isValidPosition(position)) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public boolean moveItem(int m, int n) {
        return moveListItem(this, data, m, n);
    }

    /**
     * Moves the element at m to n by swapping neighbours step by step. For example, m=1 and n=4
     * swap 1-2, 2-3 and 3-4, so the item ends at 4 and the others shift down one; the reverse
     * happens when m>n. Returns false with no change if either index is invalid or both are equal.
     */
    public static boolean moveListItem(RecyclerView.Adapter adapter, List list, int m, int n) {
        if (!ListUtil.isValidIndex(list, m) || !ListUtil.isValidIndex(list, n)) {
            return false;
        }
        if (m == n) {
            return false;
        }
        if (m < n) {
            for (int i = m; i < n; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = m; i > n; i--) {
                Collections.swap(list, i, i - 1);
            }
        }

        // A single move notice describes the relocated element; RecyclerView shifts the rows
        // between m and n accordingly.
        adapter.notifyItemMoved(m, n);

        return true;
    }

    public void refreshItem(int position) {
        if (isValidPosition(position)) {
            notifyItemChanged(position);
        }
    }

    public int getDataPosition(E holder) {
        // Converts a layout position into a data index by removing header rows; a null holder
        // yields 0. For example, layout position 5 with 2 headers gives index 3.
        return holder == null ? 0 : holder.getLayoutPosition() - getHeaderCount();
    }

    public T getItem(int position) {
        // Returns null outside the data range, including at the loading row, so callers can test
        // for null.
        if (isValidPosition(position)) {
            return data.get(position);
        }
        return null;
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Same as setOnItemClickListener.
     */
    public void setItemClick(OnItemClickListener itemClickListener) {
        setOnItemClickListener(itemClickListener);
    }

    public void setOnItemChildClickListener(OnItemChildClickListener itemChildClickListener) {
        this.itemChildClickListener = itemChildClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }


    /**
     * A holder for the loading row with no fields, since onBindViewHolder never binds it.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
