package com.melleno.android.bean;

/**
 * Base for home sections, with a loaded flag and the section's position.
 */
public class SectionBase {
    public boolean hasData;
    // how many items the search-all page shows before "more"
    public int limit;

    public boolean loaded = false;
    public int sectionIndex;
}
