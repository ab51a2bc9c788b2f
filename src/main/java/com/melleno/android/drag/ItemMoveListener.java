/*
 * Receives drag and swipe events as adapter positions and decides which holders are locked against
 * moving.
 */
package com.melleno.android.drag;

import android.support.v7.widget.RecyclerView;

public interface ItemMoveListener {
    boolean onItemMove(int prePosition, int curPosition);

	boolean isItemLocked(RecyclerView.ViewHolder holder);

    void onItemSwiped(int position);

	void onItemSelected(int flag);
}
