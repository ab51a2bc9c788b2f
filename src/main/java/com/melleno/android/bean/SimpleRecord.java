package com.melleno.android.bean;

/**
 * Label with a count and a selection flag.
 */
public class SimpleRecord {
    public String label;
    public int count;
    public boolean selected;
}
