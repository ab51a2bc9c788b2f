/*
 * Content response extended with keyword, tag and schedule item lists.
 */
package com.melleno.android.bean;

import java.util.List;

public class ListContentBean extends ContentBean {
    public List<String> keywords;

    public List<ScheduleItem> items;
    public List<String> tags;
}
