/*
 * Content response holding a list of SimpleRecord items, one per entry.
 */
package com.melleno.android.bean;

import java.util.List;

public class ItemResponse extends ContentBean {
    public List<SimpleRecord> items;
}
