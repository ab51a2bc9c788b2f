/*
 * Shows at most nine images from a list as grid cells. Every cell uses the view type given to the
 * constructor: type 1 builds a MainImageHolder, any other a MoreImageHolder, both from the same
 * layout. Each bind pushes the style, the selected size index, the total count and whether there
 * are more than nine into the holder, then the image. Tapping an image opens the image viewer with
 * the whole list, not just the shown nine, starting at that position.
 */
package com.melleno.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;
import com.melleno.android.adapter.base.MainImageHolder;
import com.melleno.android.adapter.base.MoreImageHolder;
import com.melleno.android.bean.ImageItem;
import com.melleno.android.utils.ActivityNavigator;

import java.util.List;

public class TopicImageAdapter extends RecyclerView.Adapter {

  private int viewType;
  private Context context;
  private int selectedIndex;
  /**
   * Upper limit on visible cells; getItemCount clips to it.
   */
  private final int maxCount = 9;
  private List<ImageItem> items;
  private int itemStyle;

  public TopicImageAdapter(Context context, List<ImageItem> items, int type, int style) {
    this.context = context;
    this.items = items;
    this.viewType = type;
    this.itemStyle = style;
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  @Override
  public int getItemViewType(int position) {
    // Same type for every position, so all cells in one adapter use one holder class.
    return viewType;
  }

  public MoreImageHolder createItemHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(context);
    final View view = inflater.inflate(R.layout.item_topic_img_more_sub, parent, false);
    MoreImageHolder holder;
    // MainImageHolder is assigned to a MoreImageHolder variable, so both kinds go through bindItem
    // with the same calls.
    if (viewType == 1) {
      holder = new MainImageHolder(view);
    } else {
      holder = new MoreImageHolder(view);
    }
    return holder;
  }

  public void bindItem(MoreImageHolder holder, final int position) {
    // These values are pushed on every bind, so a change made with setSelectedIndex shows only on
    // cells bound after it, unless the list is refreshed.
    holder.setPosition(itemStyle);
    holder.setImageSize(selectedIndex);
    // With 12 images, 9 cells are shown, showCount is true and totalCount is 12; with exactly 9,
    // showCount is false.
    holder.setShowCount(items.size() > 9);
    holder.setTotalCount(items.size());
    holder.bindData(items.get(position), position);
    // A new listener is set on each bind so it captures the position this holder was bound to.
    holder.imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openImageViewer(context, items, position);
      }
    });
  }

  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only ever returns MoreImageHolder or its subclass
    // MainImageHolder.
    bindItem((MoreImageHolder) holder, position);
  }

  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemHolder(parent, viewType);
  }

  @Override
  public int getItemCount() {
    // A null list gives an empty grid instead of a failure.
    if (items == null) {
      return 0;
    }
    if (items.size() > maxCount) {
      return maxCount;
    } else {
      return items.size();
    }
  }

  public void openImageViewer(Context context, final List<ImageItem> items, final int position) {
    ActivityNavigator.openImageReadList(context, items, position);
  }
}
