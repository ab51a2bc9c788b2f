/*
 * Shows a list of category tags that can be reordered by dragging and switched into an edit mode.
 * A long press passes the holder to the drag listener. In edit mode a tap removes the tag and
 * passes its bean to the selection listener; otherwise a tap reports only the tag's position.
 * addTag, removeTag and any long press that reaches the drag listener set the shared changed flag,
 * which callers read with isChanged and reset with setChanged; moves through onItemMove do not set
 * it.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melleno.android.R;
import com.melleno.android.adapter.base.TagViewHolder;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.drag.HolderActionListener;
import com.melleno.android.drag.ItemMoveListener;
import com.melleno.android.listener.CategoryListener;
import com.melleno.android.utils.ToastUtils;

public class ChannelTagAdapter extends BaseRecyclerAdapter implements
        ItemMoveListener {

    /**
     * Read at bind time to show or hide the delete marker, and at click time to choose between
     * removing and selecting; setEditable rebinds every row so the markers match the new mode.
     */
    private boolean editable = false;
    /**
     * Set true by addTag, removeTag and any long press that reaches the drag listener; only
     * setChanged sets it back to false.
     */
    private boolean changed = false;
    private final HolderActionListener longPressListener;
    private CategoryListener tagSelectListener;

    public ChannelTagAdapter(Context context,
                             HolderActionListener longPressListener,
                             CategoryListener tagSelectListener) {
        super(context);
        this.longPressListener = longPressListener;
        this.tagSelectListener = tagSelectListener;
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

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    /**
     * Appends at the end, so the inserted position equals the old size: with 4 tags the new one
     * lands at index 4. A null bean is ignored and leaves changed as it was.
     */
    public void addTag(CategorySubBean tagBean) {
        if (tagBean != null) {
            changed = true;
            int position = data.size();
            data.add(position, tagBean);
            notifyItemInserted(position);
        }
    }

    /**
     * Positions outside 0..size-1, including negative ones, are ignored and do not mark the list
     * changed.
     */
    public void removeTag(int position) {
        if (position >= 0 && position < data.size()) {
            changed = true;
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public TagViewHolder createItemHolder(View view, int viewType) {
        return new TagViewHolder(view);
    }

    public void setOnItemChildClickListener(final TagViewHolder holder) {
        holder.itemView
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // changed is set as soon as a drag starts, even if the item ends up where
                        // it began. Returning true consumes the long press, so the normal click
                        // handler does not also fire.
                        if (longPressListener != null) {
                            changed = true;
                            longPressListener.onHolderSelected(holder);
                            ToastUtils.vibrate(v.getContext());
                        }
                        return true;
                    }
                });

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tagSelectListener != null) {
                    if (editable) {
                        // in edit mode a click removes the tag and hands it back
                        int position = getDataPosition(holder);
                        removeTag(position);
                        // The bean is taken from the clicked view's tag rather than from data, so
                        // it is still available after removeTag has taken it out of the list.
                        CategorySubBean t = (CategorySubBean) v.getTag();
                        tagSelectListener.onSubCategorySelected(t);
                    } else {
                        // Outside edit mode only the adapter position is reported and the list is
                        // left untouched.
                        tagSelectListener.onCategorySelected(getDataPosition(holder));
                    }
                }
            }
        });
    }

    public void bindItem(TagViewHolder holder, CategorySubBean t,
                         int position) {
        holder.bindData(t, position);
        // INVISIBLE rather than GONE keeps the marker's space, so a tag keeps the same size in
        // both modes.
        holder.deleteView.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Every move is accepted; moveItem reorders the data, but changed is not set here.
        moveItem(fromPosition, toPosition);
        return true;
    }

    /**
     * No tag is locked, so any tag can be dragged.
     */
    @Override
    public boolean isItemLocked(RecyclerView.ViewHolder holder) {
        return false;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_channel_tag;
    }

    /**
     * Selection and swipe callbacks have no effect on this list.
     */
    @Override
    public void onItemSelected(int position) {
    }

    @Override
    public void onItemSwiped(int position) {
    }
}
