/*
 * Section holding UserInfo2 entries on top of the SectionBase fields.
 */
package com.melleno.android.bean;

import java.util.List;

public class QuestionSection extends SectionBase {
    public List<UserInfo2> items;
}
