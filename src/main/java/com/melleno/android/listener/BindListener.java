package com.melleno.android.listener;

import android.widget.TextView;
import com.melleno.android.bean.NoteDetail;

/**
 * Binds a search result row to its item.
 */
public interface BindListener {

    /**
     * The row's view and its item arrive together in a single call.
     */
    void onBindItem(TextView view, NoteDetail item);
}
