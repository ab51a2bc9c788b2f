// Part of the stand-in for the app's own API server (see StubServer).
package com.melleno.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's nurse station (part of StubServer): groups and their members, invites
 * and applications, notices, the group index and feed, shift items ("schedules"), who works which
 * shift on which day ("scheduleUsers"), day remarks, the month and week views, statistics,
 * colours and export. Only admins change a group, its members, shift items and notices; members
 * enter their own shifts when the group allows it.
 *
 * The app reads these answers with bean field names (see account/ResponseParser), so a group goes
 * out as a NoteDetail (createTime = name, anonymous = admin, read = in it or applied, type = member
 * count, liked = members may enter shifts, category = hospital, template = section, tags = hidden modules) and a member
 * as a GroupUser (id, userId and department = account id, name = group id, avatarUrl = card name,
 * mobile = avatar, title = name, enabled = admin, phone = membership id).
 */
public class Groups {
    private static final String ADMIN_ONLY = "只有管理员才能操作";

    public static void register(StubServer server) {
        server.route("GET", "/v3/group/my", Groups::my);
        server.route("POST", "/v3/group/manage", Groups::create);
        server.route("PUT", "/v3/group/manage/*", Groups::update);
        server.route("DELETE", "/v3/group/manage/*", Groups::dissolve);
        server.route("GET", "/v3/group/manage/*/modules", Groups::modules);
        server.route("PUT", "/v3/group/manage/*/modules", Groups::hideModules);
        server.route("GET", "/v3/group/search", Groups::search);
        server.route("GET", "/v3/group/users", Groups::members);
        server.route("GET", "/v3/group/users/*", Groups::members);
        server.route("DELETE", "/v3/group/users/*", Groups::removeMember);
        server.route("PUT", "/v2/groupusers", Groups::order);
        server.route("PUT", "/v3/group/users/base", Groups::updateMember);
        server.route("POST", "/v3/group/users/invitor", Groups::invite);
        server.route("PUT", "/v3/group/users/invitor", Groups::invite);
        server.route("POST", "/v3/group/users/apply", Groups::apply);
        server.route("PUT", "/v3/group/users/apply", Groups::answerApply);
        server.route("GET", "/v3/group/message/categories", Groups::messageCategories);
        server.route("GET", "/v3/group/message/list/", Groups::messages);
        server.route("GET", "/v3/group/index", Groups::index);
        server.route("GET", "/v3/group/examsimulation", Groups::exam);
        server.route("GET", "/v3/group/dynamic", Groups::feed);
        server.route("POST", "/v3/group/dynamic", Groups::publishPost);
        server.route("DELETE", "/v3/group/dynamic", Groups::deletePost);
        server.route("GET", "/v3/group/dynamic/detail/", call -> Community.topic(call, "groupPosts"));
        server.route("GET", "/v3/group/dynamic/comments", call -> Community.comments(call, "postId"));
        server.route("POST", "/v3/group/dynamic/comments", call -> Community.comment(call, "groupPosts"));
        server.route("DELETE", "/v3/group/dynamic/comments", call -> Community.remove(call, "comments", call.param("id"), "评论不存在"));
        server.route("GET", "/v3/group/dynamic/praises", call -> Community.praises(call, "postId"));
        server.route("POST", "/v3/group/dynamic/praises", call -> Community.praise(call, "groupPosts", true));
        server.route("POST", "/v3/group/notice", Groups::publishNotice);
        server.route("GET", "/v3/group/notice", Groups::notices);
        server.route("GET", "/v3/group/notice/", Groups::notice);
        server.route("PUT", "/v3/group/notice", Groups::readNotice);
        server.route("DELETE", "/v3/group/notice", Groups::deleteNotice);
        server.route("GET", "/v2/users/recommend", Groups::colleagues);
    }

    // ---- groups ----

    /** The user's groups (items, and list for the manage screen), the current one (detail) and its members. */
    static Object my(Call call) {
        JSONObject user = call.requireUser();
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject member : call.store.table("groupUsers")) {
            JSONObject group = call.store.get("groups", member.optString("groupId"));
            if (member.optString("accountId").equals(user.optString("id")) && member.optInt("status") == 1 && group != null) {
                groups.add(groupView(call, group, user));
            }
        }
        JSONObject data = new JSONObject();
        if (groups.isEmpty()) {
            return data;
        }
        JSONObject current = groups.get(groups.size() - 1);
        for (JSONObject group : groups) {
            if (group.optString("id").equals(user.optString("groupId"))) {
                current = group;
            }
        }
        StubServer.put(data, "detail", current);
        StubServer.put(data, "items", StubServer.array(groups));
        StubServer.put(data, "list", StubServer.array(groups));
        StubServer.put(data, "members", memberViews(call, current.optString("id")));
        return data;
    }

    /** Creates a group with its creator as admin; answers the new id as url. */
    static Object create(Call call) {
        JSONObject user = call.requireUser();
        String name = call.require("name", "请输入小组名称");
        if (name.length() > 10) {
            throw new StubServer.Failure(Call.EMPTY, "小组名称不能超过10个字");
        }
        JSONObject group = new JSONObject();
        StubServer.put(group, "name", name);
        StubServer.put(group, "hospitalId", call.param("hospitalId"));
        JSONObject hospital = call.store.get("hospitals", call.param("hospitalId"));
        StubServer.put(group, "hospitalName", hospital == null ? call.param("hospitalName") : hospital.optString("name"));
        StubServer.put(group, "sectionId", call.intParam("sectionId", 0));
        JSONObject section = call.store.get("sections", call.param("sectionId"));
        StubServer.put(group, "sectionName", section == null ? call.param("sectionName") : section.optString("name"));
        StubServer.put(group, "allowUserSchedule", false);
        StubServer.put(group, "hiddenModules", "");
        call.store.insert("groups", group);
        join(call, group.optString("id"), user.optString("id"), true);
        JSONObject data = new JSONObject();
        StubServer.put(data, "url", group.optString("id"));
        return data;
    }

    /** An admin renames the group or switches whether members may enter their own shifts. */
    static Object update(Call call) {
        JSONObject group = adminGroup(call, call.segment(0));
        if (call.params.has("name")) {
            StubServer.put(group, "name", call.require("name", "请输入小组名称"));
        }
        if (call.params.has("allowUserSchedule")) {
            StubServer.put(group, "allowUserSchedule", "true".equals(call.param("allowUserSchedule")));
        }
        return groupView(call, group, call.requireUser());
    }

    static Object dissolve(Call call) {
        JSONObject group = adminGroup(call, call.segment(0));
        call.store.table("groupUsers").removeIf(m -> m.optString("groupId").equals(group.optString("id")));
        call.store.delete("groups", group.optString("id"));
        return null;
    }

    /** The modules of the group's home page: 1 notices, 2 schedule, 3 exams, 4 posts. */
    static Object modules(Call call) {
        JSONObject group = memberGroup(call, call.segment(0));
        JSONArray list = new JSONArray();
        String[] names = {"公告", "排班表", "内部试题", "小组动态"};
        for (int i = 0; i < names.length; i++) {
            JSONObject module = new JSONObject();
            StubServer.put(module, "id", String.valueOf(i + 1));
            StubServer.put(module, "name", names[i]);
            StubServer.put(module, "enabled", !hidden(group, i + 1));
            list.put(module);
        }
        JSONObject data = new JSONObject();
        StubServer.put(data, "list", list);
        return data;
    }

    static Object hideModules(Call call) {
        JSONObject group = adminGroup(call, call.segment(0));
        StubServer.put(group, "hiddenModules", call.param("hideModules"));
        return null;
    }

    static Object search(Call call) {
        call.requireUser();
        String q = call.param("q");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject group : call.store.table("groups")) {
            if (!q.isEmpty() && (group.optString("name").contains(q) || group.optString("id").equals(q))) {
                found.add(groupView(call, group, call.user()));
            }
        }
        JSONObject page = call.page(found);
        StubServer.put(page, "pageKey", page.optString("nextUrl"));
        return page;
    }

    // ---- members ----

    /** The members of the given group (groupId, or the path's id), or of the user's current one. */
    static Object members(Call call) {
        JSONObject user = call.requireUser();
        String groupId = call.param("groupId");
        if (groupId.isEmpty() && call.path.split("/").length > 4) {
            groupId = call.segment(0);
        }
        if (groupId.isEmpty()) {
            groupId = user.optString("groupId");
        }
        JSONArray members = memberViews(call, groupId);
        JSONObject data = new JSONObject();
        StubServer.put(data, "groupUsers", members);
        StubServer.put(data, "members", members);
        return data;
    }

    /** An admin removes a member (the path's membership id, as members and groups go out), or a member leaves (their own). */
    static Object removeMember(Call call) {
        JSONObject user = call.requireUser();
        JSONObject member = call.store.get("groupUsers", call.segment(0));
        if (member == null) {
            throw new StubServer.Failure(Call.NOT_FOUND, "该成员不在小组中");
        }
        if (!member.optString("accountId").equals(user.optString("id"))) {
            adminGroup(call, member.optString("groupId"));
        }
        call.store.delete("groupUsers", member.optString("id"));
        return null;
    }

    /** An admin sets the order of the members as sent in list. */
    static Object order(Call call) {
        call.requireUser();
        JSONArray list = call.params.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            adminGroup(call, item.optString("groupId"));
            JSONObject member = membership(call, item.optString("groupId"), item.optString("userId"));
            if (member != null) {
                StubServer.put(member, "sortOrder", item.optInt("sortOrder"));
            }
        }
        return null;
    }

    /** A member's card name (identity); an admin also sets who is admin (isAdmin). */
    static Object updateMember(Call call) {
        JSONObject user = call.requireUser();
        String groupId = call.require("groupId", "请选择小组");
        String accountId = call.param("accountId").isEmpty() ? user.optString("id") : call.param("accountId");
        if (call.params.has("isAdmin") || !accountId.equals(user.optString("id"))) {
            adminGroup(call, groupId);
        }
        JSONObject member = membership(call, groupId, accountId);
        if (member == null) {
            throw new StubServer.Failure(Call.NOT_FOUND, "该成员不在小组中");
        }
        if (call.params.has("identity")) {
            StubServer.put(member, "identity", call.param("identity"));
        }
        if (call.params.has("isAdmin")) {
            StubServer.put(member, "isAdmin", call.params.optBoolean("isAdmin"));
        }
        return null;
    }

    /**
     * With userId, an admin invites that user; with status, the user answers an invite to the
     * group (1 joins); with neither, the user joins by the group's QR code.
     */
    static Object invite(Call call) {
        JSONObject user = call.requireUser();
        String groupId = call.require("groupId", "请选择小组");
        group(call, groupId);
        String userId = call.param("userId");
        if (!userId.isEmpty()) {
            adminGroup(call, groupId);
            if (membership(call, groupId, userId) != null) {
                throw new StubServer.Failure(Call.REFUSED, "已邀请过该用户");
            }
            JSONObject member = member(groupId, userId, false, 2);
            StubServer.put(member, "inviterId", user.optString("id"));
            call.store.insert("groupUsers", member);
            return null;
        }
        JSONObject member = membership(call, groupId, user.optString("id"));
        if (call.params.has("status") && call.intParam("status", 0) != 1) {
            if (member != null && member.optInt("status") == 2) {
                call.store.delete("groupUsers", member.optString("id"));
            }
            return null;
        }
        if (member == null) {
            join(call, groupId, user.optString("id"), false);
        } else {
            StubServer.put(member, "sortOrder", memberList(call, groupId).size() + 1);
            StubServer.put(member, "status", 1);
            StubServer.put(user, "groupId", groupId);
        }
        return null;
    }

    /** The user asks to join the group, with a reason (remark). */
    static Object apply(Call call) {
        JSONObject user = call.requireUser();
        String groupId = call.require("groupId", "请选择小组");
        group(call, groupId);
        if (membership(call, groupId, user.optString("id")) != null) {
            throw new StubServer.Failure(Call.REFUSED, "你已在该小组中或已申请");
        }
        JSONObject member = member(groupId, user.optString("id"), false, 3);
        StubServer.put(member, "remark", call.param("remark"));
        call.store.insert("groupUsers", member);
        return null;
    }

    /** An admin answers an application: status 1 accepts, any other refuses. */
    static Object answerApply(Call call) {
        String groupId = call.require("groupId", "请选择小组");
        adminGroup(call, groupId);
        JSONObject member = membership(call, groupId, call.param("accountId"));
        if (member == null || member.optInt("status") != 3) {
            throw new StubServer.Failure(Call.NOT_FOUND, "申请不存在");
        }
        if (call.intParam("status", 0) == 1) {
            StubServer.put(member, "sortOrder", memberList(call, groupId).size() + 1);
            StubServer.put(member, "status", 1);
        } else {
            call.store.delete("groupUsers", member.optString("id"));
        }
        return null;
    }

    /** The group's message categories: its join requests (type 41, as their messages), counting those not yet answered. */
    static Object messageCategories(Call call) {
        JSONObject group = memberGroup(call, call.param("groupId"));
        JSONObject tab = new JSONObject();
        StubServer.put(tab, "title", "入群申请");
        StubServer.put(tab, "type", 41);
        StubServer.put(tab, "linkUrl", "41");
        StubServer.put(tab, "count", withStatus(call, group.optString("id"), 3).size());
        JSONObject data = new JSONObject();
        StubServer.put(data, "tabs", new JSONArray().put(tab));
        return data;
    }

    /** type 2: the user's invites (notes, as GroupInvite); any other type: applications to the group. */
    static Object messages(Call call) {
        JSONObject user = call.requireUser();
        JSONObject data = new JSONObject();
        if (call.intParam("type", 0) == 2) {
            JSONArray notes = new JSONArray();
            for (JSONObject member : call.store.table("groupUsers")) {
                JSONObject group = call.store.get("groups", member.optString("groupId"));
                if (member.optString("accountId").equals(user.optString("id")) && member.optInt("status") == 2 && group != null) {
                    JSONObject invite = new JSONObject();
                    JSONObject inviter = call.store.get("users", member.optString("inviterId"));
                    StubServer.put(invite, "inviteId", group.optString("id"));
                    StubServer.put(invite, "groupName", group.optString("name"));
                    StubServer.put(invite, "adminName", inviter == null ? "" : inviter.optString("name"));
                    StubServer.put(invite, "memberCount", count(call, group.optString("id")));
                    StubServer.put(invite, "time", member.optString("createAt"));
                    StubServer.put(invite, "statusText", "加入");
                    StubServer.put(invite, "statusEnabled", true);
                    notes.put(invite);
                }
            }
            StubServer.put(data, "notes", notes);
            StubServer.put(data, "hasMore", notes.length() > 0);
            return data;
        }
        String groupId = call.segment(0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject member : withStatus(call, groupId, 3)) {
            JSONObject applicant = call.store.get("users", member.optString("accountId"));
            JSONObject notice = new JSONObject();
            StubServer.put(notice, "id", member.optString("id"));
            StubServer.put(notice, "groupId", groupId);
            StubServer.put(notice, "accountId", member.optString("accountId"));
            StubServer.put(notice, "title", applicant == null ? "" : applicant.optString("name"));
            StubServer.put(notice, "content", member.optString("remark"));
            StubServer.put(notice, "createdAt", member.optString("createAt"));
            StubServer.put(notice, "type", 41);
            // the application as the list reads it (JoinRequest): status 3 = waiting for an answer
            JSONObject who = new JSONObject();
            StubServer.put(who, "accountId", member.optString("accountId"));
            StubServer.put(who, "name", applicant == null ? "" : applicant.optString("name"));
            StubServer.put(who, "avatarUrl", applicant == null ? "" : applicant.optString("avatar"));
            JSONObject extra = new JSONObject();
            StubServer.put(extra, "user", who);
            StubServer.put(extra, "remark", member.optString("remark"));
            StubServer.put(extra, "name", call.store.get("groups", groupId).optString("name"));
            StubServer.put(extra, "groupId", groupId);
            StubServer.put(extra, "applyId", member.optString("id"));
            StubServer.put(extra, "status", 3);
            StubServer.put(notice, "extra", extra);
            list.add(notice);
        }
        return call.page(list);
    }

    static Object colleagues(Call call) {
        JSONObject user = call.requireUser();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject other : call.store.table("users")) {
            if (!other.optString("id").equals(user.optString("id"))) {
                JSONObject item = new JSONObject();
                StubServer.put(item, "userId", other.optString("id"));
                StubServer.put(item, "userName", other.optString("name"));
                StubServer.put(item, "avatarUrl", other.optString("avatar"));
                StubServer.put(item, "description", other.optString("introduction"));
                StubServer.put(item, "canInvite", membership(call, user.optString("groupId"), other.optString("id")) == null);
                list.add(item);
            }
        }
        JSONObject data = new JSONObject();
        StubServer.put(data, "comments", StubServer.array(list));
        return data;
    }

    // ---- the group's home page ----

    /** The latest notice, the user's shifts of this week (Monday first) and the notices as messages. */
    static Object index(Call call) {
        JSONObject user = call.requireUser();
        JSONObject group = memberGroup(call, call.param("groupId"));
        JSONObject data = new JSONObject();
        List<JSONObject> notices = notices(call, group.optString("id"));
        if (!notices.isEmpty() && !hidden(group, 1)) {
            StubServer.put(data, "notice", notices.get(0));
            StubServer.put(data, "messages", StubServer.array(notices));
        }
        if (!hidden(group, 2)) {
            Calendar day = Calendar.getInstance();
            day.setFirstDayOfWeek(Calendar.MONDAY);
            day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            JSONArray days = new JSONArray();
            for (int i = 0; i < 7; i++) {
                JSONObject cell = new JSONObject();
                String date = Schedules.DAY.format(day.getTime());
                StubServer.put(cell, "data", date.substring(5));
                StubServer.put(cell, "schedule", Schedules.shiftsOf(call, group.optString("id"), user.optString("id"), date));
                days.put(cell);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            JSONObject schedule = new JSONObject();
            StubServer.put(schedule, "id", group.optString("id"));
            StubServer.put(schedule, "groupId", group.optString("id"));
            StubServer.put(schedule, "schedules", days);
            StubServer.put(data, "schedule", schedule);
        }
        JSONObject exam = null;
        for (JSONObject paper : call.store.table("examSimulations")) {
            if (paper.optString("groupId").equals(group.optString("id")) && !hidden(group, 3)) {
                exam = paper;
            }
        }
        if (exam != null) {
            StubServer.put(data, "examsimulation", examView(call, exam));
        }
        return data;
    }

    /** A group's paper (id, as its QR code names it) and, for a member, the member (groupUser). */
    static Object exam(Call call) {
        JSONObject user = call.requireUser();
        JSONObject exam = call.store.get("examSimulations", call.require("id", "试卷不存在"));
        if (exam == null || exam.optString("groupId").isEmpty()) {
            throw new StubServer.Failure(Call.NOT_FOUND, "试卷不存在");
        }
        JSONObject data = new JSONObject();
        StubServer.put(data, "examsimulation", examView(call, exam));
        JSONArray members = memberViews(call, exam.optString("groupId"));
        for (int i = 0; i < members.length(); i++) {
            if (members.optJSONObject(i).optString("userId").equals(user.optString("id"))) {
                StubServer.put(data, "groupUser", members.optJSONObject(i));
            }
        }
        return data;
    }

    /**
     * The group's paper as its card shows it: the paper with the user's record, its name as the
     * text, the count of questions, the minutes and how long it is open (validityType 2: until
     * validUntil; 3: duration from startTime).
     */
    static JSONObject examView(Call call, JSONObject exam) {
        JSONObject view = Exams.paperInfo(call, exam);
        StubServer.put(view, "content", exam.optString("name"));
        StubServer.put(view, "updateAt", exam.optString("createAt"));
        StubServer.put(view, "subjectCount", view.optInt("questionCount"));
        StubServer.put(view, "timeLimit", exam.optInt("duration") / 60);
        StubServer.put(view, "validityType", exam.optInt("type"));
        StubServer.put(view, "validUntil", format("yyyy-MM-dd HH:mm:ss Z").format(new Date(exam.optLong("endTime") * 1000)));
        return view;
    }

    /** The group's posts, newest first, as the community's lists show topics (with their comments and praises). */
    static Object feed(Call call) {
        JSONObject user = call.requireUser();
        JSONObject group = memberGroup(call, call.param("groupId"));
        JSONArray notes = new JSONArray();
        List<JSONObject> posts = call.store.table("groupPosts");
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (posts.get(i).optString("groupId").equals(group.optString("id"))) {
                notes.put(Community.noteView(call.store, posts.get(i), user.optString("id")));
            }
        }
        JSONObject data = new JSONObject();
        StubServer.put(data, "notes", notes);
        return data;
    }

    /** A member posts text (and pictures, medias) to the group. */
    static Object publishPost(Call call) {
        JSONObject user = call.requireUser();
        JSONObject group = memberGroup(call, call.param("groupId"));
        JSONObject post = new JSONObject();
        StubServer.put(post, "groupId", group.optString("id"));
        StubServer.put(post, "accountId", user.optString("id"));
        StubServer.put(post, "title", call.param("title"));
        StubServer.put(post, "content", call.require("content", "请输入内容"));
        StubServer.put(post, "medias", call.params.optJSONArray("medias"));
        call.store.insert("groupPosts", post);
        return Community.noteView(call.store, post, user.optString("id"));
    }

    /** Its author or a group admin deletes a post (id). */
    static Object deletePost(Call call) {
        JSONObject user = call.requireUser();
        JSONObject post = Community.find(call, "groupPosts", call.param("id"), "动态不存在");
        if (!post.optString("accountId").equals(user.optString("id")) && !isAdmin(call, post.optString("groupId"), user.optString("id"))) {
            throw new StubServer.Failure(Call.REFUSED, "只能删除自己的动态");
        }
        call.store.delete("groupPosts", post.optString("id"));
        return null;
    }

    // ---- notices ----

    static Object publishNotice(Call call) {
        JSONObject user = call.requireUser();
        JSONObject group = adminGroup(call, call.param("groupId"));
        JSONObject notice = new JSONObject();
        StubServer.put(notice, "groupId", group.optString("id"));
        StubServer.put(notice, "accountId", user.optString("id"));
        StubServer.put(notice, "title", call.require("title", "请输入公告标题"));
        StubServer.put(notice, "content", call.require("content", "请输入公告内容"));
        StubServer.put(notice, "updateAt", Store.now());
        StubServer.put(notice, "time", Store.now());
        StubServer.put(notice, "createdAt", Store.now());
        call.store.insert("groupNotices", notice);
        return null;
    }

    static Object notices(Call call) {
        JSONObject group = memberGroup(call, call.param("groupId"));
        return call.page(notices(call, group.optString("id")));
    }

    static Object notice(Call call) {
        call.requireUser();
        JSONObject notice = Community.find(call, "groupNotices", call.segment(0), "公告已删除");
        // the data is the notice itself (bean/QuestionDetailResponse reads it as the question)
        return notice;
    }

    static Object readNotice(Call call) {
        call.requireUser();
        return null;
    }

    static Object deleteNotice(Call call) {
        call.requireUser();
        for (String id : call.param("ids").split(",")) {
            JSONObject notice = call.store.get("groupNotices", id.trim());
            if (notice != null) {
                adminGroup(call, notice.optString("groupId"));
                call.store.delete("groupNotices", notice.optString("id"));
            }
        }
        return null;
    }

    private static List<JSONObject> notices(Call call, String groupId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject notice : call.store.table("groupNotices")) {
            if (notice.optString("groupId").equals(groupId)) {
                list.add(0, notice);
            }
        }
        return list;
    }

    // ---- shared rules ----

    /** The group (given, or the user's current one) if the session's user is a member. */
    static JSONObject memberGroup(Call call, String groupId) {
        JSONObject user = call.requireUser();
        if (groupId.isEmpty()) {
            groupId = user.optString("groupId");
        }
        JSONObject group = group(call, groupId);
        JSONObject member = membership(call, groupId, user.optString("id"));
        if (member == null || member.optInt("status") != 1) {
            throw new StubServer.Failure(Call.REFUSED, "你不是该小组成员");
        }
        return group;
    }

    /** The group of the id; refused when there is none. */
    static JSONObject group(Call call, String groupId) {
        return Community.find(call, "groups", groupId, "小组不存在");
    }

    /** The group if the session's user is one of its admins; refused otherwise. */
    static JSONObject adminGroup(Call call, String groupId) {
        JSONObject group = memberGroup(call, groupId);
        if (!membership(call, group.optString("id"), call.user().optString("id")).optBoolean("isAdmin")) {
            throw new StubServer.Failure(Call.REFUSED, ADMIN_ONLY);
        }
        return group;
    }

    static boolean isAdmin(Call call, String groupId, String accountId) {
        JSONObject member = membership(call, groupId, accountId);
        return member != null && member.optInt("status") == 1 && member.optBoolean("isAdmin");
    }

    /** The membership record of the account in the group (any status: 1 member, 2 invited, 3 applied). */
    static JSONObject membership(Call call, String groupId, String accountId) {
        for (JSONObject member : call.store.table("groupUsers")) {
            if (member.optString("groupId").equals(groupId) && member.optString("accountId").equals(accountId)) {
                return member;
            }
        }
        return null;
    }

    /** The group's members, in their order. */
    static List<JSONObject> memberList(Call call, String groupId) {
        List<JSONObject> list = withStatus(call, groupId, 1);
        list.sort((a, b) -> Integer.compare(a.optInt("sortOrder"), b.optInt("sortOrder")));
        return list;
    }

    /** The group's records of one status (1 member, 2 invited, 3 applying), in the order they came. */
    static List<JSONObject> withStatus(Call call, String groupId, int status) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject member : call.store.table("groupUsers")) {
            if (member.optString("groupId").equals(groupId) && member.optInt("status") == status) {
                list.add(member);
            }
        }
        return list;
    }

    private static JSONObject member(String groupId, String accountId, boolean admin, int status) {
        JSONObject member = new JSONObject();
        StubServer.put(member, "groupId", groupId);
        StubServer.put(member, "accountId", accountId);
        StubServer.put(member, "isAdmin", admin);
        StubServer.put(member, "status", status);
        StubServer.put(member, "identity", "");
        return member;
    }

    private static void join(Call call, String groupId, String accountId, boolean admin) {
        JSONObject member = member(groupId, accountId, admin, 1);
        StubServer.put(member, "sortOrder", memberList(call, groupId).size() + 1);
        call.store.insert("groupUsers", member);
        JSONObject user = call.store.get("users", accountId);
        if (user != null) {
            StubServer.put(user, "groupId", groupId);
        }
    }

    private static int count(Call call, String groupId) {
        return memberList(call, groupId).size();
    }

    private static boolean hidden(JSONObject group, int module) {
        for (String type : group.optString("hiddenModules").split(",")) {
            if (type.trim().equals(String.valueOf(module))) {
                return true;
            }
        }
        return false;
    }

    /** The group as the app reads it (a NoteDetail), seen by the user. */
    static JSONObject groupView(Call call, JSONObject group, JSONObject user) {
        String groupId = group.optString("id");
        JSONObject member = user == null ? null : membership(call, groupId, user.optString("id"));
        JSONObject view = new JSONObject();
        StubServer.put(view, "id", groupId);
        StubServer.put(view, "createTime", group.optString("name"));
        StubServer.put(view, "title", group.optString("createAt"));
        StubServer.put(view, "type", count(call, groupId));
        StubServer.put(view, "liked", group.optBoolean("allowUserSchedule"));
        StubServer.put(view, "anonymous", member != null && member.optBoolean("isAdmin"));
        // read: the user is in the group, invited or has applied (search shows 已申请)
        StubServer.put(view, "read", member != null);
        StubServer.put(view, "date", member == null ? "" : member.optString("id"));
        StubServer.put(view, "time", member == null ? "" : member.optString("createAt"));
        StubServer.put(view, "avatar", call.server.url() + "/group/" + groupId);
        JSONObject hospital = new JSONObject();
        StubServer.put(hospital, "id", group.optString("hospitalId"));
        StubServer.put(hospital, "name", group.optString("hospitalName"));
        StubServer.put(view, "category", hospital);
        JSONObject section = new JSONObject();
        StubServer.put(section, "id", group.optInt("sectionId"));
        StubServer.put(section, "name", group.optString("sectionName"));
        StubServer.put(view, "template", section);
        JSONObject tags = new JSONObject();
        for (int module = 1; module <= 4; module++) {
            if (hidden(group, module)) {
                StubServer.put(tags, String.valueOf(module), "hidden");
            }
        }
        StubServer.put(view, "tags", tags);
        return view;
    }

    static JSONArray memberViews(Call call, String groupId) {
        JSONArray list = new JSONArray();
        for (JSONObject member : memberList(call, groupId)) {
            JSONObject user = call.store.get("users", member.optString("accountId"));
            if (user == null) {
                continue;
            }
            String card = member.optString("identity");
            JSONObject view = new JSONObject();
            StubServer.put(view, "id", user.optString("id"));
            StubServer.put(view, "userId", user.optString("id"));
            StubServer.put(view, "department", user.optString("id"));
            StubServer.put(view, "name", groupId);
            StubServer.put(view, "avatarUrl", card.isEmpty() ? user.optString("name") : card);
            StubServer.put(view, "mobile", user.optString("avatar"));
            StubServer.put(view, "title", user.optString("name"));
            StubServer.put(view, "nickname", user.optString("name"));
            StubServer.put(view, "enabled", member.optBoolean("isAdmin"));
            StubServer.put(view, "phone", member.optString("id"));
            StubServer.put(view, "sortOrder", member.optInt("sortOrder"));
            list.put(view);
        }
        return list;
    }

    /** The days from start to end (yyyy-MM-dd, both included); empty for a bad range. */
    static List<String> days(String start, String end) {
        List<String> days = new ArrayList<>();
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(Schedules.DAY.parse(start));
            Date last = Schedules.DAY.parse(end);
            while (!day.getTime().after(last) && days.size() < 62) {
                days.add(Schedules.DAY.format(day.getTime()));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (ParseException e) {
            throw new StubServer.Failure(Call.EMPTY, "日期格式不正确");
        }
        return days;
    }

    static Map<String, JSONObject> byId(List<JSONObject> records) {
        Map<String, JSONObject> map = new LinkedHashMap<>();
        for (JSONObject record : records) {
            map.put(record.optString("id"), record);
        }
        return map;
    }

    static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern);
    }
}
