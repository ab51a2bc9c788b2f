package com.melleno.android.bean;

import java.util.List;

/**
 * Content response holding rich text entries.
 */
public class RichTextList extends ContentBean {
    public List<RichTextItem> items;
}
