/*
 * Base for adapters whose rows are headers that open and close a nested content area, with an
 * arrow turned 180 degrees while open. A tap on a header runs bindToggleClick. That method asks
 * canExpand, may close the row opened before, flips this row through setExpanded and notifies an
 * OnExpandListener. Open state per data position lives in expandedStates and is reapplied in
 * bindExpandable, so recycled holders match their rows. Subclasses fill rows in the abstract
 * bindItem and can change behavior through shouldAnimate, allowMultiExpand and canExpand.
 */
package com.melleno.android.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseSimpleViewHolder;
import com.melleno.android.exam.view.ExpandableLinearLayout;

public abstract class ExpandableAdapter<T> extends BaseRecyclerAdapter {

    /**
     * Finds every view of item_exam_expandable once. The lock starts GONE, the arrow starts as the
     * downward triangle, and the title is cut in the middle so both ends of a long title stay
     * visible.
     */
    static class ExpandableViewHolder extends BaseSimpleViewHolder {
        public TextView countText;
        public ImageView arrowIcon;
        public ImageView lockIcon;
        public TextView titleText;
        public View divider;
        public View rootView2;
        public ExpandableLinearLayout expandableLayout;
        public LinearLayout contentLayout;

        public ExpandableViewHolder(View rootView) {
            super(rootView);
        }



        @Override
        public void initViews(View rootView) {
            lockIcon = findView(R.id.item_exam_chapter_lock);
            lockIcon.setVisibility(View.GONE);
            countText = findView(R.id.item_exam_chapter_tv_right);
            arrowIcon = findView(R.id.item_exam_chapter_iv_right);
            titleText = findView(R.id.item_exam_chapter_tv_content);
            divider = findView(R.id.item_exam_chapter_line);
            rootView2 = findView(R.id.item_exam_chapter_rootView);
            expandableLayout = findView(R.id.item_exam_expandable_layout);
            contentLayout = findView(R.id.item_exam_expandable_ll_content);

            arrowIcon.setImageResource(R.mipmap.ic_triangle_down_bold);
            titleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);


        }



    }


    /**
     * Holder of the row opened most recently in single-open mode, used to close that row when
     * another opens.
     */
    protected ExpandableViewHolder lastExpandedHolder;
    protected OnExpandListener expandListener;
    /**
     * Open state keyed by data position; a missing key reads as false, meaning closed.
     */
    protected SparseBooleanArray expandedStates = new SparseBooleanArray();
    /**
     * -1 means no row has been recorded yet in single-open mode.
     */
    protected int expandedPosition = -1;

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        // Unchecked cast: the adapter's items must be of type T.
        bindExpandable((ExpandableViewHolder) holder, (T) item, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        bindToggleClick((ExpandableViewHolder) holder);
    }

    public ExpandableAdapter(Context context) {
        super(context);
    }


    public void bindToggleClick(final ExpandableViewHolder holder) {
        holder.rootView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = getDataPosition(holder);
                if (canExpand(position)) {
                    // only one group may stay open: collapse the one opened before
                    if (!allowMultiExpand()){
                        // Example: row 0 is open and the user taps row 2. expandedPosition is 0,
                        // which differs from 2, the holder is set and state 0 is true, so row 0
                        // closes before row 2 opens. A second tap on row 0 itself skips this step.
                        if ((expandedPosition != -1 && expandedPosition != position) && (lastExpandedHolder != null && expandedStates.get(expandedPosition))){

                            setExpanded(false,lastExpandedHolder, expandedPosition);
                        }
                        // Recorded even when this tap closes the row; a later tap elsewhere then
                        // finds its state false and skips the close.
                        expandedPosition = position;
                        lastExpandedHolder = holder;
                    }


                    // The direction follows the layout's current state, not expandedStates.
                    if (holder.expandableLayout.isExpanded()){
                        setExpanded(false, holder, position);
                    }else {
                        setExpanded(true, holder, position);
                    }
                    // true reports a row that was allowed to toggle; the else branch reports a tap
                    // refused by canExpand.
                    if (expandListener != null)
                        expandListener.onExpandChange(true, position);
                } else {
                    if (expandListener != null)
                        expandListener.onExpandChange(false, position);
                }
            }
        });
    }

    public void bindExpandable(ExpandableViewHolder holder, T dataSource, int position) {
        bindItem(holder,dataSource,position);
        // Reapplies the stored state and sets the arrow angle directly, so a recycled holder does
        // not keep another row's state; positions never toggled read as closed.
        holder.expandableLayout.setExpanded(expandedStates.get(position));
        holder.arrowIcon.setRotation(expandedStates.get(position) ? 180f : 0f);
    }

    public void clearExpanded() {
        // Only the per-position map is emptied and nothing is redrawn; rows show as closed on
        // their next bind.
        expandedStates.clear();
    }

    protected void setExpanded(boolean expanded, ExpandableViewHolder vh, int position) {
        if (expanded) {
            // The arrow always animates for 300 ms; only the content area follows shouldAnimate.
            createRotation(vh.arrowIcon, 0f, 180f).start();
            vh.expandableLayout.expand(shouldAnimate());
        } else {
            createRotation(vh.arrowIcon, 180f, 0f).start();
            vh.expandableLayout.collapse(shouldAnimate());
        }
        // Saved after the views change; bindExpandable reads it back for this position.
        expandedStates.put(position, expanded);
    }

    public ObjectAnimator createRotation(View target, float from, float to) {
        // The "rotation" property is driven through the view's rotation setter, in degrees.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(target, "rotation", from, to);
        rotation.setDuration(300);
        rotation.setInterpolator(new LinearInterpolator());
        return rotation;
    }

    /**
     * Despite the name, this sets the expand listener, not the base item click listener.
     */
    public void setOnItemClickListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    public abstract void bindItem(ExpandableViewHolder holder, T item, int position);

    public boolean shouldAnimate(){
        // Hook: when false, the content opens and closes without animation.
        return true;
    }

    public boolean allowMultiExpand(){
        // Hook: when true, opening a row leaves others open and the single-open bookkeeping is
        // skipped.
        return false;
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_exam_expandable;
    }

    public boolean canExpand(int position) {
        // Hook: returning false blocks toggling for that position; the listener then receives
        // false.
        return true;
    }



    public static interface OnExpandListener {
        /**
         * canExpand is the canExpand result for the tapped position.
         */
        public void onExpandChange(boolean canExpand, int position);
    }
}
