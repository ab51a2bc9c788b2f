package com.melleno.android.list;

import com.melleno.android.swiperefresh.SwipeRefreshHelper;
import com.melleno.android.view.SwipeRefreshColorLayout;

/**
 * Pull-to-refresh of the list screens (BaseListFragment): a SwipeRefreshHelper that reports a pull
 * to Callback.onRefresh. init must run before the other methods.
 */
public class RefreshHelper extends SwipeRefreshHelper {

    public RefreshHelper(final Callback callback) {
        super(new RefreshCallback() {
            @Override
            public void onRefresh2() {
                // Each pull the base reports as onRefresh2 reaches the caller as onRefresh, until
                // setOnRefreshListener replaces the listener.
                callback.onRefresh();
            }
        });
    }

    public void setEnabled(boolean enabled) {
        // Only turns pulling on or off; the callback stays attached.
        enableRefresh(enabled);
    }

    /**
     * Replaces the listener set in init, so the callback no longer hears of a pull.
     */
    public void setOnRefreshListener(SwipeRefreshColorLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public interface Callback {
        void onRefresh();
    }
}
