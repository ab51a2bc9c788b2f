/*
 * Section holding CircleItem entries on top of the SectionBase fields.
 */
package com.melleno.android.bean;

import java.util.List;

public class CourseSection extends SectionBase {
    public List<CircleItem> items;
}
