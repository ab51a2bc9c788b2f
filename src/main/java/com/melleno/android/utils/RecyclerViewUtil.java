/*
 * Turns off the item change animation of a RecyclerView; a null view is ignored.
 */
package com.melleno.android.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

public class RecyclerViewUtil {

    /**
     * Disable the change animations of items.
     */
    public static void disableChangeAnimations(RecyclerView recyclerView) {
		if (recyclerView == null) {
			return;
		}
		// A null animator throws at the next call, and an animator that is not a
		// SimpleItemAnimator throws ClassCastException.
		SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
		animator.setSupportsChangeAnimations(false);
	}
}
