package com.melleno.android.listener;

import com.melleno.android.bean.TabItem;

/**
 * An entry (hospital, school, ...) was chosen.
 */
public interface DataListener extends BaseListener {

    /**
     * The chosen entry arrives as a TabItem, whatever kind it is.
     */
    void onEntrySelected(TabItem entry);
}
