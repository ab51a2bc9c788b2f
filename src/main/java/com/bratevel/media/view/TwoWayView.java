/*
 * Wraps RecyclerView so that its scroll direction comes from a two-value enum, starting vertical.
 */
package com.bratevel.media.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 可横向或纵向滚动的列表。
 */
public class TwoWayView extends RecyclerView {

	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(Orientation.VERTICAL);
	}

	public void setOrientation(Orientation orientation) {
		// Each call installs a fresh, non-reversed LinearLayoutManager, which replaces the
		// previous manager.
		setLayoutManager(new LinearLayoutManager(getContext(), orientation == Orientation.HORIZONTAL
				? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
	}
}
