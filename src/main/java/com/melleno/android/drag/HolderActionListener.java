/*
 * Receives a view holder when it is selected and later when it is released.
 */
package com.melleno.android.drag;

import android.support.v7.widget.RecyclerView;

public interface HolderActionListener {
    void onHolderSelected(RecyclerView.ViewHolder holder);
    void onHolderReleased(RecyclerView.ViewHolder holder);
}
