/*
 * Thumbnail holder variant whose image takes cover-sized layout params and which, unlike its
 * parent, picks the image source by the position set through setPosition.
 */
package com.melleno.android.adapter.base;

import android.view.View;
import android.widget.RelativeLayout;

import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.bean.ImageItem;
import com.melleno.android.utils.AppConstants;

public class MainImageHolder extends MoreImageHolder {

    public MainImageHolder(View rootView) {
        super(rootView);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        RelativeLayout.LayoutParams linearParams = AppConstants.getCoverLayoutParams(rootView.getContext());
        imageView.setLayoutParams(linearParams);
    }

    @Override
    public void bindData(ImageItem bean, int position) {
        // Clears the old drawable first, so a reused holder doesn't show the previous image while
        // the new one loads.
        imageView.setImageDrawable(null);
        // Uses the position field from setPosition, not the bind argument. When it is 1, the full
        // imageUrl is loaded, resized with params built from imageSize; otherwise thumbUrl is
        // loaded. super.bindData is not called, so the count overlay and gray filter stay as they
        // were.
        if (this.position == 1) {
            ImageLoader.loadImageResized(imageView,
                    bean.imageUrl, AppConstants.getFixedWidthLayoutParams(imageSize),
                    R.mipmap.bg_grey_light);
        } else {
            com.melleno.android.utils.ImageLoader.loadGreyImage(imageView, bean.thumbUrl);
        }
    }
}
