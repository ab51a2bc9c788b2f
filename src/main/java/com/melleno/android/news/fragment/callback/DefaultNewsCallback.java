package com.melleno.android.news.fragment.callback;

/**
 * Default for callbacks that parse news lists without a cache URL or cache type; both values go
 * straight to parseNewsList.
 */
public abstract class DefaultNewsCallback extends NewsCallback {

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public int getCacheType() {
        return -1;
    }
}
