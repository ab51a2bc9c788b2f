/*
 * Lists LinkInfo entries as a main line and an optional second line, and reports taps on a row to
 * the base adapter's item click listener. The base class calls the overridden hooks, which forward
 * to newHolder, bindClickListener and the typed bindItem. Choosing between the two candidate
 * fields for the second line is the only branching logic.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.LinkInfo;
import com.melleno.android.view.MyLineView;

public class DrugListAdapter extends BaseRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return newHolder(itemView,viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((DrugListViewHolder) holder, (LinkInfo) item, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        bindClickListener((DrugListViewHolder) holder);
    }

    class DrugListViewHolder extends BaseViewHolder<LinkInfo>{
        public TextView name;
        public TextView subName;
        public MyLineView lineView;

        public DrugListViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            name = findView(R.id.item_drug_list_name);
            subName = findView(R.id.item_drug_list_sub_name);
            // Looked up along with the two text views.
            lineView = findView(R.id.item_drug_list_line);
        }

        @Override
        public void bindData(LinkInfo dataSource,int position) {
            // The main line shows the item's url field.
            name.setText(dataSource.url);
            // With both fields empty the second line is GONE, so the row shrinks to a single line.
            if (TextUtils.isEmpty(dataSource.iconUrl)&&TextUtils.isEmpty(dataSource.description)){
                subName.setVisibility(View.GONE);
            }else {
                // iconUrl wins over description: with iconUrl "A" and description "B" the second
                // line shows "A"; description appears only when iconUrl is empty.
                if (!TextUtils.isEmpty(dataSource.iconUrl)){
                    // Visibility is set again in each branch because a recycled holder may still
                    // be GONE from an earlier row.
                    subName.setVisibility(View.VISIBLE);
                    subName.setText(dataSource.iconUrl);
                }else if (!TextUtils.isEmpty(dataSource.description)){
                    subName.setVisibility(View.VISIBLE);
                    subName.setText(dataSource.description);
                }
            }
        }
    }

    public DrugListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_drug_list;
    }

    public DrugListViewHolder newHolder(View itemView, int viewType){
        return new DrugListViewHolder(itemView);
    }

    public void bindClickListener(final DrugListViewHolder holder){
        // The listener is on the holder's rootView, so the whole row is the tap target.
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(v,getDataPosition(holder));
                }
            }
        });
    }

    public void bindItem(DrugListViewHolder holder,LinkInfo dataSource,int position){
        holder.bindData(dataSource,position);
    }

}
