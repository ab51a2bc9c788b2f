package com.melleno.android.listener;

/**
 * A province or city was chosen, with its geo id and name.
 */
public interface ErrorListener extends BaseListener {

    /**
     * Both the numeric geo id and its name are passed.
     */
    void onAreaSelected(int geoId, String geoName);
}
