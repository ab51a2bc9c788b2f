/*
 * Expandable list of TreeNodeBean nodes showing statistics. Each header shows a joined title and
 * one figure, and opening it shows one line per child. The statistics type given to the
 * constructor is copied into each holder by newHolder. setStatText uses that type to pick score,
 * right count or wrong count for headers and children alike. Child-line taps go to an
 * ItemSelectListener; header toggling comes from ExpandableAdapter.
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

public class ExpandableExamStatAdapter extends ExpandableAdapter<TreeNodeBean> {

    private ItemSelectListener clickListener;
    /**
     * Selects which figure is shown; read only by newHolder.
     */
    private int statType;

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return newHolder(itemView,viewType);
    }

    public ExpandableExamStatAdapter(Context context,int statType) {
        super(context);
        this.statType = statType;
    }

    class ExpandableExamStatViewHolder extends ExpandableViewHolder {

        private LayoutInflater inflater;
        /**
         * Per-holder copy set right after construction; setStatText reads it.
         */
        private int statType;

        public ExpandableExamStatViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            super.initViews(rootView);
            inflater = LayoutInflater.from(rootView.getContext());
            countText.setVisibility(View.VISIBLE);
        }

        public void setStatType(int statType) {
            this.statType = statType;
        }

        public void bind(final TreeNodeBean dataSource){
            // The header joins title and analysis via TextFormatUtil.joinTitleAndDetail.
            String titleStr = TextFormatUtil.joinTitleAndDetail(dataSource.title, dataSource.analysis);
            titleText.setText(titleStr);
            setStatText(countText,dataSource);
            // Cleared before rebuilding so a recycled holder does not keep an earlier group's
            // child lines.
            contentLayout.removeAllViews();
            if (ListUtil.isNotEmpty(dataSource.children)) {
                for (int j = 0; j < dataSource.children.size(); j++) {
                    final TreeNodeBean child = dataSource.children.get(j);
                    View childView = createChildView(child);
                    final int i = j;
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener!=null){
                                // Reports the child, the group holder's layout position and the
                                // child's index within the group.
                                clickListener.onItemSelected(child, getLayoutPosition(),i);
                            }
                        }
                    });
                    contentLayout.addView(childView);
                }
            }
        }

        // shows the figure that belongs to the current statistics type
        private void setStatText(TextView tvRight,TreeNodeBean dataSource) {
            // 3 shows score, 4 shows rightCount and 5 shows wrongCount. For example, type 4 with
            // rightCount 7 sets "7". Any other value leaves the text as it was.
            switch (statType) {
                case 3:
                    tvRight.setText(""+dataSource.score);
                    break;
                case 4:
                    tvRight.setText(""+dataSource.rightCount);
                    break;
                case 5:
                    tvRight.setText(""+dataSource.wrongCount);
                    break;

            }
        }

        private View createChildView(TreeNodeBean child){
            View linearLayout = inflater.inflate(R.layout.item_text_left_right_light, (ViewGroup) itemView,false);
            TextView tvLeft = linearLayout.findViewById(R.id.item_text_left_right_tv_left);
            // Child lines join title and analysis via TextFormatUtil.joinNameAndDetail, unlike the
            // header's join.
            String joinName = TextFormatUtil.joinNameAndDetail(child.title, child.analysis);
            tvLeft.setText(joinName);
            TextView tvRight = linearLayout.findViewById(R.id.item_text_left_right_tv_right);
            setStatText(tvRight,child);
            return linearLayout;
        }
    }



    public ExpandableViewHolder newHolder(View itemView, int viewType){
        ExpandableExamStatViewHolder holder = new ExpandableExamStatViewHolder(itemView);
        // Must run before the holder binds; otherwise setStatText sees a statType of 0 and writes
        // nothing.
        holder.setStatType(statType);
        return holder;
    }

    public void setClickListener(ItemSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The cast requires holders created by newHolder here.
     */
    public void bindItem(ExpandableViewHolder holder, TreeNodeBean item, int position){
        ((ExpandableExamStatViewHolder) holder).bind(item);
    }
}
