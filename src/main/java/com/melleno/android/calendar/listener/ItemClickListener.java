/*
 * Callback that receives the id, department and day of a chosen item.
 */
package com.melleno.android.calendar.listener;

public interface ItemClickListener {
	public void onItemSelected(String id, String department, String day);
}
