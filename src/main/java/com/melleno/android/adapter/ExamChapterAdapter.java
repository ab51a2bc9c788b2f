/*
 * Lists the chapter and specialty nodes of an exam, one TreeNodeBean per row, showing only the
 * node's analysis text. A tap anywhere on a row goes to the base adapter's itemClickListener,
 * along with the tapped view and the row's data position.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.TreeNodeBean;

/**
 * 考试对应的章节专业列表
 */
public class ExamChapterAdapter extends BaseRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return createHolder(view,viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        bindItem((ExamChapterViewHolder)viewHolder, (TreeNodeBean) item,position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder viewHolder) {
        setClickListeners((ExamChapterViewHolder) viewHolder);
    }

    public ExamChapterAdapter(Context context) {
        super(context);
    }

    public ExamChapterViewHolder createHolder(View itemView, int viewType) {
        return new ExamChapterViewHolder(itemView);
    }

    public void setClickListeners(final ExamChapterViewHolder holder) {
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, taps are ignored. The position is read
                // when the tap happens.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getDataPosition(holder));
                }
            }
        });
    }

    public void bindItem(ExamChapterViewHolder holder, TreeNodeBean treeNodeBean, int position) {
        holder.bindData(treeNodeBean, position);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_exam_chapter;
    }

    class ExamChapterViewHolder extends BaseViewHolder<TreeNodeBean> {
        /**
         * The only view bound per row.
         */
        public TextView chapterView;

        public ExamChapterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View v) {
            chapterView = findView(R.id.item_exam_chapter_tv_content);
        }

        @Override
        public void bindData(TreeNodeBean examBean, int position) {
            // Only the analysis field is shown; the node's other fields don't reach this row.
            chapterView.setText(examBean.analysis);
        }
    }
}
