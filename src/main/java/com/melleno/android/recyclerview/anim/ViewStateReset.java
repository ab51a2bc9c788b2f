/*
 * Puts a view's alpha, scale, translation, rotation and pivot back to their defaults so an
 * animated view can be reused without leftover transforms.
 */
package com.melleno.android.recyclerview.anim;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ViewStateReset {
    public static void resetView(View item) {
        ViewCompat.setAlpha(item, 1);
        ViewCompat.setScaleY(item, 1);
        ViewCompat.setScaleX(item, 1);
        ViewCompat.setTranslationY(item, 0);
        ViewCompat.setTranslationX(item, 0);
        ViewCompat.setRotation(item, 0);
        ViewCompat.setRotationY(item, 0);
        ViewCompat.setRotationX(item, 0);
        ViewCompat.setPivotY(item, item.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(item, item.getMeasuredWidth() / 2);
        // Clears the interpolator and start delay held by the view's property animator so the next
        // animation does not inherit them.
        ViewCompat.animate(item).setInterpolator(null).setStartDelay(0);
    }
}
