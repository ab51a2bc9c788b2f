package com.melleno.android.bean;

/**
 * Base for home sections, with a loaded flag and the section's position.
 */
public class SectionBase {
    public boolean hasData;

    public boolean loaded = false;
    public int sectionIndex;
}
