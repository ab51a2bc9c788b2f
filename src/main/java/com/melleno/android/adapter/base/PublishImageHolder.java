/*
 * Holds a tile showing the picture at a SendDataBean's picPath, with a delete view over it. create
 * inflates the tile. initViews makes the container a square of the same screen-based size
 * AddImageHolder uses and stretches the image to fill it, and bindData loads the picture. The
 * delete view is exposed as a field and gets no handler here.
 */
package com.melleno.android.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.imageloader.ImageLoader;
import com.bratevel.media.bean.SendDataBean;
import com.melleno.android.R;
import com.melleno.android.utils.AppConstants;

public class PublishImageHolder extends BaseViewHolder<SendDataBean> {

    public ImageView imageView;
    public TextView deleteView;
    public FrameLayout container;

    public static BaseViewHolder create(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_publish_talk_img, parent, false);
        return new PublishImageHolder(itemView);
    }

    public PublishImageHolder(View rootView) {
        super(rootView);
    }

    @Override
    public void initViews(View rootView) {
        imageView = findView(R.id.item_publish_talk_img);
        deleteView = findView(R.id.item_publish_talk_delete);
        container = findView(R.id.item_publish_talk_fl);

        int width = AppConstants.getScreenWidthRatio11(deleteView.getContext());
        // Generic ViewGroup params are enough for the container, since only width and height
        // change.
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        container.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // -1 is MATCH_PARENT, so the image fills the square container. The cast requires
        // imageView's parent to be a FrameLayout.
        imgParams.width = -1;
        imgParams.height = -1;
        imageView.setLayoutParams(imgParams);
    }

    @Override
    public void bindData(SendDataBean bean, int position) {
        ImageLoader.loadImage(imageView, bean.picPath);
    }
}
