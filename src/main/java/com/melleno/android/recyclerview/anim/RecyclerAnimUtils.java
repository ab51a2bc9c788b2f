package com.melleno.android.recyclerview.anim;

import android.support.v7.widget.RecyclerView;

/**
 * Gives a list its adapter together with SlideFadeItemAnimator, so added and removed rows slide
 * and fade.
 */
public final class RecyclerAnimUtils {

    /**
     * Replaces any animator the list had, then sets the adapter.
     */
    public static void attachAnimator(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        recyclerView.setItemAnimator(new SlideFadeItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same effect as attachAnimator.
     */
    public static void attachItemAnimation(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        attachAnimator(recyclerView, adapter);
    }
}
