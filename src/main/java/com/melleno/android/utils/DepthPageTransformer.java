package com.melleno.android.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change in depth: the page leaving to the left slides away as usual, while the page
 * leaving to the right stays in place, fades and shrinks to 3/4, so the next one seems to come
 * from behind.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        // Position 0 is the page in view and negatives leave to the left, so they keep the default
        // slide. Pages beyond ±1 are off-screen and hidden.
        if (position <= 0 || position >= 1) {
            page.setAlpha(position < -1 || position > 1 ? 0 : 1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else {
            page.setAlpha(1 - position);
            // Cancels the pager's own slide. At 0.5 the page shows alpha 0.5 and scale 0.875.
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
