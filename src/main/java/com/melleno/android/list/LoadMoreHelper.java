package com.melleno.android.list;

import com.melleno.android.swiperefresh.EndlessScrollHelper;

/**
 * Load more of the list screens (BaseListFragment): an EndlessScrollHelper that calls
 * Callback.onLoadMore once the list is scrolled to its end, and again only after reset.
 */
public class LoadMoreHelper extends EndlessScrollHelper {

    public LoadMoreHelper(final Callback callback) {
        super(new LoadMoreCallback() {
            @Override
            public boolean canLoadMore() {
                // No page is requested while another request runs, so a fast scroll does not send
                // the same page twice.
                return !callback.isRequesting();
            }

            @Override
            public void onLoadMore() {
                // Forwards to the caller each time the base helper decides to load more.
                callback.onLoadMore();
            }
        });
    }

    /**
     * Re-arms the trigger after a page has arrived or failed; attach must have run first.
     */
    public void reset() {
        detach();
    }

    public interface Callback {
        void onLoadMore();

        boolean isRequesting();
    }
}
