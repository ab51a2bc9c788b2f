/*
 * Shows a list of OrgInfoBean notes, each with a title, an HTML-rendered content body and two
 * actions. The See and Delete views get their click handlers once per holder via initListeners.
 * Each handler looks up the row's item when tapped and hands it to the OnExamNoteActionListener
 * set through setListener.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.OrgInfoBean;

public class ExamNoteAdapter extends BaseRecyclerAdapter {

    private OnExamNoteActionListener listener;

    public ExamNoteAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_exam_note_list;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return createItemHolder(itemView, viewType);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        // Only the holder is given here, not the data, so the listeners bound below must read
        // their item at tap time.
        bindClickListeners((ExamNoteHolder) holder);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object itemData, int position) {
        bindItem((ExamNoteHolder) holder, (OrgInfoBean) itemData, position);
    }

    public ExamNoteHolder createItemHolder(View itemView, int viewType) {
        return new ExamNoteHolder(itemView);
    }

    /**
     * Each handler resolves the position with getDataPosition at tap time instead of capturing it,
     * so it stays right after the holder is rebound to another item. A null item from getItem is
     * ignored.
     */
    public void bindClickListeners(final ExamNoteHolder holder) {
        holder.seeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int position = getDataPosition(holder);
                    OrgInfoBean bean = (OrgInfoBean) getItem(position);
                    if (bean != null) {
                        // The note's content goes in the second argument, the slot the interface
                        // names questionIndexes.
                        listener.onSeeClick(bean.ltime, bean.content);
                    }
                }
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int position = getDataPosition(holder);
                    OrgInfoBean bean = (OrgInfoBean) getItem(position);
                    if (bean != null) {
                        // Sends the note's id together with the same data position used to look up
                        // the bean.
                        listener.onDeleteClick(bean.id, position);
                    }
                }
            }
        });
    }

    public void bindItem(ExamNoteHolder holder, OrgInfoBean bean, int position) {
        holder.bindData(bean, position);
    }

    public void setListener(OnExamNoteActionListener listener) {
        this.listener = listener;
    }

    class ExamNoteHolder extends BaseViewHolder<OrgInfoBean> {

        public TextView contentView;
        public TextView titleView;
        public TextView deleteView;
        public TextView seeView;

        public ExamNoteHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            titleView = findView(R.id.item_exam_note_list_tv_title);
            contentView = findView(R.id.item_exam_note_list_tv_content);
            deleteView = findView(R.id.item_exam_note_list_tv_delete);
            seeView = findView(R.id.item_exam_note_list_tv_see);
        }

        @Override
        public void bindData(OrgInfoBean bean, int position) {
            titleView.setText(bean.title);
            // Html.fromHtml turns the stored markup into styled text; the position argument is not
            // used.
            contentView.setText(Html.fromHtml(bean.content));
        }
    }

    /**
     * Row action callbacks; they are only invoked while a listener is set.
     */
    public interface OnExamNoteActionListener {

        void onSeeClick(String ltime, String questionIndexes);

        void onDeleteClick(String useConfigId, int position);
    }
}
