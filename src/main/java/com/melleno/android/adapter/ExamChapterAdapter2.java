/*
 * Lists TreeNodeBean chapters, each with a title and a right-hand count that may carry a lock
 * icon, and reports row taps to the base adapter's item click listener. The base class calls the
 * overridden hooks, which forward to newHolder, bindClickListener and the typed bindItem. Whether
 * the lock shows is decided per item on every bind.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.TreeNodeBean;
import com.melleno.android.exam.ExamStatusChecks;
import com.melleno.android.utils.TextFormatUtil;

public class ExamChapterAdapter2 extends BaseRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return newHolder(itemView,viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((ExamChapterViewHolder) holder, (TreeNodeBean) item, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        bindClickListener((ExamChapterViewHolder) holder);
    }

    static class ExamChapterViewHolder extends BaseViewHolder<TreeNodeBean>{
        public TextView title;
        public TextView rightText;
        /**
         * Loaded once per holder in initViews and reused for every row this holder binds.
         */
        private Drawable lockDrawable;

        public ExamChapterViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            title = findView(R.id.item_exam_chapter_tv_content);
            rightText = findView(R.id.item_exam_chapter_tv_right);
            lockDrawable = rootView.getResources().getDrawable(R.mipmap.ic_sub_chapter_lock_new);
        }

        @Override
        public void bindData(TreeNodeBean dataSource,int position) {
            // The title shows the analysis field; the right text shows type formatted by
            // TextFormatUtil.formatCount.
            title.setText(dataSource.analysis);
            rightText.setText(TextFormatUtil.formatCount(dataSource.type));
            // The lock appears when ExamStatusChecks.needsRemoteFetch returns true for the item's
            // answered flag and answer indexes.
            boolean needLock = ExamStatusChecks.needsRemoteFetch(dataSource.answered, dataSource.answerIndexes);
            if (needLock){
                // The drawable goes to the right of the text at its intrinsic size.
                rightText.setCompoundDrawablesWithIntrinsicBounds(null,null, lockDrawable,null);
            }else {
                // All four drawables are cleared so that a recycled holder does not keep the lock
                // from an earlier row.
                rightText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
        }
    }

    public ExamChapterAdapter2(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_exam_chapter;
    }

    public ExamChapterViewHolder newHolder(View itemView, int viewType){
        return new ExamChapterViewHolder(itemView);
    }

    public void bindClickListener(final ExamChapterViewHolder holder){
        // The listener is on itemView, so the whole row reports its data position when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(v,getDataPosition(holder));
                }
            }
        });
    }

    public void bindItem(ExamChapterViewHolder holder,TreeNodeBean dataSource,int position){
        holder.bindData(dataSource,position);
    }

}
