/*
 * Plain holder for an int id, name, label, count and selected flag.
 */
package com.melleno.android.bean;

public class SimpleRecord {
    public int id;
    public String name;

    public String label;
    public int count;
    public boolean selected;
}
