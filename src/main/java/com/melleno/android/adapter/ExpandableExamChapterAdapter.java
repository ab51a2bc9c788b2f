/*
 * Expandable list of TreeNodeBean chapters: each header shows a title and a count, and opening it
 * shows one line per child. Each child line reports taps to an ItemSelectListener. Headers use the
 * open/close handling of ExpandableAdapter, and child rows are rebuilt from the item on every
 * bind.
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
import com.melleno.android.listener.ItemSelectListener;
import com.melleno.android.utils.TextFormatUtil;

public class ExpandableExamChapterAdapter extends ExpandableAdapter<TreeNodeBean> {

    /**
     * Receives child-line taps; it is separate from the base adapter's listeners.
     */
    private ItemSelectListener clickListener;


    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return newHolder(itemView,viewType);
    }

    public ExpandableExamChapterAdapter(Context context) {
        super(context);
    }

    class ExpandableExamChapterViewHolder extends ExpandableViewHolder {

        private LayoutInflater inflater;

        public ExpandableExamChapterViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            super.initViews(rootView);
            // The inflater is created once per holder and reused for every child line.
            inflater = LayoutInflater.from(rootView.getContext());
            countText.setVisibility(View.VISIBLE);
        }

        public void bind(final TreeNodeBean dataSource){
            titleText.setText(dataSource.analysis);
            countText.setText(TextFormatUtil.formatCount(dataSource.type));
            // Children are rebuilt on every bind; without removeAllViews a recycled holder would
            // keep the previous group's lines.
            contentLayout.removeAllViews();
            if (ListUtil.isNotEmpty(dataSource.children)) {
                for (int j = 0; j < dataSource.children.size(); j++) {
                    final TreeNodeBean child = dataSource.children.get(j);
                    View childView = createChildView(child);
                    // Final copy of the loop index so the anonymous listener can capture it.
                    final int i = j;
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener!=null){
                                // Reports the child, the group holder's layout position and the
                                // child index; with three children, tapping the third gives index
                                // 2.
                                clickListener.onItemSelected(child, getLayoutPosition(),i);
                            }
                        }
                    });
                    contentLayout.addView(childView);
                }
            }
        }

        private View createChildView(TreeNodeBean child){
            // Inflated against itemView with attachToRoot false, so it gets layout params from
            // that parent but is attached later by addView.
            View linearLayout = inflater.inflate(R.layout.item_text_left_right_light, (ViewGroup) itemView,false);
            TextView tvLeft = linearLayout.findViewById(R.id.item_text_left_right_tv_left);
            tvLeft.setText(child.analysis);
            TextView tvRight = linearLayout.findViewById(R.id.item_text_left_right_tv_right);
            tvRight.setText(TextFormatUtil.formatCount(child.type));
            return linearLayout;
        }
    }



    public ExpandableViewHolder newHolder(View itemView, int viewType){
        return new ExpandableExamChapterViewHolder(itemView);
    }

    /**
     * The cast requires holders created by newHolder here.
     */
    public void bindItem(ExpandableViewHolder holder, TreeNodeBean item, int position){
        ((ExpandableExamChapterViewHolder) holder).bind(item);
    }

    public void setClickListener(ItemSelectListener clickListener) {
        this.clickListener = clickListener;
    }
}
