/*
 * Builds week grid data: one RowData per group member with the current user first, each holding
 * seven CellData days from a start date. It also merges a week's ScheduleItems into those cells by
 * exact date string and makes TagItem summaries. Dates travel as "yyyy-MM-dd" strings produced by
 * DateUtils.
 */
package com.melleno.android.calendar.util;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.bean.CalendarData;
import com.melleno.android.bean.GroupUser;
import com.melleno.android.bean.ScheduleItem;
import com.melleno.android.bean.TagItem;
import com.melleno.android.calendar.week.model.CellData;
import com.melleno.android.calendar.week.model.MemberBean;
import com.melleno.android.calendar.week.model.RowData;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeekDataUtils {

    public static final String DASH = "-";
    public static final String COMMA = ",";

    private WeekDataUtils() {
    }

    /**
     * Same search as ScheduleUtils.findFirstMatchIndex: the first group authored by the current
     * user, else -1.
     */
    public static int findFirstMatchIndex(Context context, CalendarData result) {
        if (ResponseChecker.isValid(result) && ListUtil.isNotEmpty(result.groups)) {
            for (int i = 0; i < result.groups.size(); i++) {
                if (ToastUtils.isCurrentUser(context, result.groups.get(i).author.accountId))
                    return i;
            }
        }
        return -1;
    }

    /**
     * 构建一周的成员数据，匹配的成员排在首位
     */

    public static List<RowData> buildWeekColumns(Context context, boolean selectAll, String today, List<GroupUser> originList) {
        //找到匹配的成员，排在首位，否则不作调整
        List<GroupUser> list = moveMatchToFront(context, originList);
        List<RowData> result = new ArrayList<>();
        if (ListUtil.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                RowData bean = new RowData();
                bean.member = new MemberBean();
                GroupUser user = list.get(i);
                bean.member.department = user.department;
                // The first row is labelled "我" when it is the current user; other rows use avatarUrl as their name.
                bean.member.name = i == 0 && ToastUtils.isCurrentUser(context, user.department) ? "我" : user.avatarUrl;
                // With selectAll every row is selected; otherwise only the first row is, which is
                // the current user when one was found.
                if (selectAll) {
                    bean.member.selected = true;
                } else if (i == 0) {
                    bean.member.selected = true;
                } else {
                    bean.member.selected = false;
                }

                // Each member gets its own fresh seven-day list starting at today, so cells are
                // not shared between rows.
                bean.cells = buildWeekRows(today);
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * 在列表中寻找匹配的项（多个时取最后一个），找到放在首位
     */

    public static List<GroupUser> moveMatchToFront(Context context, List<GroupUser> list) {
        // Defaults to 0, so with no match the first item is removed and reinserted and the order
        // stays the same; the input list itself is modified and returned.
        int index = 0;
        if (ListUtil.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (ToastUtils.isCurrentUser(context, list.get(i).department)) {
                    index = i;
                }
            }
            GroupUser match = list.get(index);
            list.remove(index);
            list.add(0, match);
        }
        return list;
    }

    /**
     * 排班（一周内）合并至周列表：
     * 按日期把标题、名字和颜色拼接到对应的单元格
     */

    public static List<CellData> mergeScheduleIntoWeek(List<ScheduleItem> result, String startDate) {
        List<CellData> list = buildWeekRows(startDate);
        // Records whose date is not in the week are skipped, and the break stops each record after
        // its first matching cell.
        for (int j = 0; j < result.size(); j++) {
            ScheduleItem record = result.get(j);
            String date = record.date;
            String name = record.name;
            String title = record.title;
            String colors = record.color;
            //在一周的日期中寻找
            for (int i = 0; i < list.size(); i++) {
                String theDate = list.get(i).date;
                // The match is by exact string, so record dates must use the same text as the cell
                // dates, including startDate as it was passed in.
                if (date.equals(theDate)) {
                    if (TextUtils.isEmpty(list.get(i).titles)) {
                        list.get(i).titles = title;
                    } else {
                        list.get(i).titles += COMMA + title;
                    }

                    // Colour is set and joined together with names, so whether names is empty
                    // decides both; two records on one day, A then B with colours c1 and c2, give
                    // names A,B and colour c1-c2.
                    if (TextUtils.isEmpty(list.get(i).names)) {
                        list.get(i).names = name;
                        list.get(i).color = colors;
                    } else {
                        list.get(i).names += COMMA + name;
                        list.get(i).color += DASH + colors;

                    }
                    break;
                }
            }
        }
        return list;
    }

    public static List<CellData> buildWeekRows(String startDate) {
        List<CellData> list = new ArrayList<>();

        List<String> dates = new ArrayList<>();
        // The first cell keeps startDate exactly as given; days two to seven are re-formatted from
        // the parsed date, so addDays carries them across month ends.
        dates.add(startDate);
        Date first = DateUtils.parseDate(startDate);
        for (int i = 0; i < 7; i++) {
            if (i > 0) {
                //第二天 - 第七天
                Date offsetDate = WeekCalendarUtils.addDays(first, i);
                dates.add(DateUtils.formatDate(offsetDate));
            }
            CellData bean = new CellData();
            bean.date = dates.get(i);
            list.add(bean);
        }
        return list;
    }

    /**
     * 添加排班信息到周列表，新增时使用
     */

    public static TagItem buildWeekItem(String department, CellData bean) {
        TagItem weekItem = new TagItem();
        // The department becomes the tag id, the cell date its value and the joined titles its
        // name.
        weekItem.id = department;
        weekItem.value = bean.date;
        weekItem.name = bean.titles;
        return weekItem;
    }
}
