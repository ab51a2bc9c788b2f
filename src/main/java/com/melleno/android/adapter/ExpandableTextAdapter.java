/*
 * Expandable menu of MenuNode entries: each header shows a name and opens to a list of indented
 * child names. Tapping a child goes straight to openSection, which opens the drug item list for
 * that child with the adapter's source type. Headers toggle through ExpandableAdapter without
 * animation, and the count text and right-hand child text are hidden.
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
import com.melleno.android.bean.MenuNode;
import com.melleno.android.utils.ActivityNavigator;

public class ExpandableTextAdapter extends ExpandableAdapter<MenuNode>{


    /**
     * Passed to ActivityNavigator when a section opens; 0 until setSourceType is called.
     */
    private int sourceType;

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return newHolder(itemView,viewType);
    }

    public ExpandableTextAdapter(Context context) {
        super(context);
    }
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public ExpandableViewHolder newHolder(View itemView, int viewType){
        return new ExpandableTextViewHolder(itemView);
    }

    public void bindItem(ExpandableViewHolder holder, MenuNode item, int position){
        ((ExpandableTextViewHolder) holder).bind(item);
    }

    public void openSection(Context context,MenuNode subMenu) {
        if (subMenu != null) {
            // The id is turned into a string by concatenation; a null node opens nothing.
            ActivityNavigator.openDrugItemListDefault(context, subMenu.id + "", subMenu.name,sourceType);
        }
    }

    class ExpandableTextViewHolder extends ExpandableViewHolder {

        private LayoutInflater inflater;

        public ExpandableTextViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            super.initViews(rootView);
            inflater = LayoutInflater.from(rootView.getContext());
            // GONE so the header shows only the name and the arrow.
            countText.setVisibility(View.GONE);
        }

        public void bind(MenuNode dataSource){
            titleText.setText(dataSource.name);
            // Cleared before rebuilding so a recycled holder does not keep an earlier menu's
            // children.
            contentLayout.removeAllViews();
            if (ListUtil.isNotEmpty(dataSource.children)) {
                for (int j = 0; j < dataSource.children.size(); j++) {
                    View childView = createChildView(dataSource.children.get(j));
                    contentLayout.addView(childView);
                }
            }
        }

        private View createChildView(final MenuNode subMenu){
            View linearLayout = inflater.inflate(R.layout.item_text_left_right, (ViewGroup) itemView,false);
            TextView tvLeft = linearLayout.findViewById(R.id.item_text_left_right_tv_left);
            // Two tab characters indent the child name under its header.
            tvLeft.setText("\t\t"+subMenu.name);
            TextView tvRight = linearLayout.findViewById(R.id.item_text_left_right_tv_right);
            tvRight.setVisibility(View.GONE);
            // The node rides on the view's tag, and the click handler reads it back from the
            // clicked view.
            linearLayout.setTag(subMenu);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuNode tag = (MenuNode) view.getTag();
                    openSection(view.getContext(),tag);
                }
            });
            return linearLayout;
        }
    }

    @Override
    public boolean shouldAnimate() {
        return false;
    }
}
