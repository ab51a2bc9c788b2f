/*
 * Turns schedule items into per-day lookups for calendar cells: joined names or colours keyed by
 * day of month, DayInfo lists keyed by date string, a URL-to-title map, and the index of the group
 * the current user authored. The grouping methods return null instead of an empty collection when
 * ListUtil.isNotEmpty rejects the input list.
 */
package com.melleno.android.calendar.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.common.util.ListUtil;
import com.melleno.android.bean.CalendarData;
import com.melleno.android.bean.CalendarGroup;
import com.melleno.android.bean.LinkItem;
import com.melleno.android.bean.ScheduleItem;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.calendar.model.DayInfo;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleUtils {
    private ScheduleUtils() {
    }

    /**
     * 通过日期分组名字
     */

    public static SparseArray<String> groupNamesByDay(List<ScheduleItem> items) {
        if (!ListUtil.isNotEmpty(items))
            return null;
        SparseArray<String> array = new SparseArray<String>();
        for (int i = 0; i < items.size(); i++) {
            // Keyed by day of month alone; names on one day are joined with commas, so A then B
            // gives A,B.
            int key = DateUtils.parseDayOfMonth(items.get(i).date);
            String names = items.get(i).name;
            String old = array.get(key);
            if (TextUtils.isEmpty(old)) {
                array.put(key, names);
            } else {
                array.put(key, old + "," + names);
            }
        }
        return array;
    }

    /**
     * 通过日期分组颜色
     */

    public static SparseArray<String> groupColorsByDay(List<ScheduleItem> items) {
        if (!ListUtil.isNotEmpty(items))
            return null;
        SparseArray<String> array = new SparseArray<String>();
        for (int i = 0; i < items.size(); i++) {
            int key = DateUtils.parseDayOfMonth(items.get(i).date);
            String colors = items.get(i).color;
            String old = array.get(key);
            if (TextUtils.isEmpty(old)) {
                // The default applies only to the first colour of a day; later colours are
                // appended with "-" as they are, so an empty first colour followed by c2 gives
                // #4A4A4A-c2.
                if (TextUtils.isEmpty(colors)) {
                    colors = "#4A4A4A";//默认灰色
                }
                array.put(key, colors);
            } else {
                array.put(key, old + "-" + colors);
            }
        }
        return array;
    }

    /**
     * 通过日期分组事件
     */

    public static Map<String, List<DayInfo>> groupEventsByDate(List<CalendarGroup> items) {
        if (!ListUtil.isNotEmpty(items))
            return null;
        Map<String, List<DayInfo>> result = new HashMap<String, List<DayInfo>>();

        List<DayInfo> list = new ArrayList<DayInfo>();
        //1.原始数据转为列表
        for (int i = 0; i < items.size(); i++) {
            List<ScheduleItem> item = items.get(i).items;
            UserInfo memberBean = items.get(i).author;
            for (int j = 0; j < item.size(); j++) {
                // DayInfo fields are reused as carriers: lunarDate holds the author nickname,
                // festival the item name, holiday the date string used as the grouping key,
                // solarTerm the "start-end" times, and note the colour.
                DayInfo info = new DayInfo();
                info.lunarDate = memberBean.nickname;
                info.festival = item.get(j).name;
                info.holiday = item.get(j).date;
                info.solarTerm = item.get(j).startTime + "-" + item.get(j).endTime;
                info.note = item.get(j).color;
                list.add(info);
            }
        }
        //2.列表按照日期分组
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i).holiday;
            List<DayInfo> old = result.get(key);
            // Each list is created the first time its key is seen and is never left empty, so this
            // check separates new keys from existing ones; items keep group order, then item
            // order.
            if (ListUtil.isNotEmpty(old)) {
                old.add(list.get(i));
                result.put(key, old);
            } else {
                old = new ArrayList<DayInfo>();
                old.add(list.get(i));
                result.put(key, old);
            }
        }
        return result;
    }

    /**
     * 创建键值对map
     */

    public static Map<String, String> buildKeyValueMap(List<LinkItem> items) {
        if (!ListUtil.isNotEmpty(items))
            return null;
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < items.size(); i++) {
            // A repeated url keeps the title of its last item.
            map.put(items.get(i).url, items.get(i).title);
        }
        return map;
    }

    /**
     * Returns the index of the first group whose author is the current user according to
     * ToastUtils.isCurrentUser, or -1 when the response is invalid, has no groups, or none match.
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
}
