/*
 * Groups a list of schedule items under one author user.
 */
package com.melleno.android.bean;

import java.util.List;

public class CalendarGroup {
    public UserInfo author;
    public List<ScheduleItem> items;
}
