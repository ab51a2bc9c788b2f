/*
 * Carries calendar week rows together with group users, both as lists and as maps keyed by a
 * string id for lookup.
 */
package com.melleno.android.bean;

import com.melleno.android.calendar.week.model.RowData;

import java.util.List;
import java.util.Map;

public class CalendarDataResponse extends BaseResponse {
    public List<GroupUser> members;
    public Map<String, GroupUser> userMap;


    public List<RowData> weekDays;

    public List<GroupUser> groupUsers;


    /**跟各行数据映射的用户数据（便于切换是从数据中获取用户信息）*/
    public Map<String,GroupUser> usersById;
}
