package com.melleno.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;

import com.melleno.android.R;

/**
 * Common look of the collapsing toolbars over a header image.
 */
public class ToolbarUtils {

    /**
     * The title shows only once collapsed, in the text colour on the toolbar's background.
     */
    public static void initCollapsingToolbar(Context context, CollapsingToolbarLayout collapsingToolbar) {
        // The layout blends from the expanded to the collapsed colour while scrolling, so the
        // title fades in as the bar closes.
        collapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT);
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(context, R.color.black));
        // The scrim covers the header image once collapsed and gives the title its background.
        collapsingToolbar.setContentScrimColor(ColorUtils.getBackgroundColor(context));
    }
}
