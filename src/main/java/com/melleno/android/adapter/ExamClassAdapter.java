/*
 * Lists SubjectBean entries as an icon and a name, and reports row taps to the base adapter's item
 * click listener. The base class calls the overridden hooks, which forward to newHolder,
 * bindClickListener and the typed bindItem.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.SubjectBean;
import com.melleno.android.utils.ImageLoader;

public class ExamClassAdapter extends BaseRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return newHolder(itemView,viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((ExamClassViewHolder) holder, (SubjectBean) item, position);
    }

    @Override
    public void initListeners(RecyclerView.ViewHolder holder) {
        bindClickListener((ExamClassViewHolder) holder);
    }

    /**
     * Static, so it holds no adapter reference; it only fills the icon and the name.
     */
    static class ExamClassViewHolder extends BaseViewHolder<SubjectBean>{
        public ImageView icon;
        public TextView name;

        public ExamClassViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void initViews(View rootView) {
            icon = findView(R.id.item_exam_class_iv_icon);
            name = findView(R.id.item_exam_class_tv_name);
        }

        @Override
        public void bindData(SubjectBean dataSource,int position) {
            // Uses the app's own ImageLoader, not the one from com.bratevel.
            ImageLoader.loadGreyImage(icon,dataSource.icon);
            // The name text comes straight from the item's name field.
            name.setText(dataSource.name);
        }
    }


    public ExamClassAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_exam_class;
    }

    public ExamClassViewHolder newHolder(View itemView, int viewType){
        return new ExamClassViewHolder(itemView);
    }

    public void bindClickListener(final ExamClassViewHolder holder){
        // The listener is on itemView, so a tap anywhere on the row reports the holder's data
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(v,getDataPosition(holder));
                }
            }
        });
    }

    /**
     * Forwards to the holder, which does all of the view filling.
     */
    public void bindItem(ExamClassViewHolder holder,SubjectBean dataSource,int position){

        holder.bindData(dataSource,position);


    }

}
