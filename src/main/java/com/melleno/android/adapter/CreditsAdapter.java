/*
 * Shows SelectionState options as tappable text chips and tracks which ones are selected through
 * each item's selected flag. Taps go to the base itemClickListener. selectFirst and clearSelection
 * rewrite the flags across all data and redraw, and getSelected scans for the first flagged item.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.SelectionState;
import com.melleno.android.utils.ColorUtils;

public class CreditsAdapter extends BaseRecyclerAdapter<SelectionState, CreditsAdapter.CreditsHolder> {

    public CreditsAdapter(Context context) {
        super(context);
    }

    @Override
    public CreditsHolder createViewHolder(View itemView, int viewType) {
        return new CreditsHolder(itemView);
    }

    @Override
    public void initListeners(final CreditsHolder holder) {
        holder.creditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time; a tap by itself does not change any
                    // selected flag in this adapter.
                    itemClickListener.onItemClick(v, getDataPosition(holder));
                }
            }
        });
    }

    @Override
    public void bindItem(CreditsHolder holder, SelectionState data, final int position) {
        holder.bindData(data, position);
    }

    static class CreditsHolder extends BaseViewHolder<SelectionState> {
        public TextView creditView;

        public CreditsHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View rootView) {
            creditView = (TextView) rootView;
        }

        @Override
        public void bindData(SelectionState data, int position) {
            // The label is the item's position number followed by a fixed suffix.
            creditView.setText(data.position + " 积分");
            // Both branches set color and background, so a recycled chip never keeps the look of
            // the item it showed before.
            if (data.selected) {
                creditView.setTextColor(ColorUtils.getCommonColor(itemView.getContext()));
                creditView.setBackgroundResource(R.drawable.bg_red_stroke_solid_white_corner_20dp_shape);
            } else {
                creditView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
                creditView.setBackgroundResource(R.drawable.bg_grey_light_solid_corner_20dp_shape);
            }
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_credits;
    }

    public void selectFirst() {
        // On an empty list nothing is selected, yet the view is still redrawn.
        int count = data.size();
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                data.get(i).selected = true;
            } else {
                data.get(i).selected = false;
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        int count = data.size();
        for (int i = 0; i < count; i++) {
            data.get(i).selected = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first flagged item in list order, or null when none is flagged; if several are
     * flagged the later ones are not reported.
     */
    public SelectionState getSelected() {
        int count = data.size();
        for (int i = 0; i < count; i++) {
            SelectionState temp = data.get(i);
            if (temp.selected) {
                return temp;
            }
        }
        return null;
    }
}
