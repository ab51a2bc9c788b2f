/*
 * Section holding NoteItem2 entries on top of the SectionBase fields.
 */
package com.melleno.android.bean;

import java.util.List;

public class ScheduleSection extends SectionBase {
    public List<NoteItem2> items;
}
