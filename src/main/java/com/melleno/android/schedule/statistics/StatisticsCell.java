/*
 * Plain holder for one statistics cell's position, title and content text.
 */
package com.melleno.android.schedule.statistics;

public class StatisticsCell {

    public int position;
    public String title;
    public String content;

}
