/*
 * Caches one grid cell's image views as the cell's tag, so recycled cells skip lookups.
 */
package com.bratevel.media.fragment;

import android.widget.ImageView;

class HodlerView {
	final GalleryVideoFragment fragment;

	HodlerView(GalleryVideoFragment fragment) {
		this.fragment = fragment;
	}

	ImageView view;
	ImageView okview;
	ImageView bgview;
	ImageView playOk;
}
