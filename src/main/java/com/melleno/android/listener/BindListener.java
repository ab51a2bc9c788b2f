package com.melleno.android.listener;

import android.widget.TextView;
import com.melleno.android.bean.NoteDetail;

/**
 * The action button of a search result row was clicked, with the row's item.
 */
public interface BindListener {

    /**
     * The clicked TextView comes with the item, so that button can be updated.
     */
    void onActionClick(TextView button, NoteDetail item);
}
