/*
 * Holds a tile inflated from the item_publish_talk_add layout, whose background container is
 * resized to a square; it shows no per-item data.
 */
package com.melleno.android.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melleno.android.R;
import com.melleno.android.utils.AppConstants;

public class AddImageHolder extends BaseViewHolder<String> {

    public View container;

    public static BaseViewHolder create(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView attaches
        // the view itself.
        View itemView = inflater.inflate(R.layout.item_publish_talk_add, parent, false);
        return new AddImageHolder(itemView);
    }

    public AddImageHolder(View rootView) {
        super(rootView);
    }

    @Override
    public void initViews(View rootView) {
        int imageSize = AppConstants.getScreenWidthRatio11(rootView.getContext());
        container = findView(R.id.item_publish_talk_view_ll_bg);
        // The cast requires the container's parent to be a FrameLayout. Width and height both take
        // the screen-based size from AppConstants, the same helper PublishImageHolder uses, so the
        // tiles match.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        container.setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(String bean, int position) {

    }
}
