/*
 * Thumbnail cell whose image takes the half-screen LinearLayout params from AppConstants and whose
 * container padding depends on its position.
 */
package com.melleno.android.adapter.base;

import android.view.View;
import android.widget.LinearLayout;

import com.melleno.android.bean.ImageItem;
import com.melleno.android.utils.AppConstants;

public class MoreImageSpacedHolder extends MoreImageHolder {

    public MoreImageSpacedHolder(View rootView) {
        super(rootView);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        LinearLayout.LayoutParams linearParams = AppConstants.getHalfScreenLinearParams(rootView.getContext());
        imageView.setLayoutParams(linearParams);
    }

    @Override
    public void bindData(ImageItem bean, int position) {
        super.bindData(bean, position);
        // Padding is reset on every bind because holders are reused. Index 0 gets 5 px on the
        // right and any other index 5 px on the left, leaving 10 px between the first two cells.
        if (position == 0) {
            container.setPadding(0, 0, 5, 0);
        } else {
            container.setPadding(5, 0, 0, 0);
        }
    }
}
