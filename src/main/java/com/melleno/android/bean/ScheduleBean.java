package com.melleno.android.bean;

/**
 * A shift as listed in schedule statistics.
 */
public class ScheduleBean {
    public String id;
    public String name;
}
