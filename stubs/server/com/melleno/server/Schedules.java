// Part of the stand-in for the app's own API server (see StubServer).
package com.melleno.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's shift schedules (part of StubServer): a group's
 * shift items ("schedules"), the shifts of each member on each day ("scheduleUsers": groupId,
 * accountId, duration yyyy-MM-dd, scheduleIds joined by ","), day remarks, the week and month
 * views built from them, the per-member statistics, the colour list, the export link and its page.
 */
public class Schedules {
    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
    private static final String[] COLORS = {"#FF5A7E", "#3F8EE8", "#4CAF50", "#FF9800", "#9C27B0"};

    public static void register(StubServer server) {
        server.route("GET", "/v1/schedules", Schedules::items);
        server.route("GET", "/v1/schedules/", Schedules::item);
        server.route("POST", "/v1/schedules", Schedules::addItem);
        server.route("PUT", "/v1/schedules/", Schedules::updateItem);
        server.route("DELETE", "/v1/schedules/", Schedules::deleteItem);
        server.route("PUT", "/v2/schedules", Schedules::sortItems);
        server.route("GET", "/v2/schedules/schedulesColors", Schedules::colors);
        server.route("GET", "/v2/schedules/export", Schedules::export);
        server.route("GET", "/export/*", Schedules::exportPage);
        server.route("GET", "/v1/public/schedule.html", Schedules::sharePage);
        server.route("GET", "/help/schedules_help.html", call -> Mine.page("排班使用说明",
                "<p>管理员在“管理班次”里添加班次，在周视图点“编辑”，选中日期后点班次即可排班，点“完成”保存。</p>"
                        + "<p>“更多”里可以快速排月班、分享排班、导出排班表和查看统计。</p>"));
        server.route("GET", "/help/station_help.html", call -> Mine.page("护士站使用帮助",
                "<p>创建或加入小组后，可以在护士站查看公告、排班表、内部试题和小组动态。</p>"
                        + "<p>管理员可以邀请同事、发布公告、管理班次和模块。</p>"));
        server.route("GET", "/v2/scheduleusers", Schedules::week);
        server.route("POST", "/v2/scheduleusers", Schedules::enter);
        server.route("GET", "/v1/scheduleusers", Schedules::month);
        server.route("GET", "/v2/scheduleusers/statistics", Schedules::statistics);
        server.route("GET", "/v1/remarks", Schedules::remarks);
        server.route("POST", "/v1/remarks", Schedules::saveRemark);
    }

    // ---- shift items ----

    /**
     * The group's shift items in their order, with their names (keywords). The shift grids read
     * name, available and sortOrder; the item list (ScheduleItem) reads title, isTop (shown, not
     * hidden) and sortKey.
     */
    static Object items(Call call) throws Exception {
        JSONObject group = Groups.memberGroup(call, call.param("groupId"));
        JSONArray list = new JSONArray();
        JSONArray names = new JSONArray();
        for (JSONObject item : itemList(call, group.optString("id"))) {
            JSONObject view = new JSONObject(item.toString());
            StubServer.put(view, "title", item.optString("name"));
            StubServer.put(view, "isTop", item.optInt("available") == 1);
            StubServer.put(view, "sortKey", item.optInt("sortOrder"));
            list.put(view);
            names.put(item.optString("name"));
        }
        JSONObject data = new JSONObject();
        StubServer.put(data, "list", list);
        StubServer.put(data, "keywords", names);
        return data;
    }

    static Object item(Call call) {
        JSONObject item = Community.find(call, "schedules", call.segment(0), "班次不存在");
        Groups.memberGroup(call, item.optString("groupId"));
        return item;
    }

    static Object addItem(Call call) {
        JSONObject group = Groups.adminGroup(call, call.param("groupId"));
        String name = call.require("name", "请输入班次名称");
        for (JSONObject other : itemList(call, group.optString("id"))) {
            if (other.optString("name").equals(name)) {
                throw new StubServer.Failure(Call.REFUSED, "班次名称已存在");
            }
        }
        JSONObject item = new JSONObject();
        StubServer.put(item, "groupId", group.optString("id"));
        fillItem(call, item);
        StubServer.put(item, "available", 1);
        StubServer.put(item, "sortOrder", itemList(call, group.optString("id")).size() + 1);
        call.store.insert("schedules", item);
        return item;
    }

    static Object updateItem(Call call) {
        JSONObject item = Community.find(call, "schedules", call.segment(0), "班次不存在");
        Groups.adminGroup(call, item.optString("groupId"));
        call.require("name", "请输入班次名称");
        fillItem(call, item);
        return item;
    }

    static Object deleteItem(Call call) {
        JSONObject item = Community.find(call, "schedules", call.segment(0), "班次不存在");
        Groups.adminGroup(call, item.optString("groupId"));
        call.store.delete("schedules", item.optString("id"));
        return null;
    }

    /** An admin sets the order and availability of the items as sent in list. */
    static Object sortItems(Call call) {
        call.requireUser();
        JSONArray list = call.params.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject sent = list.optJSONObject(i);
            JSONObject item = call.store.get("schedules", sent.optString("id"));
            if (item != null) {
                Groups.adminGroup(call, item.optString("groupId"));
                StubServer.put(item, "sortOrder", sent.optInt("sortOrder"));
                StubServer.put(item, "available", sent.optInt("available", 1) == 1 ? 1 : 0);
            }
        }
        return null;
    }

    private static void fillItem(Call call, JSONObject item) {
        StubServer.put(item, "name", call.param("name"));
        StubServer.put(item, "shortName", call.param("name"));
        StubServer.put(item, "startTime", call.param("startTime"));
        StubServer.put(item, "endTime", call.param("endTime"));
        StubServer.put(item, "color", call.param("color").isEmpty() ? "#4A4A4A" : call.param("color"));
        StubServer.put(item, "remark", call.param("remark"));
        StubServer.put(item, "hours", call.param("hours"));
    }

    static List<JSONObject> itemList(Call call, String groupId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : call.store.table("schedules")) {
            if (item.optString("groupId").equals(groupId)) {
                list.add(item);
            }
        }
        list.sort((a, b) -> Integer.compare(a.optInt("sortOrder"), b.optInt("sortOrder")));
        return list;
    }

    static Object colors(Call call) {
        JSONArray list = new JSONArray();
        for (String color : COLORS) {
            JSONObject item = new JSONObject();
            StubServer.put(item, "name", color);
            StubServer.put(item, "enabled", false);
            list.put(item);
        }
        return list;
    }

    /** The link to the group's shifts of the range, as the export's share link (title). */
    static Object export(Call call) {
        JSONObject group = Groups.memberGroup(call, call.param("groupId"));
        JSONObject data = new JSONObject();
        StubServer.put(data, "title", call.server.url() + "/export/" + group.optString("id")
                + "?start=" + call.param("start") + "&end=" + call.param("end"));
        return data;
    }

    /** The exported schedule (the export's link): each day of the range with the shifts of the group's members. */
    static Object exportPage(Call call) {
        JSONObject group = call.store.get("groups", call.segment(0));
        if (group == null) {
            return Mine.page("排班", "<p>排班不存在</p>");
        }
        StringBuilder rows = new StringBuilder();
        for (String day : Groups.days(call.param("start"), call.param("end"))) {
            StringBuilder names = new StringBuilder();
            for (JSONObject member : Groups.memberList(call, group.optString("id"))) {
                JSONObject user = call.store.get("users", member.optString("accountId"));
                JSONArray shifts = shiftsOf(call, group.optString("id"), member.optString("accountId"), day);
                for (int i = 0; i < shifts.length() && user != null; i++) {
                    names.append(names.length() == 0 ? "" : "、").append(user.optString("name")).append(" ")
                            .append(shifts.optJSONObject(i).optString("name"));
                }
            }
            rows.append("<tr><td>").append(day).append("</td><td>").append(names).append("</td></tr>");
        }
        return Mine.page(group.optString("name") + " 的排班", "<table>" + rows + "</table>");
    }

    // ---- who works when ----

    /**
     * The week (or any range): each member with their shifts of the days, the session's user
     * first (the app puts it first too), each shift with its day as duration.
     */
    static Object week(Call call) {
        JSONObject group = Groups.memberGroup(call, call.param("groupId"));
        List<String> days = Groups.days(call.param("start"), call.param("end"));
        JSONArray list = new JSONArray();
        for (JSONObject member : Groups.memberList(call, group.optString("id"))) {
            JSONObject user = call.store.get("users", member.optString("accountId"));
            if (user == null) {
                continue;
            }
            JSONObject row = new JSONObject();
            JSONObject who = new JSONObject();
            StubServer.put(who, "accountId", user.optString("id"));
            StubServer.put(who, "name", member.optString("identity").isEmpty() ? user.optString("name") : member.optString("identity"));
            StubServer.put(row, "user", who);
            JSONArray shifts = new JSONArray();
            for (String day : days) {
                JSONArray ofDay = shiftsOf(call, group.optString("id"), user.optString("id"), day);
                for (int i = 0; i < ofDay.length(); i++) {
                    JSONObject shift = ofDay.optJSONObject(i);
                    StubServer.put(shift, "duration", day);
                    shifts.put(shift);
                }
            }
            StubServer.put(row, "schedules", shifts);
            list.put(row);
        }
        JSONObject data = new JSONObject();
        StubServer.put(data, "list", list);
        return data;
    }

    /**
     * Stores the sent days of each member (scheduleUsers: accountId, scheduleList: duration,
     * scheduleIds); an empty scheduleIds clears the day. Admins enter anyone's shifts, members
     * only their own and only when the group allows it.
     */
    static Object enter(Call call) {
        JSONObject user = call.requireUser();
        JSONObject group = Groups.memberGroup(call, call.param("groupId"));
        String groupId = group.optString("id");
        boolean admin = Groups.isAdmin(call, groupId, user.optString("id"));
        JSONArray users = call.params.optJSONArray("scheduleUsers");
        Map<String, JSONObject> items = Groups.byId(itemList(call, groupId));
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject entry = users.optJSONObject(i);
            String accountId = entry.optString("accountId");
            if (!admin && !(accountId.equals(user.optString("id")) && group.optBoolean("allowUserSchedule"))) {
                throw new StubServer.Failure(Call.REFUSED, "只有管理员才能排班");
            }
            if (Groups.membership(call, groupId, accountId) == null) {
                throw new StubServer.Failure(Call.NOT_FOUND, "该成员不在小组中");
            }
            JSONArray list = entry.optJSONArray("scheduleList");
            if (list == null && entry.has("duration")) {
                list = new JSONArray().put(entry);
            }
            for (int j = 0; list != null && j < list.length(); j++) {
                JSONObject day = list.optJSONObject(j);
                String duration = day.optString("duration");
                Groups.days(duration, duration);
                List<String> ids = new ArrayList<>();
                for (String id : day.optString("scheduleIds").split(",")) {
                    if (!id.trim().isEmpty()) {
                        if (!items.containsKey(id.trim())) {
                            throw new StubServer.Failure(Call.NOT_FOUND, "班次不存在");
                        }
                        ids.add(id.trim());
                    }
                }
                if (ids.size() > 2) {
                    throw new StubServer.Failure(Call.REFUSED, "每天最多排两个班次");
                }
                JSONObject cell = cell(call, groupId, accountId, duration);
                if (cell == null) {
                    cell = new JSONObject();
                    StubServer.put(cell, "groupId", groupId);
                    StubServer.put(cell, "accountId", accountId);
                    StubServer.put(cell, "duration", duration);
                    call.store.insert("scheduleUsers", cell);
                }
                StubServer.put(cell, "scheduleIds", String.join(",", ids));
            }
        }
        return null;
    }

    /**
     * The month of the session's user: for each day of the range its shift names (weekTitles,
     * by day of month) and colours (weekSubtitles), and per date who of the group works which
     * shift (dayEvents: shift name, members, count, colour).
     */
    static Object month(Call call) {
        JSONObject user = call.requireUser();
        JSONObject group = Groups.memberGroup(call, call.param("groupId"));
        String groupId = group.optString("id");
        JSONObject titles = new JSONObject();
        JSONObject colors = new JSONObject();
        JSONObject events = new JSONObject();
        for (String day : Groups.days(call.param("start"), call.param("end"))) {
            JSONArray mine = shiftsOf(call, groupId, user.optString("id"), day);
            if (mine.length() > 0) {
                List<String> names = new ArrayList<>();
                List<String> shades = new ArrayList<>();
                for (int i = 0; i < mine.length(); i++) {
                    names.add(mine.optJSONObject(i).optString("name"));
                    shades.add(mine.optJSONObject(i).optString("color"));
                }
                String dayOfMonth = String.valueOf(Integer.parseInt(day.substring(8)));
                StubServer.put(titles, dayOfMonth, String.join(",", names));
                StubServer.put(colors, dayOfMonth, String.join("-", shades));
            }
            Map<String, List<String>> whoByItem = new LinkedHashMap<>();
            for (JSONObject member : Groups.memberList(call, groupId)) {
                JSONArray shifts = shiftsOf(call, groupId, member.optString("accountId"), day);
                for (int i = 0; i < shifts.length(); i++) {
                    String id = shifts.optJSONObject(i).optString("id");
                    if (!whoByItem.containsKey(id)) {
                        whoByItem.put(id, new ArrayList<>());
                    }
                    JSONObject who = call.store.get("users", member.optString("accountId"));
                    whoByItem.get(id).add(who == null ? "" : who.optString("name"));
                }
            }
            if (!whoByItem.isEmpty()) {
                JSONArray ofDay = new JSONArray();
                for (Map.Entry<String, List<String>> entry : whoByItem.entrySet()) {
                    JSONObject item = call.store.get("schedules", entry.getKey());
                    JSONObject event = new JSONObject();
                    StubServer.put(event, "lunarDate", item.optString("name"));
                    StubServer.put(event, "festival", String.join("、", entry.getValue()));
                    StubServer.put(event, "solarTerm", entry.getValue().size() + "人");
                    StubServer.put(event, "note", item.optString("color"));
                    ofDay.put(event);
                }
                StubServer.put(events, day, ofDay);
            }
        }
        JSONObject data = new JSONObject();
        StubServer.put(data, "weekTitles", titles);
        StubServer.put(data, "weekSubtitles", colors);
        StubServer.put(data, "dayEvents", events);
        return data;
    }

    /** Per member (list: name, data) the count of days of each shift item (schedules) in the range. */
    static Object statistics(Call call) {
        JSONObject group = Groups.memberGroup(call, call.param("groupId"));
        String groupId = group.optString("id");
        List<JSONObject> items = itemList(call, groupId);
        List<String> days = Groups.days(call.param("start"), call.param("end"));
        JSONArray names = new JSONArray();
        for (JSONObject item : items) {
            names.put(StubServer.put(new JSONObject(), "name", item.optString("name")));
        }
        JSONArray rows = new JSONArray();
        for (JSONObject member : Groups.memberList(call, groupId)) {
            JSONObject user = call.store.get("users", member.optString("accountId"));
            JSONArray counts = new JSONArray();
            for (JSONObject item : items) {
                int count = 0;
                for (String day : days) {
                    JSONObject cell = cell(call, groupId, member.optString("accountId"), day);
                    if (cell != null && ("," + cell.optString("scheduleIds") + ",").contains("," + item.optString("id") + ",")) {
                        count++;
                    }
                }
                counts.put(StubServer.put(new JSONObject(), "data", count));
            }
            JSONObject row = new JSONObject();
            StubServer.put(row, "name", user == null ? "" : user.optString("name"));
            StubServer.put(row, "data", counts);
            rows.put(row);
        }
        JSONObject data = new JSONObject();
        StubServer.put(data, "schedules", names);
        StubServer.put(data, "list", rows);
        return data;
    }

    // ---- remarks ----

    /** The group's remarks of the range as date -> text (extras). */
    static Object remarks(Call call) {
        JSONObject group = Groups.memberGroup(call, call.param("groupId"));
        List<String> days = Groups.days(call.param("start"), call.param("end"));
        JSONObject extras = new JSONObject();
        for (JSONObject remark : call.store.table("remarks")) {
            if (remark.optString("groupId").equals(group.optString("id")) && days.contains(remark.optString("duration"))) {
                StubServer.put(extras, remark.optString("duration"), remark.optString("content"));
            }
        }
        JSONObject data = new JSONObject();
        StubServer.put(data, "extras", extras);
        return data;
    }

    static Object saveRemark(Call call) {
        JSONObject group = Groups.memberGroup(call, call.param("groupId"));
        String duration = call.require("duration", "请选择日期");
        Groups.days(duration, duration);
        JSONObject remark = null;
        for (JSONObject other : call.store.table("remarks")) {
            if (other.optString("groupId").equals(group.optString("id")) && other.optString("duration").equals(duration)) {
                remark = other;
            }
        }
        if (remark == null) {
            remark = new JSONObject();
            StubServer.put(remark, "groupId", group.optString("id"));
            StubServer.put(remark, "duration", duration);
            call.store.insert("remarks", remark);
        }
        StubServer.put(remark, "content", call.param("content"));
        return null;
    }

    // ---- shared ----

    private static JSONObject cell(Call call, String groupId, String accountId, String day) {
        for (JSONObject cell : call.store.table("scheduleUsers")) {
            if (cell.optString("groupId").equals(groupId) && cell.optString("accountId").equals(accountId)
                    && cell.optString("duration").equals(day)) {
                return cell;
            }
        }
        return null;
    }

    /** The shared schedule (the link that /v1/share gives): the user's shifts in the group, day by day from start to end. */
    static Object sharePage(Call call) {
        JSONObject user = call.store.get("users", call.param("userId"));
        JSONObject group = call.store.get("groups", call.param("groupId"));
        if (user == null || group == null) {
            return Mine.page("排班", "<p>排班不存在</p>");
        }
        StringBuilder rows = new StringBuilder();
        for (String day : Groups.days(call.param("start"), call.param("end"))) {
            JSONArray shifts = shiftsOf(call, group.optString("id"), user.optString("id"), day);
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < shifts.length(); i++) {
                names.append(i == 0 ? "" : "、").append(shifts.optJSONObject(i).optString("name"));
            }
            rows.append("<tr><td>").append(day).append("</td><td>").append(names).append("</td></tr>");
        }
        return Mine.page(user.optString("name") + " 的排班", "<p>" + group.optString("name") + "</p><table>" + rows + "</table>");
    }

    /** The shift items (id, name, color, times, available, sortOrder) that the member works on the day. */
    static JSONArray shiftsOf(Call call, String groupId, String accountId, String day) {
        JSONArray shifts = new JSONArray();
        JSONObject cell = cell(call, groupId, accountId, day);
        if (cell == null) {
            return shifts;
        }
        for (String id : cell.optString("scheduleIds").split(",")) {
            JSONObject item = call.store.get("schedules", id.trim());
            if (item != null) {
                JSONObject shift = new JSONObject();
                for (String key : new String[]{"id", "name", "color", "startTime", "endTime", "available", "sortOrder"}) {
                    StubServer.put(shift, key, item.opt(key));
                }
                shifts.put(shift);
            }
        }
        return shifts;
    }
}
