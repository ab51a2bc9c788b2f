/*
 * Callback that receives the row and column index of a chosen cell.
 */
package com.melleno.android.newschedule.view;

public interface OnCellSelectedListener {
	public void onCellSelected(int rowIndex,int columnIndex);
}
