/*
 * Feeds a RecyclerView in which each item is one schedule row shown in a MyGirdCellLinearLayout,
 * reusing or creating a CellRowAdapter per item. Subclasses supply the inflater, record manager,
 * permissions and callbacks, and onBindViewHolder forwards each row layout's scroll and selection
 * events to onCellDataChanged and onCellRowSelected. Drag support moves whole rows, keeps position
 * 0 locked, and starts a drag on a long press of the row's first view.
 */
package com.melleno.android.newschedule.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.drag.DragStateHolder;
import com.melleno.android.drag.ItemMoveListener;
import com.melleno.android.newschedule.view.CellAdapter;
import com.melleno.android.newschedule.view.MyCellRecyclerView;
import com.melleno.android.newschedule.view.MyGirdCellLinearLayout;
import com.melleno.android.newschedule.view.ScheduleRecordManager;
import com.melleno.android.newschedule.view.ScheduleRow;

import java.util.ArrayList;
import java.util.List;

public abstract class GridRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
ItemMoveListener {

	private List<List<ScheduleRow>> rows;
	private int orientation;

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = getInflater().inflate(R.layout.item_cell_gride, null);
		GridViewHolder holder = new GridViewHolder(view);
		// Orientation is applied only when a holder is created, so setOrientation must come before
		// holders exist.
		holder.layout.setOrientation(orientation);
		return holder;
	}
	public void setRows(List<List<ScheduleRow>> rows) {
		// Copies the argument into its own list, so later changes to the argument are not seen;
		// null or empty clears all rows.
		if (this.rows == null)
			this.rows = new ArrayList<List<ScheduleRow>>();
		this.rows.clear();
		if (ListUtil.isNotEmpty(rows))
			this.rows.addAll(rows);
		notifyDataSetChanged();
	}

	public List<List<ScheduleRow>> getRows() {
		return rows;
	}

	public void refreshSelectedRecord(int position, CellRowAdapter cellAdapter) {
		// Restores the recorded selection only on the row the recycler view reports through
		// getIndex; -1 means none.
		int index = getRecyclerView().getIndex();
		if (index == -1)
			return;
		if (index == position)
			cellAdapter.selectIndices(getRecyclerView().getRecordInts());
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder gridHolder, final int position) {
		final GridViewHolder holder = (GridViewHolder) gridHolder;
		final MyGirdCellLinearLayout gridCellLayout = holder.layout;
		CellRowAdapter adapter = (CellRowAdapter) gridCellLayout
				.getAdapter();
		List<ScheduleRow> scheduleRows = rows.get(position);
		// A recycled row keeps its adapter and onShow clears its old selection; a new adapter has
		// no views yet, so refreshSelectedRecord, which runs before setup, selects nothing on it.
		if (adapter == null) {
			adapter = new CellRowAdapter(gridCellLayout);
		} else {
			adapter.onShow();
		}
		refreshSelectedRecord(position, adapter);
		adapter.setAdmin(isAdmin());
		adapter.setEditMode(isClickable());
		adapter.setup(scheduleRows, getCellListener(), position);
		holder.layout.setAdapter(adapter);
		// Only orientation 0 lets several cells in a row be selected at once.
		adapter.setMultiSelect(orientation == 0);
		holder.layout.setIOffsetX(new MyGirdCellLinearLayout.CellOffsetListener() {
			@Override
			public void onCellScrolled(int offsetX, int maxOffsetX) {
				onCellDataChanged(offsetX, maxOffsetX, position);
			}

			@Override
			public void onCellSelected(CellAdapter owner) {
				onCellRowSelected(owner);
			}

			@Override
			public CellAdapter getCellAdapter() {
				return GridRowAdapter.this.getCellAdapter();
			}
		});
		if (holder.layout.getFristView() == null)
			return;
		holder.layout.getFristView().setOnLongClickListener(
				new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// Dragging starts only while the row is scrolled back to its start.
						if (holder.layout.getScrollX() != 0)
							return false;
						startDrag(holder);
						return true;
					}
				});

	}

	public abstract void onCellDataChanged(int offsetX, int maxOffsetX, int position);

	public abstract void startDrag(RecyclerView.ViewHolder holder);

	public abstract void onCellRowSelected(CellAdapter owner);

	public abstract MyCellRecyclerView getRecyclerView();

	public abstract CellAdapter getCellAdapter();

	public abstract ScheduleRecordManager getCellListener();

	public abstract LayoutInflater getInflater();

	public abstract boolean isAdmin();

	public abstract boolean isClickable();

	@Override
	public int getItemCount() {
		return rows == null ? 0 : rows.size();
	}

	public class GridViewHolder extends RecyclerView.ViewHolder implements DragStateHolder {
		public MyGirdCellLinearLayout layout;

		public GridViewHolder(View itemView) {
			super(itemView);
			layout = (MyGirdCellLinearLayout) itemView
					.findViewById(R.id.item_gridecell_layout);
		}

		@Override
		public void onSelectedStateChanged(int state) {
		}

		@Override
		public void onClearState() {
		}
	}

	@Override
	public void onItemSelected(int position) {
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		BaseRecyclerAdapter.moveListItem(this, rows, fromPosition, toPosition);
		return true;
	}

	@Override
	public boolean isItemLocked(RecyclerView.ViewHolder holder) {
		// The row at layout position 0 can't be dragged.
		return holder.getLayoutPosition() == 0;
	}

	@Override
	public void onItemSwiped(int position) {
	}
}
