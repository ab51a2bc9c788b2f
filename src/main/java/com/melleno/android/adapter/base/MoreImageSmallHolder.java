/*
 * Thumbnail cell whose image is a square sized by AppConstants.getScreenWidthRatio17 in
 * LinearLayout params, with 10 px of right padding on the container; binding is inherited
 * unchanged.
 */
package com.melleno.android.adapter.base;

import android.view.View;
import android.widget.LinearLayout;

import com.melleno.android.bean.ImageItem;
import com.melleno.android.utils.AppConstants;

public class MoreImageSmallHolder extends MoreImageHolder {

    public MoreImageSmallHolder(View rootView) {
        super(rootView);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        int ratio = AppConstants.getScreenWidthRatio17(rootView.getContext());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ratio, ratio);
        imageView.setLayoutParams(linearParams);
        // setPadding takes pixels, not dp.
        container.setPadding(0, 0, 10, 0);
    }

    @Override
    public void bindData(ImageItem bean, int position) {
        super.bindData(bean, position);
    }
}
