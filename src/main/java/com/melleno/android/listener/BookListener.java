package com.melleno.android.listener;

import com.melleno.android.bean.CommentItem;

/**
 * A message row was tapped, or its delete button was.
 */
public interface BookListener {

    /**
     * Both calls give the row's position together with its item.
     */
    void onDeleteClick(int pos, CommentItem item);

    void onItemClick(int pos, CommentItem item);
}
