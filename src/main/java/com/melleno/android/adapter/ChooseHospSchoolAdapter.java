/*
 * Shows TabItem rows, each with a name text, a divider line and a right icon. Row taps go to the
 * base adapter's itemClickListener with the holder's current data position. The right icon's
 * visibility comes from the showRightIcon flag.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.TabItem;
import com.melleno.android.view.MyLineView;

public class ChooseHospSchoolAdapter extends BaseRecyclerAdapter<TabItem, ChooseHospSchoolAdapter.ChooseHospSchoolHolder> {

    /**
     * Read in initListeners, not in bindItem, so a change only shows on holders that go through
     * initListeners after it.
     */
    private boolean showRightIcon;

    public ChooseHospSchoolAdapter(Context context) {
        super(context);
    }

    public void setShowRightIcon(boolean showRightIcon) {
        this.showRightIcon = showRightIcon;
    }

    @Override
    public ChooseHospSchoolHolder createViewHolder(View itemView, int viewType) {
        return new ChooseHospSchoolHolder(itemView);
    }

    @Override
    public void initListeners(final ChooseHospSchoolHolder holder) {
        holder.setRightVisible(showRightIcon);
        // The position is looked up at click time rather than captured, so it stays right after
        // the holder is rebound to another row.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getDataPosition(holder));
                }
            }
        });
    }

    @Override
    public void bindItem(ChooseHospSchoolHolder holder, TabItem item, int position) {
        holder.bindData(item, position);
    }

    class ChooseHospSchoolHolder extends BaseViewHolder<TabItem> {
        public TextView name;
        public ImageView rightIcon;
        public MyLineView line;

        private boolean rightVisible;

        public ChooseHospSchoolHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View rootView) {
            name = findView(R.id.item_choose_hosp_school_name);
            // Starts empty so a freshly inflated row shows no text before bindData runs.
            name.setText("");
            line = findView(R.id.item_choose_hosp_school_line);
               rightIcon = findView(R.id.item_choose_hosp_school_right);
        }

        @Override
        public void bindData(TabItem data, int position) {
            // The text comes from the item's iconUrl field.
            name.setText(data.iconUrl);
        }

        public void setRightVisible(boolean rightVisible) {
            this.rightVisible = rightVisible;
            // GONE also frees the icon's space, so a hidden icon takes no room in the row.
            rightIcon.setVisibility(this.rightVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_choose_hosp_school;
    }
}
