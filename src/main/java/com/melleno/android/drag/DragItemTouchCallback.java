/*
 * Adapts ItemTouchHelper gestures to an ItemMoveListener: locked holders get no movement flags,
 * moves are allowed only between holders of the same view type, and accepted moves and swipes are
 * reported as adapter positions. Long-press drag and item-view swipe are both off, so gestures
 * start only through ItemTouchHelper.startDrag or startSwipe. Selection and clearing are forwarded
 * to the listener and to holders that implement DragStateHolder, and a swiped row fades with
 * distance until clearView restores its alpha.
 */
package com.melleno.android.drag;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;

public class DragItemTouchCallback extends ItemTouchHelper.Callback {
	public final static float FULL_ALPHA = 1.0f;
	private final ItemMoveListener listener;

	public DragItemTouchCallback(ItemMoveListener listener) {
		this.listener = listener;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView,
			RecyclerView.ViewHolder viewHolder) {
		if (listener.isItemLocked(viewHolder)) {
			return 0;
		}
		final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			// Grids allow dragging in all four directions and no swipe; other layouts drag
			// vertically and swipe horizontally.
			return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
					| ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
		} else {
			return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
					ItemTouchHelper.START | ItemTouchHelper.END);
		}
	}

	@Override
	public void onMoved(RecyclerView recyclerView,
			RecyclerView.ViewHolder viewHolder, int fromPos,
			RecyclerView.ViewHolder target, int toPos, int x, int y) {
		super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
		Log.e("msg", "x..."+x+"  y..."+y+"  toPos..."+toPos+"  fromPos..."+fromPos );

	}

	@Override
	public boolean onMove(RecyclerView recyclerView,
			RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		if (listener.isItemLocked(target)) {
			return false;
		}
		if (source.getItemViewType() != target.getItemViewType()) {
			return false;
		}
		// Returning true tells ItemTouchHelper the move happened, after which it calls onMoved.
		listener.onItemMove(source.getAdapterPosition(),
				target.getAdapterPosition());
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		listener.onItemSwiped(viewHolder.getAdapterPosition());
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return false;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return false;
	}

	 @Override
	 public void onChildDraw(Canvas c,
	 RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
	 float dX, float dY, int actionState, boolean isCurrentlyActive) {
	 if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
	 // Fade out the view as it is swiped out of the parent's bounds
	 final float alpha = FULL_ALPHA - Math.abs(dX) / (float)
	 viewHolder.itemView.getWidth();
	 viewHolder.itemView.setAlpha(alpha);
	 viewHolder.itemView.setTranslationX(dX);
	 } else {
	 super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
	 isCurrentlyActive);
	 }
	 }

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		android.util.Log.e("msg", viewHolder + "--->" + actionState);
		listener.onItemSelected(actionState);
		// ItemTouchHelper passes a null holder when returning to idle; the instanceof test is
		// false for null, so only the listener hears that change.
		if (viewHolder instanceof DragStateHolder) {
			((DragStateHolder)viewHolder).onSelectedStateChanged(actionState);
		}
		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		// Undoes the swipe fade so a recycled view does not keep a partial alpha.
		viewHolder.itemView.setAlpha(FULL_ALPHA);
		if (viewHolder instanceof DragStateHolder) {
			((DragStateHolder)viewHolder).onClearState();
		}
	}
}
