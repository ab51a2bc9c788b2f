package com.melleno.android.listener;

import android.view.View;

/**
 * Events of a content web view: ready, clicked text, image and link.
 */
public interface ViewListener {

    /**
     * All four are abstract, so every listener handles each view event.
     */
    void onViewText(View view, String text);

    void onViewPair(String text, String id);

    void onViewReady();

    void onViewName(String name);
}
