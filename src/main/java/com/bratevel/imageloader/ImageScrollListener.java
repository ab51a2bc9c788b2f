package com.bratevel.imageloader;

import android.support.v7.widget.RecyclerView;

/**
 * Pauses image requests while the list flings and resumes them once it is dragged or stops.
 */
public class ImageScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only flinging pauses requests. Both dragging and idle resume them, so requests never
        // stay paused after scrolling stops.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            ImageLoader.pauseRequests(recyclerView.getContext());
        } else {
            ImageLoader.resumeRequests(recyclerView.getContext());
        }
    }
}
