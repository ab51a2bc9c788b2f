/*
 * Shows NurseCircle entries as rows with a round avatar, a title, an introduction and a
 * participation text, all in one layout. Clicks anywhere on a row go to itemClickListener with the
 * position resolved at click time. Each row's data is only displayed; nothing here changes it.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.bean.NurseCircle;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.view.CircleImageView;

public class TalkListAdapter extends BaseRecyclerAdapter<NurseCircle, TalkListAdapter.TalkViewHolder> {

  public TalkListAdapter(Context context) {
    super(context);
  }

  public TalkViewHolder createViewHolder(View itemView, int viewType) {
    TalkViewHolder holder = new TalkViewHolder(itemView);
    return holder;
  }

  public void initListeners(final TalkViewHolder holder) {
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          // Resolved inside the click so the position belongs to the item the recycled holder
          // currently shows.
          int pos = getDataPosition(holder);
          itemClickListener.onItemClick(v, pos);
        }
      }
    });
  }

  public void bindItem(TalkViewHolder holder, NurseCircle model, int position) {
    holder.bindData(model, position);
  }

  public int getLayoutId(int viewType) {
    return R.layout.item_talk_list_big;
  }

  /**
   * Unlike the other holders here this one is an inner, non-static class, so each instance is tied
   * to its adapter.
   */
  public class TalkViewHolder extends BaseViewHolder<NurseCircle> {

    public TextView titleView;
    public TextView contentView;
    public TextView joinView;
    public CircleImageView iconView;

    public TalkViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void initViews(View itemView) {
      titleView = findView(R.id.item_talk_list_title);
      contentView = findView(R.id.item_talk_list_content);
      joinView = findView(R.id.item_talk_list_join);
      iconView = findView(R.id.item_talk_list_icon);
    }

    @Override
    public void bindData(NurseCircle data, int position) {
      titleView.setText(data.title);
      contentView.setText(data.introduction);
      // countText is shown as stored; no number formatting happens here.
      joinView.setText(data.countText);
      ImageLoader.loadGreyImage(iconView, data.avatar);
    }
  }
}
