/*
 * Drives one row of schedule cells: position 0 becomes a user header view and every later position
 * a shift cell, and clicks on those cells build an ordered list of selected views. Selection
 * changes are reported to the row layout through notifyCellSelected, passing this adapter while a
 * selection exists and null otherwise. The edit paths first snapshot the selected cells into the
 * record manager with addRecord and then store new values with putRecord, while notifyDataChanged
 * writes recorded rows back into the cells. The views list filled by bindView must line up with
 * cell positions, because every index lookup goes through it.
 */
package com.melleno.android.newschedule.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.log.Logger;
import com.melleno.android.newschedule.view.CellAdapter;
import com.melleno.android.newschedule.view.MyGirdCellLinearLayout;
import com.melleno.android.newschedule.view.MyNewCellTextView;
import com.melleno.android.newschedule.view.ScheduleRecordManager;
import com.melleno.android.newschedule.view.ScheduleRow;
import com.melleno.android.newschedule.view.Shift;
import com.melleno.android.newschedule.view.UserLinearLayout;
import com.melleno.android.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class CellRowAdapter extends CellAdapter {
	/**
	 * Selected cell views, re-sorted by their Integer tag (the position set in createView) after
	 * each selectView, so index 0 is the earliest selected position.
	 */
	private List<View> selectedViews;
	/**
	 * True while a selection session is active; cleared by onShow, onHide, notifyDataChanged and
	 * when a click empties the selection.
	 */
	private boolean selecting = false;
	private int rowIndex;
	/**
	 * Always this adapter; lets the anonymous listeners pass the adapter itself to
	 * notifyCellSelected.
	 */
	private CellAdapter owner;
	private List<ScheduleRow> cells;
	/**
	 * Size of cells at setup time; getCount does not follow later changes to the list length.
	 */
	private int itemCount;
	private ScheduleRecordManager listener;
	private MyGirdCellLinearLayout rowLayout;
	/**
	 * Set through setEditMode and read by canScroll; when false, cell clicks and long clicks do
	 * nothing.
	 */
	private boolean clickable = true;
	private boolean multiSelect = true;
	private UserLinearLayout firstCell;
	private boolean admin;

	public CellRowAdapter(MyGirdCellLinearLayout layout) {
		this.rowLayout = layout;
		views = new ArrayList<View>();
		selectedViews = new ArrayList<View>();
		owner = this;
	}

	public void setAdmin(boolean isAdmin) {
		this.admin = isAdmin;
	}

	@Override
	public void setEditMode(boolean editMode) {
		this.clickable = editMode;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	@Override
	public List<ScheduleRow> getItems() {
		return cells;
	}

	public void setup(List<ScheduleRow> cells, ScheduleRecordManager listener, int rowIndex) {
		this.rowIndex = rowIndex;
		this.listener = listener;
		this.cells = cells;
		// A null list gives zero items, and onItemSelected returns early for null cells.
		this.itemCount = cells == null ? 0 : cells.size();
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public View createView(int position, LayoutInflater inflater) {
		if (position == 0)
			return createFirstView(inflater);
		final View cell = createCellView(position, inflater);
		cell.setTag(position);
		return cell;
	}
	@Override
	public void onItemSelected(int index) {
		// Binds data rather than changing selection: index 0 fills the header, any other index
		// fills the shift cell at the same index in views; out-of-range indices are ignored.
		if (cells == null || index < 0 || index >= cells.size()) {
			return;
		}
		ScheduleRow cellInfo = cells.get(index);
		if (index == 0) {
			bindFirst(cellInfo);
		} else {
			MyNewCellTextView cell = (MyNewCellTextView) views.get(index);
			// Row 0 always binds in admin mode; other rows follow the admin flag.
			cell.setIsAdmin(rowIndex == 0 ? true : admin);
			cell.setData(cellInfo, index);
		}
	}

	private View createFirstView(LayoutInflater inflater) {
		firstCell = (UserLinearLayout) inflater.inflate(
				R.layout.item_cell_user_frist, rowLayout, false);
		firstCell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		return firstCell;
	}

	private void bindFirst(ScheduleRow row) {
		firstCell.setFristData(row);
	}

	private View createCellView(int index, LayoutInflater inflater) {
		final MyNewCellTextView cell = (MyNewCellTextView) inflater.inflate(R.layout.item_cell_tv, rowLayout, false);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Non-admins may only select in row 0; in any other row a click clears the
				// row-level selection by reporting null.
				if (!canScroll())
					return;
				if (!isAdmin() && rowIndex != 0) {
					rowLayout.notifyCellSelected(null);
					return;
				}
				// A click toggles this cell, then reports this adapter if anything is still
				// selected, or null once the list is empty. Example: clicking the only selected
				// cell deselects it, resets selecting and reports null.
				if (selectedViews.contains(cell)) {
					deselectView(cell);
				} else
					selectView(cell);
				if (selectedViews.isEmpty()) {
					selecting = false;
					rowLayout.notifyCellSelected(null);
				} else {
					if (!selecting) {
						selecting = true;
						rowLayout.notifyCellSelected(owner);
					} else {
						rowLayout.notifyCellSelected(owner);
					}
				}
			}
		});
		if (index != 0) {
			cell.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (!canScroll())
						return false;
					if (!isAdmin() && rowIndex != 0) {
						rowLayout.notifyCellSelected(null);
						return false;
					}
					// A long click flips the session: ending it clears every selection via onShow,
					// starting it selects the pressed cell; either way this adapter is reported.
					selecting = !selecting;
					if (!selecting)
						onShow();
					else
						selectView(v);
					rowLayout.notifyCellSelected(owner);
					return true;
				}
			});
			// Shift cells use a 12dp text size converted to pixels; the other branch sets a raw
			// value of 40.
			cell.setMTextPaintSize(ScreenUtils.dpToPx(cell.getResources(), 12));
		} else {
			cell.setMTextPaintSize(40);
		}
		return cell;
	}

	@Override
	public void bindView(View v) {
		// Views are appended in bind order; index lookups elsewhere assume the n-th bound view is
		// the cell at position n.
		views.add(v);
	}
	@Override
	public boolean isMultiSelect() {
		return multiSelect;
	}

	@Override
	public void selectView(View v) { // 选中多个cell逻辑
		if (selectedViews.contains(v))
			return;
		// In single-select mode the previous selection is cleared first and no edge joining is
		// done.
		if (!isMultiSelect())
			resetSelection();
		selectedViews.add(v);
		sortSelected();
		final MyNewCellTextView cell = (MyNewCellTextView) v;
		cell.setBgDraw(true);
		if (!isMultiSelect())
			return;
		// In multi-select mode adjacent selected cells are joined: the previous cell (only from
		// position 2, since position 0 is the header) gets setRectR(true) if selected, and this
		// cell gets it if the next one is selected. Example: with 3 selected, selecting 4 marks 3
		// and leaves 4 unmarked unless 5 is selected.
		int index = cell.getPositionItem();
		if (index > 1) {
			MyNewCellTextView topCell = (MyNewCellTextView) views.get(index - 1);
			if (selectedViews.contains(topCell)) {
				topCell.setRectR(true);
			}
		}
		if (index < views.size() - 1) {
			MyNewCellTextView nextCell = (MyNewCellTextView) views.get(index + 1);
			if (selectedViews.contains(nextCell)) {
				cell.setRectR(true);
				Logger.logError("msg", "clear select");
			}
		}
	}

	public void deselectView(View v) {
		if (!selectedViews.contains(v))
			return;
		selectedViews.remove(v);
		MyNewCellTextView cell = (MyNewCellTextView) v;
		cell.setBgDraw(false);
		// Only the previous cell's joined edge is cleared, and only while it stays selected; at
		// position 1 the previous view is the header, which fails the type check and ends the
		// method.
		int index = cell.getPositionItem();
		if (index > 0) {
			View cellAbove = views.get(index - 1);
			if(cellAbove == null || !(cellAbove instanceof MyNewCellTextView)) {
				return;
			}
			if (cellAbove != null)
				cell = (MyNewCellTextView) cellAbove;
			if (selectedViews.contains(cell)) {
				cell.setRectR(false);
			}
		}
	}
	@Override
	public List<View> getViews() {
		return views;
	}

	@Override
	public void onShow() {
		selecting = false;
		resetSelection();
	}

	/**
	 * Clears the highlight of every selected cell and empties the list, without touching the
	 * record manager or the selecting flag.
	 */
	private void resetSelection() {
		if (selectedViews.isEmpty())
			return;
		for (View v : selectedViews) {
			if (v instanceof MyNewCellTextView)
				((MyNewCellTextView) v).setBgDraw(false);
		}
		selectedViews.clear();
	}

	private boolean hasListener() {
		return listener != null;
	}

	@Override
	public void onHide() {
		selecting = false;
		if (selectedViews.isEmpty())
			return;
		// Each selected cell is snapshotted with addRecord and stored with putRecord before
		// clearCells empties it; with no listener the cells are only cleared.
		if (hasListener())
			listener.clearRecords();
		for (View view : selectedViews) {
			if (view instanceof MyNewCellTextView) {
				final MyNewCellTextView cell = (MyNewCellTextView) view;
				int index = cell.getPositionItem();
				if (hasListener()) {
					listener.addRecord(cell.getSubBean(), rowIndex, index);
					listener.putRecord(rowIndex, index, cell.getSubBean());
				}
				cell.clearCells();
			}
		}

		selectedViews.clear();
	}

	@Override
	public boolean isSelecting() {
		return selecting;
	}

	@Override
	public void setSelecting(boolean selecting) {
		// Empties the list without clearing cell highlights, unlike resetSelection.
		this.selecting = selecting;
		selectedViews.clear();
	}

	@Override
	public void setItems(List<ScheduleRow> rows, boolean isEdit) {
		// Pastes rows into consecutive positions starting at the first selected cell; nothing
		// happens without a selection, and copying stops once cells or views runs out. Example:
		// first selected at 5 with three rows writes 5, 6 and 7, recording each old value before
		// overwriting.
		if (rows == null)
			return;
		if (hasListener())
			listener.clearRecords();
		MyNewCellTextView cell = getFirstSelected();
		if (cell == null)
			return;
		int index = cell.getPositionItem();
		for (int i = 0; i < rows.size(); i++) {
			if (index > cells.size() - 1 || index > views.size() - 1)
				return;
			ScheduleRow cellData = rows.get(i);
			cell = (MyNewCellTextView) views.get(index);
			if (hasListener()) {
				listener.addRecord(cell.getSubBean(), rowIndex, index);
			}
			cells.set(index, cellData);
			ScheduleRow adapterCell = cell.getSubBean();
			// The cell's own bean is updated in place with the pasted shifts and checked flag,
			// while cells receives the pasted row object itself.
			adapterCell.cells.clear();
			adapterCell.cells.addAll(cellData.cells);
			adapterCell.checked = cellData.checked;
			// In edit mode each pasted cell is highlighted and added to the selection, so the
			// selection grows over the pasted range.
			if (isEdit) {
				cell.setCircleOffset(true, false);
				cell.setDataHighlight(adapterCell, isEdit);
				selectView(cell);
			} else {
				cell.setData(adapterCell);
			}
			if (hasListener())
				listener.putRecord(rowIndex, index, cell.getSubBean());

			index++;
		}
		// cell is the last written view, or the first selected one when rows is empty; its joined
		// edge is set when the selection extends beyond the pasted count.
		if (cell != null) {
			if (selectedViews.size() > rows.size()) {
				cell.setRectR(true);
			} else
				cell.setRectR(false);
		}
	}

	@Override
	public void notifyDataChanged() {
		if (!hasListener())
			return;
		if (listener.hasRecords()) {
			// The first recorded column index is the start position; each recorded row goes to the
			// next position, and the index advances only after an in-range write.
			int index = listener.getRecordData().columnIndices.get(0);
			for (ScheduleRow subcell : listener.getRecordData().rows) {
				if (index >= 0 && index < cells.size()) {
					cells.set(index, subcell);
					MyNewCellTextView cell = (MyNewCellTextView) views
							.get(index);
					cell.setDataHighlight(subcell, false);
					listener.putRecord(rowIndex, index, subcell);
					index++;
				}
			}
			listener.clearRecords();
		}
		// The selection is reset whether or not records existed.
		selecting = false;
		resetSelection();
	}

	@Override
	public void reset() {
	}

	@Override
	public void applyToSelected(Shift type) {
		// saveSelectedState records the prior state; each selected cell then receives its own copy
		// of the shift, and putRecord here needs a listener from setup.
		saveSelectedState();
		MyNewCellTextView cell;
		for (View view : selectedViews) {
			if (view instanceof MyNewCellTextView) {
				cell = (MyNewCellTextView) view;
				cell.setCell(type.copy());
				listener.putRecord(rowIndex, cell.getPositionItem(), cell.getSubBean());
			}
		}
	}

	public boolean isSelectionMixed() {
		// True for an empty selection, for two selected cells whose getCellKeys differ, or when
		// all share an empty key; false only when every cell has the same non-empty key. Example:
		// A, A gives false; A, B gives true.
		if (selectedViews.isEmpty())
			return true;
		MyNewCellTextView cell;
		String key = null;
		for (View v : selectedViews) {
			if (v instanceof MyNewCellTextView) {
				cell = (MyNewCellTextView) v;
				String newKey = cell.getSubBean().getCellKeys();
				if (key == null || newKey.equals(key)) {
					key = newKey;
					continue;
				}
				return true;
			}
		}
		return TextUtils.isEmpty(key);
	}

	public boolean applyToFirstSelected(Shift type) {
		// Toggles the shift on the first selected cell: indexOfCell result 2 returns false before
		// anything is recorded, -1 makes the method return true, and the index goes to
		// addOrRemoveCell. The resulting shift list is then copied to every other selected cell
		// and each is stored with putRecord.
		MyNewCellTextView selected = getFirstSelected();
		if (selected == null)
			return false;
		ScheduleRow selectedCell = selected.getSubBean();
		int index = selectedCell.indexOfCell(type);
		if (index == 2)
			return false;
		saveSelectedState();
		selectedCell.addOrRemoveCell(index, type);
		selected.setData(selectedCell);
		boolean rtn = index == -1;
		listener.putRecord(rowIndex, selected.getPositionItem(),
				selected.getSubBean());
		for (View view : selectedViews) {
			MyNewCellTextView cell = (MyNewCellTextView) view;
			if (cell == selected)
				continue;
			cell.setCells(selected.getSubBean().cells);
			listener.putRecord(rowIndex, cell.getPositionItem(),
					cell.getSubBean());
		}
		return rtn;
	}

	@Override
	public boolean applyToSingleSelected(Shift type) {
		// Same toggle as applyToFirstSelected, but only when exactly one cell is selected;
		// otherwise false with nothing recorded.
		MyNewCellTextView selected = getSingleSelected();
		if (selected == null)
			return false;
		ScheduleRow selectedCell = selected.getSubBean();
		int index = selectedCell.indexOfCell(type);
		if (index == 2) {
			return false;
		}
		saveSelectedState();
		selectedCell.addOrRemoveCell(index, type);
		selected.setData(selectedCell);
		boolean rtn = index == -1;
		listener.putRecord(rowIndex, selected.getPositionItem(),
				selected.getSubBean());
		return rtn;
	}

	@Override
	public List<ScheduleRow> getSelectedItems() {
		List<ScheduleRow> selected = new ArrayList<ScheduleRow>();
		for (View view : selectedViews) {
			selected.add(((MyNewCellTextView) view).getSubBean());
		}
		return selected;
	}

	private void sortSelected() {
		// Each selected view must carry an Integer tag, which createView sets for shift cells.
		Collections.sort(selectedViews, new Comparator<View>() {

			@Override
			public int compare(View lhs, View rhs) {
				return compareByTag(lhs, rhs);
			}

			public int compareByTag(View lhs, View rhs) {
				return ((Integer) lhs.getTag()).compareTo((Integer) rhs.getTag());
			}
		});
	}

	@Override
	public int getRowIndex() {
		return rowIndex;
	}

	@Override
	public boolean isEditMode() {
		return false;
	}

	/**
	 * Empty means null, no data, or no shift with a non-empty code.
	 */
	private boolean isCellEmpty(MyNewCellTextView cell) {
		if (cell != null) {
			ScheduleRow cellData = cell.getSubBean();
			if (cellData != null) {
				final LinkedList<Shift> cells = cellData.cells;
				if (ListUtil.isNotEmpty(cells)) {
					for (int i = 0; i < cells.size(); i++) {
						final Shift sub = cells.get(i);
						if (!TextUtils.isEmpty(sub.code))
							return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * True for an empty selection as well.
	 */
	public boolean isAllEmpty() {
		int selectedCount = selectedViews.size();
		for (int i = 0; i < selectedCount; i++) {
			if (!isCellEmpty((MyNewCellTextView) selectedViews.get(i))) {
				return false;
			}
		}
		return true;
	}

	private MyNewCellTextView getSingleSelected() {
		return selectedViews.size() != 1 ? null
				: (MyNewCellTextView) selectedViews.get(0);
	}

	private MyNewCellTextView getFirstSelected() {
		if (selectedViews.isEmpty())
			return null;
		return (MyNewCellTextView) selectedViews.get(0);
	}

	private void saveSelectedState() {
		// Replaces the record manager's snapshot with the current data of every selected cell,
		// which notifyDataChanged later writes back.
		if (!hasListener())
			return;
		listener.clearRecords();
		for (View view : selectedViews) {
			if (view instanceof MyNewCellTextView) {
				MyNewCellTextView cell = (MyNewCellTextView) view;
				int index = cell.getPositionItem();
				listener.addRecord(cell.getSubBean(), rowIndex, index);
			}
		}
	}
	
	@Override
	public boolean isAdmin() {
		return admin;
	}

	@Override
	public boolean canScroll() {
		return clickable;
	}

	public List<View> getSelectedViews() {
		return selectedViews;
	}

	/**
	 * Reselects cells from stored view indices, skipping any outside the bound views;
	 * GridRowAdapter calls this when rebinding the recorded row.
	 */
	public void selectIndices(List<Integer> recordInts) {
		if (recordInts == null)
			return;
		android.util.Log.e("msg", "index..." + recordInts);
		int size = recordInts.size();
		int length = views == null ? 0 : views.size();
		for (int i = 0; i < size; i++) {
			int index = recordInts.get(i);
			Log.e("msg", "index..." + index);
			if (index < 0 || index >= length) continue;
			MyNewCellTextView cell = (MyNewCellTextView) views.get(index);
			cell.setBgDraw(true);
			selectView(cell);
		}
	}
}
