package com.melleno.android.listener;

/**
 * A section was chosen, with its name and id.
 */
public interface CountListener extends BaseListener {

    /**
     * Both the section's display name and its numeric id are passed.
     */
    void onSectionSelected(String sectionName, int id);
}
