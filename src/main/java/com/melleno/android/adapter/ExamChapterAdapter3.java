/*
 * Binds an expandable list of chapters; each TreeNodeBean gets one holder. The holder's header
 * shows the chapter title and a formatted count, and its content area holds one inflated row per
 * child node. Each child row shows its own title, a progress bar fed by the node's type and
 * difficulty, and a locked state taken from ExamStatusChecks. Tapping a row either shows a toast,
 * when the node's type is 0, or passes the node to the ItemSelectListener set through
 * setClickListener.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.bean.TreeNodeBean;
import com.melleno.android.exam.ExamStatusChecks;
import com.melleno.android.listener.ItemSelectListener;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.PracticeProgressLayout;

public class ExamChapterAdapter3 extends ExpandableAdapter<TreeNodeBean> {

    /**
     * Every child row reads this at tap time. While it is null, taps on child rows do nothing, not
     * even the empty-chapter toast.
     */
    private ItemSelectListener clickListener;

    public ExamChapterAdapter3(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return createItemHolder(itemView, viewType);
    }

    @Override
    public void bindExpandable(ExpandableViewHolder holder, TreeNodeBean itemData, int position) {
        bindItem(holder, (TreeNodeBean) itemData, position);
    }

    public ExpandableViewHolder createItemHolder(View itemView, int viewType) {
        return new ExamChapterHolder(itemView);
    }

    public void bindItem(ExpandableViewHolder holder, TreeNodeBean bean, int position) {
        ExamChapterHolder chapterHolder = (ExamChapterHolder) holder;
        chapterHolder.bindChapter(bean);
    }

    /**
     * Drops the rows and their open states before a reload.
     */
    public void clear() {
        clearExpanded();
        setData(null);
    }

    public void setClickListener(ItemSelectListener listener) {
        this.clickListener = listener;
    }

    class ExamChapterHolder extends ExpandableViewHolder {

        private LayoutInflater inflater;

        public ExamChapterHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            super.initViews(rootView);
            // createChapterRow uses the inflater kept here, so child rows can only be built after
            // initViews has run. super.initViews is called first, before lockIcon is touched.
            inflater = LayoutInflater.from(rootView.getContext());
            lockIcon.setVisibility(View.GONE);
        }

        public void bindChapter(TreeNodeBean chapter) {
            if (chapter == null) return;

            titleText.setText(getChapterTitle(chapter));
            countText.setText(TextFormatUtil.formatCount(chapter.type));

            // Holders are reused across chapters, so the old child rows are removed before this
            // chapter's rows are added. Without this, rows from an earlier chapter would stay
            // below the new ones.
            contentLayout.removeAllViews();
            if (ListUtil.isNotEmpty(chapter.children)) {
                for (int i = 0; i < chapter.children.size(); i++) {
                    TreeNodeBean bean = chapter.children.get(i);
                    View rowView = createChapterRow(bean, i);
                    contentLayout.addView(rowView);
                }
            }
        }

        private String getChapterTitle(TreeNodeBean chapter) {
            if (chapter != null) {
                return TextFormatUtil.joinTitleAndDetail(chapter.title, chapter.analysis);
            }
            return "";
        }

        private View createChapterRow(TreeNodeBean bean, final int position) {
            // Inflated against itemView so the row gets layout params, but not attached here;
            // bindChapter adds it to contentLayout. The cast requires itemView to be a ViewGroup.
            View rowView = inflater.inflate(R.layout.item_exam_chapter_progress, (ViewGroup) itemView, false);
            TextView titleText = rowView.findViewById(R.id.item_exam_chapter_tv_content);
            titleText.setText(TextFormatUtil.joinNameAndDetail(bean.title, bean.analysis));
            PracticeProgressLayout progressLayout = rowView.findViewById(R.id.item_exam_chapter_progress_rootView);
            progressLayout.setProgress(bean.type, bean.difficulty);
            progressLayout.setLocked(ExamStatusChecks.needsRemoteFetch(bean.answered, bean.answerIndexes));

            final TreeNodeBean finalNode = bean;
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // A node of type 0 only gets a toast saying the chapter has no questions
                        // yet, and the listener is not called.
                        if (finalNode.type == 0) {
                            ToastUtils.showToast(itemView.getContext(), "该章节下暂无试题");
                        } else {
                            // Passes the chapter holder's layout position and the child's index
                            // within the chapter. For example, the third row under the fifth
                            // chapter gives 4 and 2, counting from 0.
                            clickListener.onItemSelected(finalNode, getLayoutPosition(), position);
                        }
                    }
                }
            });
            return rowView;
        }
    }
}
