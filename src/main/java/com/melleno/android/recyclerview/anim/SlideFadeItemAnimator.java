/*
 * Animates RecyclerView item removal and addition by combining a vertical slide with an alpha
 * fade. Removal slides the item up by its own height while fading it out. Addition first places
 * the item one height above its slot at zero alpha in preAnimateAddImpl, then animateAddImpl
 * slides it back to zero offset while fading it in. Durations, start delays and end listeners come
 * from the base animator's helpers.
 */
package com.melleno.android.recyclerview.anim;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

/**
 * Simple animator, which mixes sliding with fading when you create/remove item
 */
public class SlideFadeItemAnimator extends BaseItemAnimator {

    public SlideFadeItemAnimator() {
    }

    public SlideFadeItemAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView)
            .translationY(-holder.itemView.getHeight())
            .alpha(0).setDuration(getRemoveDuration())
            .setInterpolator(interpolator)
            .setListener(new DefaultRemoveVpaListener(holder))
            .setStartDelay(getRemoveDelay(holder))
            .start();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // This must run before animateAddImpl: a 120 px tall item starts at -120, so the add
        // animation moves it 120 px down.
        ViewCompat.setTranslationY(holder.itemView, -holder.itemView.getHeight());
        ViewCompat.setAlpha(holder.itemView, 0);
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView)
            .translationY(0)
            .alpha(1)
            .setDuration(getAddDuration())
            .setInterpolator(interpolator)
            .setListener(new DefaultAddVpaListener(holder))
            .setStartDelay(getAddDelay(holder))
            .start();
    }

}
