/*
 * Content response carrying a list of rich text items and a nextCursor string.
 */
package com.melleno.android.bean;

import java.util.List;

public class RichTextList extends ContentBean {
    public String nextCursor;

    public List<RichTextItem> items;
}
