/*
 * Plain holder pairing a selected flag with a position index.
 */
package com.melleno.android.bean;

public class SelectionState {
    public boolean selected;
    public int position;
}
