/*
 * Lets a view holder react when it is selected and when cleared.
 */
package com.melleno.android.drag;

public interface DragStateHolder {
	void onSelectedStateChanged(int state);

	void onClearState();
}
