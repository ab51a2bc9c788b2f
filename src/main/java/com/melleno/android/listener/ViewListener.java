package com.melleno.android.listener;

import android.view.View;

/**
 * Events of a content web view: an image tapped or cached, a link tapped, and a request to close.
 */
public interface ViewListener {

    void onImageClick(View view, String imageId);

    /**
     * key and cachePath tell which image was saved and where.
     */
    void onImageCached(String key, String cachePath);

    void onCloseRequested();

    void onLinkClick(String url);
}
