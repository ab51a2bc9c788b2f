/*
 * Lists notes by their creation time, coloring an entry with the app's common color when it is
 * favorited and black otherwise. Both colors are resolved once in the adapter's constructor and
 * handed to each holder as it is created, so binding only chooses between them. A row click
 * reports the data index to the base item click listener.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.utils.ColorUtils;

public class GroupManagerAdapter extends BaseRecyclerAdapter<NoteDetail, GroupManagerAdapter.GroupManagerViewHolder> {

    private int normalColor;
    private int selectedColor;

    public GroupManagerAdapter(Context context) {
        super(context);
        // Resolved once here so holders created later all share the same two values.
        selectedColor = ColorUtils.getCommonColor(context);
        normalColor = ContextCompat.getColor(context, R.color.black);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_group_manager;
    }

    @Override
    public GroupManagerViewHolder createViewHolder(View view, int viewType) {
        GroupManagerViewHolder holder = newViewHolder(view, viewType);
        return holder;
    }

    public GroupManagerViewHolder newViewHolder(View view, int viewType) {
        return new GroupManagerViewHolder(view);
    }

    @Override
    public void initListeners(final GroupManagerViewHolder holder) {
        initClickListener(holder);
    }

    public void initClickListener(final GroupManagerViewHolder holder) {
        // The colors must be in place before the first bind. They are set here during holder
        // creation, which happens before any binding.
        holder.setColors(normalColor, selectedColor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, getDataPosition(holder));
                }
            }
        });
    }

    @Override
    public void bindItem(GroupManagerViewHolder holder, NoteDetail notePoDto, int position) {
        bindGroupManager(holder, notePoDto, position);
    }

    public void bindGroupManager(GroupManagerViewHolder holder, NoteDetail notePoDto, int position) {
        holder.bindData(notePoDto, position);
    }

    static class GroupManagerViewHolder extends BaseViewHolder<NoteDetail> {
        public TextView nameView;
        /**
         * Both are 0 until setColors is called.
         */
        private int normalColor;
        private int selectedColor;

        public GroupManagerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View itemView) {
            nameView = findView(R.id.item_group_manager_tv_name);
        }

        @Override
        public void bindData(NoteDetail notePoDto, int i) {
            // The creation time is the text shown, and favorited picks the color. Setting the
            // color on every bind replaces a recycled holder's previous color.
            nameView.setText(notePoDto.createTime);
            nameView.setTextColor(notePoDto.favorited ? selectedColor : normalColor);
        }

        public void setColors(int normalColor, int selectedColor) {
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
        }
    }
}
