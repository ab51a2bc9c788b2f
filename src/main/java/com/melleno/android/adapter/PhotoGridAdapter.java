/*
 * Drives a grid of picked photos followed by an add cell, with room for at most maxCount cells.
 * setData puts the caller's beans into items and keeps the caller's list itself as sourceData.
 * fillItems appends a bean of type -1 when there is room, and getItemViewType uses each bean's
 * type to choose AddImageHolder or PublishImageHolder. Deleting a photo removes it from both
 * lists, so the caller's list shrinks too. Tapping a photo opens the image viewer, and tapping the
 * add cell opens the picker.
 */
package com.melleno.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.media.bean.SendDataBean;
import com.melleno.android.adapter.base.AddImageHolder;
import com.melleno.android.adapter.base.BaseViewHolder;
import com.melleno.android.adapter.base.PublishImageHolder;
import com.melleno.android.img.GalleryActivity;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SendDataBean> items;
    private int maxCount = 0;
    private List<SendDataBean> sourceData;

    public PhotoGridAdapter(Context context, int maxCount) {
        super();
        this.context = context;
        items = new ArrayList<>();
        this.maxCount = maxCount;
    }

    /**
     * Passing null clears sourceData and the photo cells; the view is refreshed either
     * way.
     */
    public void setData(List<SendDataBean> sourceData) {
        this.sourceData = null;
        if (sourceData != null) {
            this.sourceData = sourceData;
            fillItems(sourceData);
        } else {
            fillItems(new ArrayList<SendDataBean>());
        }
        notifyDataSetChanged();
    }

    /**
     * This method does not notify the view, so setData does that afterwards. After addAll,
     * getItemCount equals the photo count. With maxCount 9, nine photos get no add cell and eight
     * photos get one.
     */
    public void fillItems(List<SendDataBean> sourceData) {
        items.clear();
        items.addAll(sourceData);
        // type -1 marks the trailing "add picture" cell
        if (getItemCount() < maxCount) {
            SendDataBean item = new SendDataBean();
            item.type = -1;
            items.add(item);
        }
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) return AddImageHolder.create(context, parent);
        return PublishImageHolder.create(context, parent);
    }

    /**
     * The listeners capture position at bind time. setData and removeItem both call
     * notifyDataSetChanged, which rebinds every cell, so the captured index follows the current
     * list.
     */
    public void bindItem(final BaseViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType != -1) {
            final PublishImageHolder imgHolder = (PublishImageHolder) holder;
            imgHolder.bindData(items.get(position), position);
            imgHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(position);
                }
            });

            imgHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> paths = AppGlobals.extractPicPaths(sourceData);
                    ActivityNavigator.openLocalImageRead(context, paths, position);
                }
            });
        } else {
            ((AddImageHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // items still counts the add cell, and the +1 takes it back out. With maxCount
                    // 9 and three photos, items holds 4, so 9 - 4 + 1 = 6 more pictures may be
                    // picked.
                    ActivityNavigator.startPickerActivity((Activity) context, GalleryActivity.class, 5, (maxCount - items.size()) + 1);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    /**
     * A full grid has no add cell, so after the removal both lists are the same size and one is
     * appended. For example, with maxCount 3 and three photos, removing one leaves 2 and 2, so the
     * add cell returns and the grid has three cells. If an add cell already existed, items stays
     * one longer than sourceData and nothing is appended.
     */
    private void removeItem(int position) {
        items.remove(position);
        sourceData.remove(position);
        if (sourceData.size() == items.size()) {
            SendDataBean item = new SendDataBean();
            item.type = -1;
            items.add(item);
        }
        notifyDataSetChanged();
    }
}
