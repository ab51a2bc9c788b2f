// Part of the stand-in for the app's own API server (see StubServer).
package com.melleno.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The stand-in server's "Me" tab (part of StubServer): the lists that the profile picks from
 * (titles, identities, sections, hospitals, schools, areas), identity verification, the message
 * centre (notices by category, unread total), credits (daily sign-in and records, and the H5 pages
 * of tasks, records and the mall), the help page, feedback threads, the push switch and the push
 * statistics, share links and shares done, the user's own posts, favourites and fans, and the newest app version for the update check. Its
 * tables start from seed.json where it holds them ("noticeCategories", "notices", "versions",
 * "geos", "mallGoods"), the rest start empty.
 */
public class Mine {
    /** Credits that one daily sign-in gives. */
    static final int SIGN_IN_AMOUNT = 5;

    public static void register(StubServer server) {
        server.route("GET", "/v1/titles", call -> records(call, "titles"));
        server.route("GET", "/v1/identities", Mine::identities);
        server.route("GET", "/v1/sections", Mine::sections);
        server.route("GET", "/v1/hospitals", call -> places(call, "hospitals"));
        server.route("GET", "/v1/schools", call -> places(call, "schools"));
        server.route("GET", "/v1/geos", Mine::geos);
        server.route("GET", "/v1/authentications", Mine::authentication);
        server.route("POST", "/v2/authentications", Mine::verify);
        server.route("POST", "/v2/authentications/extra", Mine::verify);
        server.route("GET", "/v3/notices/categories", Mine::categories);
        server.route("GET", "/v3/notices/list/", Mine::notices);
        server.route("GET", "/v3/notices/total", Mine::total);
        server.route("PUT", "/v3/notices/clear", Mine::clear);
        server.route("PUT", "/v1/notices", Mine::read);
        server.route("PUT", "/v3/group/message", call -> null);
        server.route("GET", "/v3/integral", Mine::summary);
        server.route("POST", "/v2/integral/signin", Mine::signIn);
        server.route("GET", "/v2/integral/list", Mine::integralRecords);
        server.route("GET", "/v2/integral", Mine::integralPage);
        server.route("GET", "/v2/integral/detail", Mine::integralDetailPage);
        server.route("GET", "/v2/integral/mall", Mine::mallPage);
        server.route("GET", "/v1/public/help.html", call -> page("帮助",
                "<p>签到、完善资料和发布话题可以得到积分，积分可在积分商城兑换。</p>"
                        + "<p>排班、考试和资料下载的问题，请在“我的-意见反馈”里告诉我们。</p>"));
        server.route("GET", "/v1/feedbacks", Mine::feedbacks);
        server.route("POST", "/v1/feedbacks", Mine::feedback);
        server.route("POST", "/v2/push", Mine::push);
        server.route("POST", "/v2/push/statistics", Mine::pushStatistics);
        server.route("POST", "/v1/share", Mine::scheduleShare);
        server.route("POST", "/v2/share", Mine::share);
        server.route("GET", "/v1/Version/update", Mine::version);
        server.route("GET", "/v3/topics/users/dynamic", call -> own(call, "topics"));
        server.route("GET", "/v3/topics/users/favorite", call -> favorites(call, "topics", 1));
        server.route("GET", "/v3/interlocution/users/dynamic", call -> own(call, "interlocutions"));
        server.route("GET", "/v3/interlocution/users/favorite", call -> favorites(call, "interlocutions", 8));
        server.route("GET", "/v3/interlocutionanswer/users/dynamic", call -> own(call, "answers"));
        server.route("GET", "/v1/subscribes", Mine::fans);
        server.route("GET", "/v1/users/search", Mine::searchUsers);
    }

    // ---- lists the profile picks from ----

    /** A flat list: id and name, with label and count as the pickers read them. */
    static Object records(Call call, String table) {
        JSONObject data = new JSONObject();
        StubServer.put(data, "items", StubServer.array(options(call, table)));
        return data;
    }

    private static List<JSONObject> options(Call call, String table) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject record : call.store.table(table)) {
            JSONObject item = new JSONObject();
            StubServer.put(item, "id", record.optInt("id"));
            StubServer.put(item, "name", record.optString("name"));
            StubServer.put(item, "label", record.optString("name"));
            StubServer.put(item, "count", record.optInt("id"));
            items.add(item);
        }
        return items;
    }

    /** The identities as a flat list and as the one group of tags that the tag page shows. */
    static Object identities(Call call) {
        JSONObject data = (JSONObject) records(call, "identities");
        JSONObject group = new JSONObject();
        StubServer.put(group, "id", 1);
        StubServer.put(group, "name", "身份");
        StubServer.put(group, "options", StubServer.array(options(call, "identities")));
        StubServer.put(data, "sections", new JSONArray().put(group));
        return data;
    }

    /** The sections as one group: the name is both shown and sent back (code), type is the id. */
    static Object sections(Call call) {
        JSONArray items = new JSONArray();
        for (JSONObject record : call.store.table("sections")) {
            JSONObject item = new JSONObject();
            StubServer.put(item, "name", record.optString("name"));
            StubServer.put(item, "code", record.optString("name"));
            StubServer.put(item, "type", record.optInt("id"));
            items.put(item);
        }
        JSONObject group = new JSONObject();
        StubServer.put(group, "name", "全部科室");
        StubServer.put(group, "items", items);
        JSONObject data = new JSONObject();
        StubServer.put(data, "title", String.valueOf(call.store.table("sections").size()));
        StubServer.put(data, "groups", new JSONArray().put(group));
        return data;
    }

    /** Hospitals or schools whose name holds the key, or else of the city chosen: shown name in iconUrl, id in title. */
    static Object places(Call call, String table) {
        String key = call.param("key");
        String city = call.param("cityId");
        JSONArray tabs = new JSONArray();
        for (JSONObject record : call.store.table(table)) {
            if (record.optString("name").contains(key) && (city.isEmpty() || record.optString("cityId").equals(city))) {
                JSONObject tab = new JSONObject();
                StubServer.put(tab, "iconUrl", record.optString("name"));
                StubServer.put(tab, "title", record.optString("id"));
                tabs.put(tab);
            }
        }
        JSONObject data = new JSONObject();
        StubServer.put(data, "tabs", tabs);
        StubServer.put(data, "pageKey", "");
        StubServer.put(data, "nextPageUrl", "");
        return data;
    }

    /** The areas: provinces, each with its cities (id, name). */
    static Object geos(Call call) {
        JSONObject data = new JSONObject();
        StubServer.put(data, "checksum", call.store.table("geos").size());
        StubServer.put(data, "location", new JSONArray(call.store.table("geos")));
        return data;
    }

    // ---- identity verification ----

    /** The reason of the last refused verification (in "url", as the failure page reads it). */
    static Object authentication(Call call) {
        JSONObject user = call.requireUser();
        JSONObject data = new JSONObject();
        StubServer.put(data, "url", user.optString("authenticationReason"));
        return data;
    }

    /** A verification request (photos, content): it waits for review (state 2). */
    static Object verify(Call call) {
        JSONObject user = call.requireUser();
        JSONArray photos = call.params.optJSONArray("photos");
        if (photos == null || photos.length() == 0) {
            throw new StubServer.Failure(Call.EMPTY, "请上传证件照片");
        }
        JSONObject request = new JSONObject();
        StubServer.put(request, "accountId", user.optString("id"));
        StubServer.put(request, "photos", photos);
        StubServer.put(request, "content", call.param("content"));
        StubServer.put(request, "certType", call.intParam("certType", 0));
        call.store.insert("authentications", request);
        StubServer.put(user, "authentication", user.optInt("authentication") == 3 ? 5 : 2);
        return null;
    }

    // ---- messages ----

    private static boolean mine(JSONObject notice, JSONObject user) {
        String to = notice.optString("accountId");
        return to.isEmpty() || to.equals(user.optString("id"));
    }

    private static boolean unread(Call call, JSONObject notice, JSONObject user) {
        return call.store.find("noticeReads", "key", notice.optString("id") + "/" + user.optString("id")) == null;
    }

    private static void markRead(Call call, JSONObject notice, JSONObject user) {
        if (unread(call, notice, user)) {
            JSONObject read = new JSONObject();
            StubServer.put(read, "key", notice.optString("id") + "/" + user.optString("id"));
            call.store.insert("noticeReads", read);
        }
    }

    /** The categories of the user's notices, each with its unread count. */
    static Object categories(Call call) {
        JSONObject user = call.requireUser();
        JSONArray tabs = new JSONArray();
        for (JSONObject category : call.store.table("noticeCategories")) {
            int count = 0;
            for (JSONObject notice : call.store.table("notices")) {
                if (mine(notice, user) && notice.optString("cateId").equals(category.optString("id"))
                        && unread(call, notice, user)) {
                    count++;
                }
            }
            JSONObject tab = new JSONObject();
            StubServer.put(tab, "title", category.optString("name"));
            StubServer.put(tab, "type", category.optInt("type"));
            StubServer.put(tab, "linkUrl", category.optString("id"));
            StubServer.put(tab, "count", count);
            tabs.put(tab);
        }
        JSONObject data = new JSONObject();
        StubServer.put(data, "tabs", tabs);
        return data;
    }

    /**
     * One page of a category's notices, newest first, with status 1 unread and 2 read; in a news
     * category (type 4) the articles that its notices link to (module://news/ID), as news lists.
     */
    static Object notices(Call call) {
        JSONObject user = call.requireUser();
        JSONObject category = call.store.get("noticeCategories", call.segment(0));
        boolean news = category != null && category.optInt("type") == 4;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject notice : call.store.table("notices")) {
            if (mine(notice, user) && notice.optString("cateId").equals(call.segment(0))) {
                JSONObject item = Users.view(notice);
                StubServer.put(item, "status", unread(call, notice, user) ? 1 : 2);
                if (news) {
                    item = call.store.find("news", "aId", notice.optString("link").replace("module://news/", ""));
                }
                if (item != null) {
                    list.add(0, item);
                }
            }
        }
        return call.page(list);
    }

    /** The unread notices, and whether a feedback thread has a reply the user hasn't seen. */
    static Object total(Call call) {
        JSONObject user = call.requireUser();
        int total = 0;
        for (JSONObject notice : call.store.table("notices")) {
            if (mine(notice, user) && unread(call, notice, user)) {
                total++;
            }
        }
        boolean reply = false;
        for (JSONObject feedback : call.store.table("feedbacks")) {
            reply |= feedback.optString("accountId").equals(user.optString("id")) && feedback.optInt("adminReply") == 1;
        }
        JSONObject data = new JSONObject();
        StubServer.put(data, "total", total);
        StubServer.put(data, "valid", reply);
        return data;
    }

    static Object clear(Call call) {
        JSONObject user = call.requireUser();
        for (JSONObject notice : call.store.table("notices")) {
            if (mine(notice, user)) {
                markRead(call, notice, user);
            }
        }
        return null;
    }

    /** Marks the notices of "ids" (joined by ",") read. */
    static Object read(Call call) {
        JSONObject user = call.requireUser();
        for (String id : call.param("ids").split(",")) {
            JSONObject notice = call.store.get("notices", id.trim());
            if (notice != null && mine(notice, user)) {
                markRead(call, notice, user);
            }
        }
        return null;
    }

    // ---- credits ----

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static boolean signedIn(Call call, JSONObject user, String day) {
        for (JSONObject signIn : call.store.table("signIns")) {
            if (signIn.optString("accountId").equals(user.optString("id")) && signIn.optString("date").equals(day)) {
                return true;
            }
        }
        return false;
    }

    /** The sign-in page: balance, today's state, the days signed this month, the tasks. */
    static Object summary(Call call) {
        JSONObject user = call.requireUser();
        String today = today();
        Calendar day = Calendar.getInstance();
        if (!signedIn(call, user, today)) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        int continuous = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        while (signedIn(call, user, format.format(day.getTime()))) {
            continuous++;
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        JSONObject account = new JSONObject();
        StubServer.put(account, "isLogin", true);
        StubServer.put(account, "todayIsSignIn", signedIn(call, user, today));
        StubServer.put(account, "accountIntegral", Community.credits(call, user.optString("id")));
        StubServer.put(account, "continueDay", continuous);
        StubServer.put(account, "todayCanReceive", SIGN_IN_AMOUNT);
        StubServer.put(account, "tomorrowCanReceive", SIGN_IN_AMOUNT);
        JSONArray dates = new JSONArray();
        for (JSONObject signIn : call.store.table("signIns")) {
            if (signIn.optString("accountId").equals(user.optString("id"))
                    && signIn.optString("date").startsWith(today.substring(0, 8))) {
                dates.put(StubServer.put(new JSONObject(), "date", signIn.optString("date")));
            }
        }
        JSONObject profile = new JSONObject();
        StubServer.put(profile, "name", "完善个人资料");
        StubServer.put(profile, "subName", "填写医院、科室和职称");
        StubServer.put(profile, "type", 2);
        StubServer.put(profile, "action", "action://useraccount");
        StubServer.put(profile, "receiveLimit", 1);
        StubServer.put(profile, "completed", user.optJSONObject("hospital") == null ? 0 : 1);
        StubServer.put(profile, "integral", 20);
        JSONObject tasks = new JSONObject();
        StubServer.put(tasks, "taskPerfectProfile", profile);
        JSONObject data = new JSONObject();
        StubServer.put(data, "accountIntegral", account);
        StubServer.put(data, "signInList", dates);
        StubServer.put(data, "integraTaskProgress", tasks);
        StubServer.put(data, "signInDetail", new JSONArray().put("每天签到可得" + SIGN_IN_AMOUNT + "积分").put("每天只能签到一次"));
        return data;
    }

    /** Today's sign-in: once a day, it adds the sign-in credits. */
    static Object signIn(Call call) {
        JSONObject user = call.requireUser();
        String today = today();
        if (signedIn(call, user, today)) {
            throw new StubServer.Failure(Call.REFUSED, "今天已经签到过了");
        }
        JSONObject signIn = new JSONObject();
        StubServer.put(signIn, "accountId", user.optString("id"));
        StubServer.put(signIn, "date", today);
        call.store.insert("signIns", signIn);
        Community.credit(call, user.optString("id"), SIGN_IN_AMOUNT, 1, "每日签到");
        JSONObject data = new JSONObject();
        StubServer.put(data, "amount", SIGN_IN_AMOUNT);
        return data;
    }

    /** The user's credit records of one kind (type 1 rewards, 0 deductions), newest first. */
    static Object integralRecords(Call call) {
        JSONObject user = call.requireUser();
        int type = call.intParam("type", 1);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject record : call.store.table("integralRecords")) {
            if (record.optString("accountId").equals(user.optString("id")) && record.optInt("action") == type) {
                list.add(0, record);
            }
        }
        return call.page(list);
    }

    // ---- the credits' H5 pages (WebIntegralActivity, the Me tab's mall) ----

    /** A small H5 page as the app's WebView shows it. */
    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    /** The tasks page: the balance and the tasks by section (the anchors the app jumps to), each done or not. */
    static Object integralPage(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return page("每日签到", "<p><a href=\"action://login\">登录</a>后做任务得积分</p>");
        }
        return page("每日签到", "<p>我的积分：" + Community.credits(call, user.optString("id")) + "</p>"
                + "<h4 id=\"daily_tasks\">每日任务</h4><p>每日签到 +" + SIGN_IN_AMOUNT + "："
                + (signedIn(call, user, today()) ? "已完成" : "未完成") + "</p>"
                + "<h4 id=\"newUser_tasks\">新手任务</h4><p><a href=\"action://useraccount\">完善个人资料</a> +20："
                + (user.optJSONObject("hospital") == null ? "未完成" : "已完成") + "</p>"
                + "<h4 id=\"other_tasks\">其他任务</h4><p><a href=\"action://publishtopic\">发布话题</a></p>");
    }

    /** The user's credit records, newest first: remark, amount and time. */
    static Object integralDetailPage(Call call) {
        JSONObject user = call.requireUser();
        StringBuilder rows = new StringBuilder();
        for (JSONObject record : call.store.table("integralRecords")) {
            if (record.optString("accountId").equals(user.optString("id"))) {
                rows.insert(0, "<li>" + record.optString("remark") + " " + (record.optInt("action") == 1 ? "+" : "-")
                        + record.optInt("amount") + " " + record.optString("createdAt") + "</li>");
            }
        }
        return page("积分明细", rows.length() == 0 ? "<p>暂无积分记录</p>" : "<ul>" + rows + "</ul>");
    }

    /** The mall: the balance and the goods (seed "mallGoods": name, price), which ones it reaches. */
    static Object mallPage(Call call) {
        JSONObject user = call.requireUser();
        int credits = Community.credits(call, user.optString("id"));
        StringBuilder goods = new StringBuilder();
        for (JSONObject item : call.store.table("mallGoods")) {
            goods.append("<li>").append(item.optString("name")).append(" ").append(item.optInt("price")).append("积分 ")
                    .append(credits >= item.optInt("price") ? "可兑换" : "积分不足").append("</li>");
        }
        return page("积分商城", "<p>我的积分：" + credits + "</p><ul>" + goods + "</ul>");
    }

    // ---- feedback ----

    /** filter "my": the user's threads, newest first; any other filter is a thread id: its messages. */
    static Object feedbacks(Call call) {
        JSONObject user = call.requireUser();
        String filter = call.param("filter");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject feedback : call.store.table("feedbacks")) {
            if (!feedback.optString("accountId").equals(user.optString("id"))) {
                continue;
            }
            if (filter.equals("my") || filter.isEmpty()) {
                if (feedback.optString("parentId").isEmpty()) {
                    items.add(0, feedback);
                }
            } else if (feedback.optString("id").equals(filter) || feedback.optString("parentId").equals(filter)) {
                items.add(feedback);
            }
        }
        JSONObject data = new JSONObject();
        StubServer.put(data, "items", StubServer.array(items));
        StubServer.put(data, "lastId", "");
        return data;
    }

    /** A new feedback (or, with parentId, a message in that thread); answers with the stored item. */
    static Object feedback(Call call) {
        JSONObject user = call.requireUser();
        JSONObject feedback = new JSONObject();
        StubServer.put(feedback, "accountId", user.optString("id"));
        StubServer.put(feedback, "content", call.require("content", "请输入反馈内容"));
        StubServer.put(feedback, "parentId", call.param("parentId"));
        StubServer.put(feedback, "phone", call.param("phone"));
        StubServer.put(feedback, "medias", call.params.optJSONArray("medias") == null ? new JSONArray() : call.params.optJSONArray("medias"));
        StubServer.put(feedback, "status", 1);
        StubServer.put(feedback, "adminReply", 0);
        call.store.insert("feedbacks", feedback);
        JSONObject data = new JSONObject();
        StubServer.put(data, "items", new JSONArray().put(feedback));
        return data;
    }

    // ---- settings, share, version ----

    /** The push switch (status "1" on, "0" off). */
    static Object push(Call call) {
        JSONObject user = call.user();
        if (user != null) {
            StubServer.put(user, "push", call.param("status").equals("1"));
        }
        return null;
    }

    /** A push record (type 2: the notification was opened) of a push message (resourceId, action: its link). */
    static Object pushStatistics(Call call) {
        return record(call, "pushStatistics", Exams.object("type", call.intParam("type", 0),
                "resourceId", call.param("resourceId"), "action", call.param("action")));
    }

    /** A share that a platform reported done: what was shared (type, targetId) and where (channel). */
    static Object share(Call call) {
        return record(call, "shares", Exams.object("type", call.param("type"), "channel", call.param("channel"),
                "targetId", call.param("targetId")));
    }

    /** Stores the record of what the session user (accountId; "" logged out) did in the table. */
    private static Object record(Call call, String table, JSONObject record) {
        JSONObject user = call.user();
        StubServer.put(record, "accountId", user == null ? "" : user.optString("id"));
        call.store.insert(table, record);
        return null;
    }

    /** The link of a shared schedule week: the page to show (label) and the link to share (value). */
    static Object scheduleShare(Call call) {
        JSONObject user = call.requireUser();
        JSONObject query = call.params.optJSONObject("queryMap");
        String groupId = query == null ? "" : query.optString("groupId");
        String link = call.server.url() + "/v1/public/schedule.html?groupId=" + groupId + "&userId=" + user.optString("id")
                + "&start=" + (query == null ? "" : query.optString("start")) + "&end=" + (query == null ? "" : query.optString("end"));
        JSONObject data = new JSONObject();
        StubServer.put(data, "label", link);
        StubServer.put(data, "value", link);
        return data;
    }

    /** The newest version: version, apkUrl, updateContent. */
    static Object version(Call call) {
        List<JSONObject> versions = call.store.table("versions");
        if (versions.isEmpty()) {
            return null;
        }
        JSONObject version = Users.view(versions.get(versions.size() - 1));
        if (version.optString("apkUrl").startsWith("/")) {
            StubServer.put(version, "apkUrl", call.server.url() + version.optString("apkUrl"));
        }
        return version;
    }

    // ---- the user's own posts, favourites and fans ----

    /**
     * The records of a table that a user wrote, newest first: the user whose page is shown
     * ("topicId", the personal page's and the Me tab's talks), else the session user; topics,
     * questions and answers as the lists show them (topics in "list" and "notes"). pageKey is the
     * next page's URL.
     */
    static Object own(Call call, String table) {
        String userId = call.param("topicId").isEmpty() ? call.requireUser().optString("id") : call.param("topicId");
        JSONObject viewer = call.user();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject record : call.store.table(table)) {
            if (record.optString("accountId").equals(userId)) {
                list.add(0, table.equals("topics") ? Community.noteView(call.store, record, viewer == null ? "" : viewer.optString("id"))
                        : table.equals("interlocutions") ? Community.questionView(call.store, record) : answerSummary(call, record));
            }
        }
        JSONObject page = call.page(list);
        StubServer.put(page, "notes", page.opt("list"));
        StubServer.put(page, "pageKey", page.optString("nextUrl"));
        return page;
    }

    /**
     * The session user's comments on topics, newest first (GET /v3/comments without a topic), as
     * the Me tab's replies read them (bean/ExamPaper): title = the comment, subtitle = its topic,
     * coverUrl = the topic's text, entries = the topic's pictures. pageKey is the next page's URL.
     */
    static Object replies(Call call) {
        String userId = call.requireUser().optString("id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject comment : call.store.table("comments")) {
            JSONObject topic = call.store.get("topics", comment.optString("topicId"));
            if (comment.optString("accountId").equals(userId) && topic != null) {
                JSONObject note = Community.noteView(call.store, topic, userId);
                list.add(0, Exams.object("id", comment.optString("id"), "title", comment.optString("content"),
                        "subtitle", topic.optString("id"), "coverUrl", topic.optString("content"),
                        "date", comment.optString("createAt").replaceFirst(":\\d\\d( [+-]\\d{4})?$", ""), "entries", note.optJSONArray("medias")));
            }
        }
        JSONObject page = call.page(list);
        StubServer.put(page, "papers", page.opt("list"));
        return StubServer.put(page, "pageKey", page.optString("nextUrl"));
    }

    /** An answer as the user's answer list reads it (bean/AnswerSummary): with its question's title and reward. */
    static JSONObject answerSummary(Call call, JSONObject answer) {
        JSONObject out = Community.copy(answer);
        JSONObject question = call.store.get("interlocutions", answer.optString("interlocutionId"));
        StubServer.put(out, "title", question == null ? "" : question.optString("title"));
        StubServer.put(out, "reward", question == null ? 0 : question.optInt("reward"));
        return out;
    }

    /**
     * The records of a table that the session user marked as favourites ("favorites": userId,
     * resourceId, type: 1 topics, 8 questions), as the lists show them.
     */
    static Object favorites(Call call, String table, int type) {
        JSONObject user = call.requireUser();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject favorite : call.store.table("favorites")) {
            JSONObject record = call.store.get(table, favorite.optString("resourceId"));
            if (favorite.optString("userId").equals(user.optString("id")) && favorite.optInt("type") == type && record != null) {
                list.add(0, type == 1 ? Community.noteView(call.store, record, user.optString("id")) : Community.questionView(call.store, record));
            }
        }
        JSONObject page = call.page(list);
        return StubServer.put(page, "notes", page.opt("list"));
    }

    /**
     * The users who follow userId (r "passive") or whom userId follows (r "active"), as the lists
     * read them (bean/ElementBean): userId, desc, and relation 1 / checked where the session user
     * follows them.
     */
    static Object fans(Call call) {
        String userId = call.param("userId").isEmpty() ? call.requireUser().optString("id") : call.param("userId");
        JSONObject viewer = call.user();
        boolean followers = call.param("r").equals("passive");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject subscribe : call.store.table("subscribes")) {
            String from = subscribe.optString("accountId");
            String to = subscribe.optString("subscribedId");
            JSONObject other = call.store.get("users", followers ? from : to);
            if ((followers ? to : from).equals(userId) && other != null) {
                JSONObject item = Users.view(other);
                boolean followed = viewer != null && Community.has(call.store, "subscribes", "subscribedId", other.optString("id"), viewer.optString("id"));
                StubServer.put(item, "userId", other.optString("id"));
                StubServer.put(item, "desc", other.optString("introduction"));
                StubServer.put(item, "relation", followed ? 1 : 0);
                StubServer.put(item, "checked", followed);
                list.add(item);
            }
        }
        JSONObject page = call.page(list);
        StubServer.put(page, "total", list.size());
        return page;
    }

    /** Users whose name or phone holds q. */
    /**
     * Other users whose name or phone holds q, as the search screens read them (bean/Comment2, in
     * comments): selected = the session user follows them (type subscribe); canInvite = not yet in
     * the session user's group (type group).
     */
    static Object searchUsers(Call call) {
        String q = call.param("q");
        JSONObject me = call.user();
        String myId = me == null ? "" : me.optString("id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject user : call.store.table("users")) {
            if (!q.isEmpty() && (user.optString("name").contains(q) || user.optString("phone").contains(q))
                    && !user.optString("id").equals(myId)) {
                JSONObject item = Users.view(user);
                String id = user.optString("id");
                StubServer.put(item, "userId", id);
                StubServer.put(item, "userName", user.optString("name"));
                StubServer.put(item, "avatarUrl", user.optString("avatar"));
                StubServer.put(item, "description", user.optString("introduction"));
                StubServer.put(item, "selected", Community.has(call.store, "subscribes", "subscribedId", id, myId));
                StubServer.put(item, "canInvite", me == null || Groups.membership(call, me.optString("groupId"), id) == null);
                list.add(item);
            }
        }
        JSONObject page = call.page(list);
        StubServer.put(page, "comments", page.opt("list"));
        return StubServer.put(page, "pageKey", page.optString("nextUrl"));
    }
}
