/*
 * Holds a total plus count and label arrays; nothing here ties their lengths together.
 */
package com.melleno.android.news.fragment.model;

public class ItemStats {
	public int total;
	public int[] counts;
	public String[] labels;
}
