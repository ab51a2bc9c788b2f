/*
 * Holds recorded cells: copied rows, their column indices, the latest row index.
 */
package com.melleno.android.newschedule.view;

import java.util.List;

public class RecordData {
	public int rowIndex ;
	public List<Integer> columnIndices ;
	public List<ScheduleRow> rows ;
}
