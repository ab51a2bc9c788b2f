/*
 * Lists question notes with a credits title, a reply count, a time and an optional reply summary.
 * Tapping a row opens a detail screen for a result. The tapped position is stored in the adapter,
 * and the static applyCommentResult later uses it to drop or update that row from the returned
 * Intent, so a tap must come before the result is applied. showSummary is copied into each holder
 * to decide whether reply text is shown.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.NoteItem;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.view.QACreditsTagView;

public class QAListAdapter extends BaseRecyclerAdapter {

    /**
     * Holds the last tapped data position, written by the click handler. It stays 0 until a row
     * has been tapped.
     */
    private int position;
    private boolean showSummary = true;

    public QAListAdapter(Context context) {
        super(context);
    }


    public static class QAViewHolder extends BaseViewHolder<NoteItem> {


        public QACreditsTagView tagView;
        public TextView contentText;
        public TextView countText;
        public TextView timeText;
        public View dividerView;
        private boolean showContent = true;

        public QAViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View view) {
            tagView = findView(R.id.layout_qa_credits_title_rootView);
            contentText = findView(R.id.item_qa_list_tv_content);
            countText = findView(R.id.item_qa_list_tv_count);
            timeText = findView(R.id.item_qa_list_tv_time);
            dividerView = findView(R.id.item_qa_list_line);
            tagView.setMaxLines(2);
        }

        @Override
        public void bindData(NoteItem item, int position) {
            tagView.setCredits(item.reward, item.title);
            countText.setText(item.replyCountText);
            timeText.setText(item.createTime);
            // When the reply is empty, the text is cleared as well as hidden so that a reused
            // holder cannot show an earlier reply. Otherwise the reply is shown only when
            // showContent allows it.
            if (TextUtils.isEmpty(item.replyContent)) {
                contentText.setVisibility(View.GONE);
                contentText.setText("");
            } else {
                if (showContent) {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(item.replyContent);
                } else {
                    contentText.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Visibility is also applied immediately, so this can be called after the views exist.
         * bindData still hides the text when the reply is empty.
         */
        public void setShowContent(boolean showContent) {
            this.showContent = showContent;
            contentText.setVisibility(this.showContent ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((QAViewHolder) holder, (NoteItem) item, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        bindHolder((QAViewHolder) holder);
    }

    @Override
    public QAViewHolder createViewHolder(View itemView, int viewType) {
        return new QAViewHolder(itemView);
    }

    public void setShowSummary(boolean showSummary) {
        this.showSummary = showSummary;
    }

    public void bindHolder(final QAViewHolder holder) {
        holder.setShowContent(showSummary);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = getDataPosition(holder);
                NoteItem item = (NoteItem) getItem(position);
                if (null != item) {
                    ActivityNavigator.openQADetailForResult(context, item.id, item.checksum, 15);
                }
            }
        });
    }

    public void bindItem(QAViewHolder holder, NoteItem item, int position) {
        holder.bindData(item, position);
    }

    public int getPosition() {
        return position;
    }

    /**
     * A null Intent removes the row at the stored position. Otherwise, and only when the change
     * flag is set, the reply count is read, keeping the old count if the extra is missing. The
     * count is then reformatted and only that row is refreshed. For example, an extra of 7 sets
     * replyCount to 7 and replyCountText to formatAnswerCount(7).
     */
    public static void applyCommentResult(Intent data, QAListAdapter mAdapter) {
        if (null == data) {
            mAdapter.removeItem(mAdapter.getPosition());
            return;
        }
        boolean isChange = data.getBooleanExtra("result_code_qa_comment_change", false);
        if (isChange) {
            NoteItem item = (NoteItem) mAdapter.getItem(mAdapter.getPosition());

            if (null != item) {
                item.replyCount = data.getIntExtra("result_code_qa_comment", item.replyCount);
                item.replyCountText = TextFormatUtil.formatAnswerCount(item.replyCount);
                mAdapter.refreshItem(mAdapter.getPosition());

            }
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_qa_list;
    }

}
