/*
 * Lists groups found by a search; each row has a name, a member count, an optional hospital line
 * and an apply button. Only the button reports taps, to itemClickListener. The caller can then
 * call markApplied, which sets the bean's read flag and refreshes the row so the button reads 已申请.
 * NoteDetail fields carry the row data: createTime is the shown name, type the member count,
 * category the hospital and read the applied state.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.MyMaskImageView;

/**
 * 小组列表
 */
public class SearchGroupAdapter extends BaseRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return createHolder(view,viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        bindItem((SearchGroupViewHolder)viewHolder, (NoteDetail) item,position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder viewHolder) {
        setClickListeners((SearchGroupViewHolder) viewHolder);
    }

    public SearchGroupAdapter(Context context) {
        super(context);
    }

    public SearchGroupViewHolder createHolder(View itemView, int viewType) {
        return new SearchGroupViewHolder(itemView);
    }

    public void setClickListeners(final SearchGroupViewHolder holder) {
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getDataPosition(holder));
                }
            }
        });
    }

    public void bindItem(SearchGroupViewHolder holder, NoteDetail noteDetail, int position) {
        holder.bindData(noteDetail, position);
    }

    /**
     * 标记为已申请
     *
     * @param position 位置
     */
    public void markApplied(int position) {
        // Positions outside the data are ignored.
        if (isValidPosition(position)) {
            ((NoteDetail) getItem(position)).read = true;
            refreshItem(position);
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_search_group;
    }

    public static class SearchGroupViewHolder extends BaseViewHolder<NoteDetail> {
        public TextView actionButton;
        public TextView nameView;
        public TextView memberCountView;
        public TextView hospitalView;
        public MyMaskImageView avatarView;

        public SearchGroupViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View v) {
            actionButton = findView(R.id.item_search_group_tv_btn);
            nameView = findView(R.id.item_search_group_tv_name);
            memberCountView = findView(R.id.item_search_group_tv_group_member);
            hospitalView = findView(R.id.item_search_group_tv_group_hosp_name);
        }

        @Override
        public void bindData(NoteDetail noteDetail, int position) {
            // The group name comes from createTime.
            nameView.setText(noteDetail.createTime);
            // Example: a type of 12 shows 小组成员：12人.
            memberCountView.setText("小组成员：" + noteDetail.type + "人");
            // A null category hides the hospital line; a later bind with a category shows it
            // again.
            if (noteDetail.category != null) {
                hospitalView.setVisibility(View.VISIBLE);
                hospitalView.setText(noteDetail.category.name);
            } else {
                hospitalView.setVisibility(View.GONE);
            }
            // read stands for the applied state here.
            updateApplyButton(itemView.getContext(), noteDetail.read, actionButton);
        }

        /**
         * 根据申请状态更新按钮
         */
        public static void updateApplyButton(Context context, boolean applied, TextView button){
            // Applied shows 已申请 with the flag false; not applied shows 申请加入 with the flag true.
            if (applied) {
                ToastUtils.updateActionButton(context, button, "已申请", false);
            } else {
                ToastUtils.updateActionButton(context, button, "申请加入", true);
            }
        }
    }
}
