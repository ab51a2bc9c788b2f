/*
 * The same advert carousel as its parent, inflated from a different layout through getLayoutResId,
 * which the parent constructor calls.
 */
package com.melleno.android.view.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.melleno.android.R;

public class BannerViewAdHome extends BannerViewAd {

    public BannerViewAdHome(Context context) {
        super(context);
    }

    public BannerViewAdHome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.banner_view_ad_home;
    }
}
