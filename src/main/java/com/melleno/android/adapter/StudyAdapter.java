/*
 * Shows ModuleItem entries as rows with a grey-loaded icon, a name and a description line. Row
 * clicks go to itemClickListener, with the position looked up when the click happens so recycled
 * holders report the item they show at that moment.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.ModuleItem;
import com.melleno.android.utils.ImageLoader;

public class StudyAdapter extends BaseRecyclerAdapter<ModuleItem, StudyAdapter.StudyViewHolder> {

  public StudyAdapter(Context context) {
    super(context);
  }

  public StudyViewHolder createViewHolder(View itemView, int viewType) {
    StudyViewHolder holder = new StudyViewHolder(itemView);
    return holder;
  }

  public void initListeners(final StudyViewHolder holder) {
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          // Read at click time, not at bind time, because this listener is installed once per
          // holder while the holder is reused for other positions.
          int pos = getDataPosition(holder);
          itemClickListener.onItemClick(v, pos);
        }
      }
    });
  }

  public void bindItem(StudyViewHolder holder, ModuleItem model, int position) {
    holder.bindData(model, position);
  }

  public int getLayoutId(int viewType) {
    return R.layout.item_study;
  }

  static class StudyViewHolder extends BaseViewHolder<ModuleItem> {

    public ImageView iconView;
    public TextView nameView;
    public TextView descView;

    public StudyViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void initViews(View itemView) {
      iconView = findView(R.id.item_study_iv_icon);
      nameView = findView(R.id.item_study_tv_name);
      descView = findView(R.id.item_study_tv_desc);
    }

    @Override
    public void bindData(ModuleItem data, int position) {
      // The icon comes from the linkUrl field and the description text from the imageUrl field;
      // any change to which field feeds which view must be made here.
      ImageLoader.loadGreyImage(iconView, data.linkUrl);
      nameView.setText(data.title);
      descView.setText(data.imageUrl);
    }
  }
}
