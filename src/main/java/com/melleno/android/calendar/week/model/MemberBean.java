/*
 * Holds the header data for one member row: name, color, member and account ids, header text style
 * and editability.
 */
package com.melleno.android.calendar.week.model;

public class MemberBean {
    public String color;
    public String name;
    public String memberId;
    public String accountId;
    /**
     * 表头文字及是否加粗
     */
    public String text;
    public boolean bold;
    /**
     * true为可编辑，false不能编辑
     */
    public boolean editable;
}
