/*
 * Section holding NoteItem entries on top of the SectionBase fields.
 */
package com.melleno.android.bean;

import java.util.List;

public class TopicSection extends SectionBase {
    public List<NoteItem> items;
}
