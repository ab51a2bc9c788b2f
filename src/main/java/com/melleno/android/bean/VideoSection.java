/*
 * Section holding NoteDetail entries on top of the SectionBase fields.
 */
package com.melleno.android.bean;

import java.util.List;

public class VideoSection extends SectionBase {
    public List<NoteDetail> items;
}
