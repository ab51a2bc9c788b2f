package com.melleno.android.listener;

import com.melleno.android.bean.CommentItem;

/**
 * A message was added to or removed from the selection.
 */
public interface BookListener {

    /**
     * Both calls pass the position together with the item, for adding and for removing.
     */
    void onBookAdded(int pos, CommentItem item);

    void onBookRemoved(int pos, CommentItem item);
}
