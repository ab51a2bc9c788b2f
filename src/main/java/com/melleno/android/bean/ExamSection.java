/*
 * Section holding NurseCircle entries on top of the SectionBase fields.
 */
package com.melleno.android.bean;

import java.util.List;

public class ExamSection extends SectionBase {
    public List<NurseCircle> items;
}
