package com.melleno.android.listener;

import com.melleno.android.bean.TreeNodeBean;

/**
 * A chapter or question node was chosen.
 */
public interface ItemSelectListener {

    /**
     * Carries the node along with both its position and its sub position.
     */
    void onItemSelected(TreeNodeBean node, int position, int subPosition);
}
