// Part of the stand-in for the app's own API server (see StubServer).
package com.melleno.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The stand-in server's nurse-circle community and Q&A (part of StubServer): circles and their
 * categories, joining them, topics (square, latest, recommended, followed, a circle's list,
 * publish, detail, delete, best), comments and their praises, topic praises, talks (themes) and
 * following them, following users and hot users, reports; questions by category, asking with a
 * credit reward, detail, answers and replies, praising, rewarding and adopting an answer. Seed tables
 * in seed.json (with the Discover tab's circle entry in News' discoveryModules); favourites are Library's /v3/favorites (type 1 topics, type 8 questions) and
 * the user's own lists are Mine's.
 *
 * Records keep plain fields (accountId, circleId, themeId, content, ...); each answer puts them
 * under the bean field names the screens read, several of which carry other meanings:
 * NoteItem2 imageUrl = topic id, extra = checksum, topicName = talk id, likeCount = comments,
 * commentCount = praises; TopicDetail status = comments, extra = collected; CircleItem selected =
 * joined; nurse circle categories BaseItemInfo name = id, code = label. Credits are the user's
 * "integralRecords" (action 1 adds, 0 takes), the balance that the Me tab shows.
 */
public class Community {
    public static void register(StubServer server) {
        for (JSONObject topic : server.store.table("topics")) {
            decorate(server.store, topic);
        }
        server.route("GET", "/v3/nursecirclecategories", Community::circleCategories);
        server.route("GET", "/v3/nursecircles", Community::circles);
        server.route("GET", "/v3/nursecircles/", Community::circle);
        server.route("POST", "/v3/nursecircleusers", call -> join(call, true));
        server.route("DELETE", "/v3/nursecircleusers", call -> join(call, false));
        server.route("GET", "/v3/topics/index/", call -> square(call, call.segment(0)));
        server.route("GET", "/v3/topics/users/subscribing", call -> square(call, "subscribing"));
        server.route("GET", "/v3/topics/dynamic", Community::circleTopics);
        server.route("GET", "/v3/topics/detail/", call -> topic(call, "topics"));
        server.route("POST", "/v3/topics", Community::publish);
        server.route("GET", "/v1/public/topic.html", Community::page);
        server.route("DELETE", "/v3/topics/", Community::deleteTopic);
        server.route("PUT", "/v3/topics/", Community::best);
        server.route("GET", "/v3/comments", call -> comments(call, "topicId"));
        server.route("POST", "/v3/comments", call -> comment(call, "topics"));
        server.route("DELETE", "/v3/comments/", Community::deleteComment);
        server.route("POST", "/v3/commentPraises", Community::praiseComment);
        server.route("GET", "/v3/praises", call -> praises(call, "topicId"));
        server.route("POST", "/v3/praises", call -> praise(call, "topics", true));
        server.route("DELETE", "/v3/praises", call -> praise(call, "topics", false));
        server.route("POST", "/v3/reports", Community::report);
        server.route("GET", "/v3/themes/index", Community::themes);
        server.route("GET", "/v3/theme/dynamic", Community::theme);
        server.route("POST", "/v3/themeusers", call -> follow(call, "themeUsers", "themeId", true));
        server.route("DELETE", "/v3/themeusers", call -> follow(call, "themeUsers", "themeId", false));
        server.route("POST", "/v1/subscribes", call -> follow(call, "subscribes", "subscribedId", true));
        server.route("DELETE", "/v1/subscribes", call -> follow(call, "subscribes", "subscribedId", false));
        server.route("GET", "/v3/users/hot", Community::hotUsers);
        server.route("GET", "/v3/interlocutioncategories", call -> StubServer.put(new JSONObject(), "list",
                StubServer.array(call.store.table("interlocutionCategories"))));
        server.route("GET", "/v3/interlocution", Community::questions);
        server.route("POST", "/v3/interlocution", Community::ask);
        server.route("GET", "/v3/interlocution/detail/", Community::question);
        server.route("PUT", "/v3/interlocution/", Community::addReward);
        server.route("DELETE", "/v3/interlocution/", call -> remove(call, "interlocutions", call.segment(0), "问题不存在"));
        server.route("POST", "/v3/interlocution/adoption", Community::adopt);
        server.route("GET", "/v3/interlocutionanswer", Community::answers);
        server.route("POST", "/v3/interlocutionanswer", Community::answer);
        server.route("DELETE", "/v3/interlocutionanswer/", call -> remove(call, "answers", call.segment(0), "回答不存在"));
        server.route("GET", "/v3/interlocutionreward", Community::rewards);
        server.route("POST", "/v3/interlocutionreward", Community::reward);
    }

    // ---- circles ----

    static Object circleCategories(Call call) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject category : call.store.table("circleCategories")) {
            items.add(Exams.object("name", category.optString("id"), "code", category.optString("name")));
        }
        return StubServer.put(new JSONObject(), "items", StubServer.array(items));
    }

    /**
     * The circles of a category (nurseCircleCategoryId, paged), or by filter: "subscribed" and
     * "default" the user's circles, else all of them.
     */
    static Object circles(Call call) {
        String userId = userId(call);
        String category = call.param("nurseCircleCategoryId");
        String filter = call.param("filter");
        String key = call.param("key");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject circle : call.store.table("circles")) {
            boolean mine = (filter.equals("subscribed") || filter.equals("default")) && category.isEmpty();
            if ((category.isEmpty() || circle.optString("categoryId").equals(category))
                    && (!mine || joined(call.store, circle, userId)) && circle.optString("name").contains(key)) {
                items.add(circleItem(call.store, circle, userId));
            }
        }
        if (!category.isEmpty() || !key.isEmpty()) {
            JSONObject page = call.page(items);
            return Exams.object("messages", page.opt("list"), "nextPageUrl", page.optString("nextUrl"),
                    "pageKey", page.optString("nextUrl"));
        }
        JSONArray list = StubServer.array(items);
        return Exams.object("circles", list, "notifications", list);
    }

    static Object circle(Call call) {
        return circleDetail(call.store, find(call, "circles", call.segment(0), "圈子不存在"), userId(call));
    }

    static Object join(Call call, boolean join) {
        JSONObject circle = find(call, "circles", call.require("nurseCircleId", "请选择圈子"), "圈子不存在");
        return follow(call, "circleMembers", "circleId", circle.optString("id"), join);
    }

    static boolean joined(Store store, JSONObject circle, String userId) {
        return has(store, "circleMembers", "circleId", circle.optString("id"), userId);
    }

    static JSONObject circleItem(Store store, JSONObject circle, String userId) {
        boolean joined = joined(store, circle, userId);
        String icon = circle.optString("icon");
        return Exams.object("id", circle.optString("id"), "circleId", circle.optString("id"), "name", circle.optString("name"),
                "icon", icon, "iconUrl", icon, "avatarUrl", icon, "description", circle.optString("intro"),
                "introduction", circle.optString("intro"), "unreadCount", 0, "focused", joined,
                "selected", joined);
    }

    static JSONObject circleDetail(Store store, JSONObject circle, String userId) {
        JSONArray admins = new JSONArray();
        JSONArray ids = circle.optJSONArray("admins");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            admins.put(author(store, ids.optString(i)));
        }
        String id = circle.optString("id");
        int today = 0;
        for (JSONObject topic : where(store, "topics", "circleId", id)) {
            today += topic.optString("createAt").startsWith(Store.now().substring(0, 10)) ? 1 : 0;
        }
        boolean joined = joined(store, circle, userId);
        return Exams.object("id", id, "name", circle.optString("name"), "icon", circle.optString("icon"),
                "iconUrl", circle.optString("icon"), "intro", circle.optString("intro"),
                "memberCount", where(store, "circleMembers", "circleId", id).size(), "todayCount", today,
                "topicCount", where(store, "topics", "circleId", id).size(), "followed", joined,
                "focused", joined, "admins", admins);
    }

    // ---- topics ----

    /** The square's lists (default and latest newest first, recommend by praises) and the followed list. */
    static Object square(Call call, String type) {
        String userId = userId(call);
        List<JSONObject> topics = new ArrayList<>(call.store.table("topics"));
        Collections.reverse(topics);
        if (type.equals("recommend")) {
            topics.sort((a, b) -> count(call.store, "praises", "topicId", b) - count(call.store, "praises", "topicId", a));
        } else if (type.equals("subscribing")) {
            topics.removeIf(topic -> userId.isEmpty()
                    || !has(call.store, "subscribes", "subscribedId", topic.optString("accountId"), userId)
                    && !has(call.store, "circleMembers", "circleId", topic.optString("circleId"), userId)
                    && !has(call.store, "themeUsers", "themeId", topic.optString("themeId"), userId));
        }
        return notes(call, topics, null);
    }

    /** A circle's topics (nurseCircleId), all or the best ones (isBest), with the circle as pageInfo. */
    static Object circleTopics(Call call) {
        JSONObject circle = find(call, "circles", call.require("nurseCircleId", "请选择圈子"), "圈子不存在");
        List<JSONObject> topics = new ArrayList<>();
        for (JSONObject topic : where(call.store, "topics", "circleId", circle.optString("id"))) {
            if (!call.param("isBest").equals("true") || topic.optBoolean("best")) {
                topics.add(0, topic);
            }
        }
        return notes(call, topics, circleDetail(call.store, circle, userId(call)));
    }

    static JSONObject notes(Call call, List<JSONObject> topics, JSONObject pageInfo) {
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject topic : topics) {
            views.add(noteView(call.store, topic, userId(call)));
        }
        JSONObject page = call.page(views);
        return Exams.object("notes", page.opt("list"), "list", page.opt("list"), "nextCursor", page.optString("nextUrl"),
                "nextUrl", page.optString("nextUrl"), "pageInfo", pageInfo);
    }

    /** A topic, or a group post (table groupPosts), with its praises and the session user's marks. */
    static Object topic(Call call, String table) {
        JSONObject topic = find(call, table, call.segment(0), "动态不存在");
        String userId = userId(call);
        String field = postField(topic);
        JSONObject out = noteView(call.store, topic, userId);
        JSONArray praiseUsers = new JSONArray();
        for (JSONObject praise : where(call.store, "praises", field, topic.optString("id"))) {
            praiseUsers.put(author(call.store, praise.optString("accountId")));
        }
        JSONObject circle = call.store.get("circles", topic.optString("circleId"));
        boolean admin = circle != null && contains(circle.optJSONArray("admins"), userId)
                || Groups.isAdmin(call, topic.optString("groupId"), userId);
        for (Object[] pair : new Object[][]{{"time", out.optString("timeText")}, {"checksum", ""},
                {"status", count(call.store, "comments", field, topic)}, {"extra", collected(call, topic.optString("id"), 1)},
                {"praiseUsers", praiseUsers}, {"praiseCount", praiseUsers.length()},
                {"praised", has(call.store, "praises", field, topic.optString("id"), userId)},
                {"best", topic.optBoolean("best")}, {"admin", admin}, {"moderator", admin}, {"shareUrl", out.optString("detailUrl")},
                {"talk", out.opt("theme")}, {"images", out.opt("medias")}, {"imageCount", out.optInt("type")},
                {"circle", circle == null ? null : Exams.object("id", circle.optString("id"), "name", circle.optString("name"))}}) {
            StubServer.put(out, (String) pair[0], pair[1]);
        }
        return out;
    }

    /** Publishes the session user's topic (content, nurseCircleId, medias, themeId); empty text is refused. */
    static Object publish(Call call) {
        JSONObject user = call.requireUser();
        JSONObject topic = new JSONObject();
        StubServer.put(topic, "accountId", user.optString("id"));
        StubServer.put(topic, "content", call.require("content", "请填写内容"));
        StubServer.put(topic, "title", call.param("title"));
        StubServer.put(topic, "circleId", call.param("nurseCircleId"));
        StubServer.put(topic, "themeId", call.param("themeId"));
        StubServer.put(topic, "incognito", call.params.optBoolean("incognitoPub"));
        StubServer.put(topic, "medias", call.params.optJSONArray("medias"));
        call.store.insert("topics", topic);
        decorate(call.store, topic);
        return StubServer.put(new JSONObject(), "reply", noteView(call.store, topic, user.optString("id")));
    }

    static Object deleteTopic(Call call) {
        JSONObject topic = find(call, "topics", call.segment(0), "动态不存在");
        JSONObject circle = call.store.get("circles", topic.optString("circleId"));
        String userId = call.requireUser().optString("id");
        if (!topic.optString("accountId").equals(userId) && (circle == null || !contains(circle.optJSONArray("admins"), userId))) {
            throw new StubServer.Failure(Call.REFUSED, "只能删除自己的动态");
        }
        call.store.delete("topics", topic.optString("id"));
        return null;
    }

    /** Marks a topic best (isBest); circle admins only. */
    static Object best(Call call) {
        JSONObject topic = find(call, "topics", call.segment(0), "动态不存在");
        JSONObject circle = call.store.get("circles", topic.optString("circleId"));
        if (circle == null || !contains(circle.optJSONArray("admins"), call.requireUser().optString("id"))) {
            throw new StubServer.Failure(Call.REFUSED, "只有圈主可以设置精华");
        }
        return StubServer.put(topic, "best", call.params.optBoolean("isBest"));
    }

    /** A NoteItem2 of the list screens; detailUrl is the address of its page, which its share links name. */
    static JSONObject noteView(Store store, JSONObject topic, String userId) {
        JSONObject out = copy(topic);
        decorate(store, out);
        StubServer.put(out, "likeCount", count(store, "comments", postField(topic), topic));
        StubServer.put(out, "commentCount", count(store, "praises", postField(topic), topic));
        StubServer.put(out, "liked", has(store, "praises", postField(topic), topic.optString("id"), userId));
        StubServer.put(out, "detailUrl", pageUrl(topic));
        return out;
    }

    /** The field by which comments and praises name their post: topicId, or postId for a group post. */
    static String postField(JSONObject post) {
        return post.has("groupId") ? "postId" : "topicId";
    }

    /** Puts the user-independent NoteItem2 names on a topic, for the lists that hand out raw records too. */
    static void decorate(Store store, JSONObject topic) {
        JSONArray medias = new JSONArray();
        JSONArray sent = topic.optJSONArray("medias");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            String url = sent.optJSONObject(i).optString(sent.optJSONObject(i).has("imageUrl") ? "imageUrl" : "url");
            medias.put(Exams.object("url", url, "imageUrl", url, "thumbUrl", url, "originalUrl", url));
        }
        JSONObject circle = store.get("circles", topic.optString("circleId"));
        JSONObject theme = store.get("themes", topic.optString("themeId"));
        for (Object[] pair : new Object[][]{{"imageUrl", topic.optString("id")}, {"extra", ""},
                {"topicName", topic.optString("themeId")}, {"timeText", topic.optString("createAt").replaceFirst(":\\d\\d( [+-]\\d{4})?$", "")},
                {"createdAt", topic.optString("createAt")}, {"medias", medias}, {"type", Math.min(medias.length(), 3)},
                {"address", circle == null ? null : Exams.object("id", circle.optString("id"), "name", circle.optString("name"),
                        "title", circle.optString("name"))},
                {"user", topic.optBoolean("incognito") ? Exams.object("id", "", "name", "匿名用户") : author(store, topic.optString("accountId"))},
                {"theme", theme == null ? null : themeView(store, theme, "")}}) {
            StubServer.put(topic, (String) pair[0], pair[1]);
        }
    }

    /** The address of a topic's (or a group post's) page on this server, the setting that points the app at it. */
    static String pageUrl(JSONObject post) {
        return System.getProperty(StubServer.PROPERTY) + "/v1/public/topic.html?" + postField(post) + "=" + post.optString("id");
    }

    /** The page that a topic's (topicId) or a group post's (postId) share links name. */
    static Object page(Call call) {
        boolean post = !call.param("postId").isEmpty();
        JSONObject topic = find(call, post ? "groupPosts" : "topics", call.param(post ? "postId" : "topicId"), "动态不存在");
        return Mine.page("动态", "<p>" + topic.optString("content") + "</p>");
    }

    // ---- comments and praises ----

    /** The comments of a topic, or (field postId) of a group post; the topic's id comes as topicId. */
    static Object comments(Call call, String field) {
        if (call.param("topicId").isEmpty() && call.user() != null && field.equals("topicId")) {
            return Mine.replies(call);
        }
        String topicId = call.require("topicId", "动态不存在");
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject comment : where(call.store, "comments", field, topicId)) {
            views.add(0, commentView(call.store, comment, userId(call)));
        }
        JSONObject page = call.page(views);
        return Exams.object("items", page.opt("list"), "cursor", page.optString("nextUrl"));
    }

    /**
     * A comment on a topic (or a group post, table groupPosts), or a reply to one of its comments
     * (parentId); empty text is refused.
     */
    static Object comment(Call call, String table) {
        JSONObject user = call.requireUser();
        JSONObject topic = find(call, table, call.require("topicId", "动态不存在"), "动态不存在");
        String field = postField(topic);
        JSONObject comment = new JSONObject();
        StubServer.put(comment, field, topic.optString("id"));
        StubServer.put(comment, "accountId", user.optString("id"));
        StubServer.put(comment, "content", call.require("content", "请输入评论内容"));
        StubServer.put(comment, "parentId", call.param("parentId"));
        StubServer.put(comment, "floor", where(call.store, "comments", field, topic.optString("id")).size() + 1);
        StubServer.put(comment, "media", call.params.optJSONObject("media"));
        call.store.insert("comments", comment);
        if (table.equals("topics")) {
            notifyComment(call, topic, comment);
        }
        return StubServer.put(new JSONObject(), "user", commentView(call.store, comment, user.optString("id")));
    }

    /**
     * The message centre's comment notice (category 3) to the topic's author, or to the author of
     * the comment replied to: commentInfo holds the comment and the topic's text as the original.
     */
    static void notifyComment(Call call, JSONObject topic, JSONObject comment) {
        JSONObject parent = call.store.get("comments", comment.optString("parentId"));
        String to = (parent != null ? parent : topic).optString("accountId");
        if (to.equals(comment.optString("accountId"))) {
            return;
        }
        JSONObject view = StubServer.put(commentView(call.store, comment, to), "isReply", parent != null);
        call.store.insert("notices", Exams.object("accountId", to, "cateId", "3", "type", 3, "title", "评论",
                "content", comment.optString("content"), "link", "module://topic/" + topic.optString("id"),
                "commentInfo", Exams.object("comment", view, "originalText", topic.optString("content"), "originalLabel", "话题")));
    }

    static Object deleteComment(Call call) {
        return remove(call, "comments", call.segment(0), "评论不存在");
    }

    /** A bean/NewsItem comment. */
    static JSONObject commentView(Store store, JSONObject comment, String userId) {
        JSONObject user = author(store, comment.optString("accountId"));
        JSONObject parent = store.get("comments", comment.optString("parentId"));
        String parentName = parent == null ? "" : author(store, parent.optString("accountId")).optString("name");
        return Exams.object("id", comment.optString("id"), "commentId", comment.optString("id"),
                "targetId", comment.optString(comment.has("postId") ? "postId" : "topicId"), "content", comment.optString("content"),
                "rawContent", comment.optString("content"), "createAt", comment.optString("createAt"),
                "publishTime", comment.optString("createAt"), "user", user,
                "hospital", user.optJSONObject("hospital") == null ? "" : user.optJSONObject("hospital").optString("name"),
                "floor", comment.optInt("floor"), "likeCount", count(store, "commentPraises", "commentId", comment),
                "isLiked", has(store, "commentPraises", "commentId", comment.optString("id"), userId),
                "parentCommentId", comment.optString("parentId"), "hasOrigin", parent != null, "originId", comment.optString("parentId"),
                "originContent", parent == null ? "" : parentName + "：" + parent.optString("content"));
    }

    /** Praises or takes back the praise of a topic comment or an answer (commentId). */
    static Object praiseComment(Call call) {
        String userId = call.requireUser().optString("id");
        String commentId = call.require("commentId", "评论不存在");
        boolean praised = has(call.store, "commentPraises", "commentId", commentId, userId);
        return follow(call, "commentPraises", "commentId", commentId, !praised);
    }

    /** Who praised a topic, or (field postId) a group post; its id comes as topicId. */
    static Object praises(Call call, String field) {
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject praise : where(call.store, "praises", field, call.param("topicId"))) {
            users.add(0, author(call.store, praise.optString("accountId")));
        }
        JSONObject page = call.page(users);
        return Exams.object("list", page.opt("list"), "pageKey", page.optString("nextUrl"));
    }

    static Object praise(Call call, String table, boolean praise) {
        JSONObject topic = find(call, table, call.require("topicId", "动态不存在"), "动态不存在");
        return follow(call, "praises", postField(topic), topic.optString("id"), praise);
    }

    static Object report(Call call) {
        JSONObject report = copy(call.params);
        StubServer.put(report, "accountId", call.requireUser().optString("id"));
        report.remove("sessionToken");
        call.store.insert("reports", report);
        return null;
    }

    // ---- talks and users ----

    static Object themes(Call call) {
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject theme : call.store.table("themes")) {
            views.add(themeView(call.store, theme, userId(call)));
        }
        return call.page(views);
    }

    /** A talk (themeId) with its topics. */
    static Object theme(Call call) {
        JSONObject theme = find(call, "themes", call.require("themeId", "话题不存在"), "话题不存在");
        List<JSONObject> topics = where(call.store, "topics", "themeId", theme.optString("id"));
        Collections.reverse(topics);
        JSONObject data = notes(call, topics, null);
        StubServer.put(data, "theme", themeView(call.store, theme, userId(call)));
        return data;
    }

    /** A talk as bean/NurseCircle's parser reads it. */
    static JSONObject themeView(Store store, JSONObject theme, String userId) {
        String id = theme.optString("id");
        return Exams.object("id", id, "nurseCircleId", "", "title", theme.optString("title"),
                "introduction", theme.optString("introduction"), "avatar", theme.optString("avatar"),
                "subscriberCount", where(store, "themeUsers", "themeId", id).size(),
                "membersCount", where(store, "topics", "themeId", id).size(),
                "hasFollowed", has(store, "themeUsers", "themeId", id, userId));
    }

    /** The users with the most topics and fans, as bean/ElementBean (relation 1 followed), without the session user. */
    static Object hotUsers(Call call) {
        String userId = userId(call);
        List<JSONObject> users = new ArrayList<>(call.store.table("users"));
        users.removeIf(user -> user.optString("id").equals(userId));
        users.sort((a, b) -> count(call.store, "topics", "accountId", b) - count(call.store, "topics", "accountId", a));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject user : users) {
            String id = user.optString("id");
            boolean followed = has(call.store, "subscribes", "subscribedId", id, userId);
            JSONObject hospital = user.optJSONObject("hospital");
            items.add(Exams.object("userId", id, "name", user.optString("name"), "nickname", user.optString("name"),
                    "avatar", user.optString("avatar"), "desc", hospital == null ? "" : hospital.optString("name"),
                    "gender", user.optInt("gender"), "followed", followed, "checked", followed, "relation", followed ? 1 : 0));
        }
        JSONObject page = call.page(items);
        return Exams.object("items", page.opt("list"), "nextUrl", page.optString("nextUrl"), "total", items.size());
    }

    // ---- Q&A ----

    /** Questions, newest first, of a category (cateId) and with a keyword (key) when given. */
    static Object questions(Call call) {
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject question : call.store.table("interlocutions")) {
            if ((call.param("cateId").isEmpty() || question.optString("cateId").equals(call.param("cateId")))
                    && (question.optString("title") + question.optString("content")).contains(call.param("key"))) {
                views.add(0, questionView(call.store, question));
            }
        }
        return call.page(views);
    }

    /**
     * Asks a question (title, content, cateId, medias, incognitoPub) with a reward of credits,
     * which the asker must have; they are held by the question until an answer is adopted.
     */
    static Object ask(Call call) {
        JSONObject user = call.requireUser();
        JSONObject question = new JSONObject();
        StubServer.put(question, "accountId", user.optString("id"));
        StubServer.put(question, "title", call.require("title", "请输入问题标题"));
        StubServer.put(question, "content", call.param("content"));
        StubServer.put(question, "cateId", call.require("cateId", "请选择分类"));
        StubServer.put(question, "medias", call.params.optJSONArray("medias"));
        StubServer.put(question, "incognitoPub", call.params.optBoolean("incognitoPub"));
        int reward = call.intParam("reward", 0);
        pay(call, user, reward, "悬赏提问");
        StubServer.put(question, "reward", reward);
        StubServer.put(question, "status", 1);
        call.store.insert("interlocutions", question);
        return StubServer.put(new JSONObject(), "comment", questionView(call.store, question));
    }

    static Object question(Call call) {
        JSONObject question = find(call, "interlocutions", call.segment(0), "问题不存在");
        String userId = userId(call);
        String id = question.optString("id");
        JSONObject out = questionView(call.store, question);
        JSONObject category = call.store.get("interlocutionCategories", question.optString("cateId"));
        JSONArray rewarders = new JSONArray();
        for (JSONObject reward : rewards(call, "1", id)) {
            rewarders.put(author(call.store, reward.optString("accountId")));
        }
        boolean own = question.optString("accountId").equals(userId);
        for (Object[] pair : new Object[][]{{"category", category}, {"medias", mediaList(question.optJSONArray("medias"))},
                {"rewardCount", rewarders.length()}, {"rewarders", rewarders}, {"progressRate", question.optInt("status")},
                {"hasFavorite", collected(call, id, 8)}, {"canDel", own && question.optInt("status") != 2},
                {"canAppendReward", own && question.optInt("status") != 2}, {"rawUrl", ""}, {"checksum", ""}}) {
            StubServer.put(out, (String) pair[0], pair[1]);
        }
        return StubServer.put(new JSONObject(), "interlocution", out);
    }

    /** Raises the reward of the session user's open question to the new total (reward). */
    static Object addReward(Call call) {
        JSONObject user = call.requireUser();
        JSONObject question = find(call, "interlocutions", call.segment(0), "问题不存在");
        if (!question.optString("accountId").equals(user.optString("id")) || question.optInt("status") == 2) {
            throw new StubServer.Failure(Call.REFUSED, "只能给自己未解决的问题追加悬赏");
        }
        int reward = call.intParam("reward", 0);
        if (reward <= question.optInt("reward")) {
            throw new StubServer.Failure(Call.EMPTY, "请选择或输入积分");
        }
        pay(call, user, reward - question.optInt("reward"), "追加悬赏");
        return StubServer.put(question, "reward", reward);
    }

    /**
     * The answers of a question (interlocutionId), the adopted one first; with answerId the
     * replies of that answer, and the answer itself as "comment".
     */
    static Object answers(Call call) {
        String questionId = call.require("interlocutionId", "问题不存在");
        String answerId = call.param("answerId");
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject answer : where(call.store, "answers", "interlocutionId", questionId)) {
            if (answer.optString("answerId").equals(answerId)) {
                views.add(answer.optInt("progressRate") == 2 ? 0 : views.size(), answerView(call, answer));
            }
        }
        JSONObject page = call.page(views);
        if (!answerId.isEmpty()) {
            StubServer.put(page, "comment", answerView(call, find(call, "answers", answerId, "回答不存在")));
        }
        return page;
    }

    /** An answer (interlocutionId, content, media) or, with answerId, a reply to an answer or to one of its replies (parentId). */
    static Object answer(Call call) {
        JSONObject user = call.requireUser();
        JSONObject question = find(call, "interlocutions", call.require("interlocutionId", "问题不存在"), "问题不存在");
        JSONObject answer = new JSONObject();
        StubServer.put(answer, "accountId", user.optString("id"));
        StubServer.put(answer, "interlocutionId", question.optString("id"));
        StubServer.put(answer, "answerId", call.param("answerId"));
        StubServer.put(answer, "parentId", call.param("parentId"));
        StubServer.put(answer, "content", call.require("content", "请输入回答内容"));
        StubServer.put(answer, "media", call.params.optJSONObject("media"));
        StubServer.put(answer, "floor", where(call.store, "answers", "interlocutionId", question.optString("id")).size() + 1);
        call.store.insert("answers", answer);
        return StubServer.put(new JSONObject(), "group", answerView(call, answer));
    }

    /** The asker adopts another user's answer; the question is resolved and its reward goes to the answerer. */
    static Object adopt(Call call) {
        JSONObject user = call.requireUser();
        JSONObject question = find(call, "interlocutions", call.require("interlocutionId", "问题不存在"), "问题不存在");
        JSONObject answer = find(call, "answers", call.require("answerId", "回答不存在"), "回答不存在");
        if (!question.optString("accountId").equals(user.optString("id")) || answer.optString("accountId").equals(user.optString("id"))) {
            throw new StubServer.Failure(Call.REFUSED, "只有提问者可以采纳他人的回答");
        }
        if (question.optInt("status") == 2) {
            throw new StubServer.Failure(Call.REFUSED, "该问题已采纳过回答");
        }
        StubServer.put(question, "status", 2);
        StubServer.put(answer, "progressRate", 2);
        credit(call, answer.optString("accountId"), question.optInt("reward"), 1, "回答被采纳");
        return null;
    }

    static Object rewards(Call call) {
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject reward : rewards(call, "1", call.param("interlocutionId"))) {
            views.add(0, Exams.object("amount", reward.optInt("amount"), "author", author(call.store, reward.optString("accountId")),
                    "createAt", reward.optString("createAt")));
        }
        return call.page(views);
    }

    /** Rewards a question (typeId 1) or an answer (typeId 2, resourceId) with amount credits of the session user's. */
    static Object reward(Call call) {
        JSONObject user = call.requireUser();
        String type = call.param("typeId");
        JSONObject target = find(call, type.equals("2") ? "answers" : "interlocutions", call.require("resourceId", "数据为空"), "内容不存在");
        if (target.optString("accountId").equals(user.optString("id"))) {
            throw new StubServer.Failure(Call.REFUSED, "不可以给自己打赏哦");
        }
        int amount = call.intParam("amount", 0);
        if (amount <= 0) {
            throw new StubServer.Failure(Call.EMPTY, "请选择或输入积分");
        }
        pay(call, user, amount, "打赏");
        credit(call, target.optString("accountId"), amount, 1, "收到打赏");
        call.store.insert("rewards", Exams.object("typeId", type, "resourceId", target.optString("id"),
                "accountId", user.optString("id"), "amount", amount));
        return null;
    }

    static List<JSONObject> rewards(Call call, String type, String resourceId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject reward : where(call.store, "rewards", "resourceId", resourceId)) {
            if (reward.optString("typeId").equals(type)) {
                found.add(reward);
            }
        }
        return found;
    }

    /** A question as bean/NoteItem reads it, with the newest answer as its reply preview. */
    static JSONObject questionView(Store store, JSONObject question) {
        JSONObject out = copy(question);
        List<JSONObject> answers = where(store, "answers", "interlocutionId", question.optString("id"));
        answers.removeIf(answer -> !answer.optString("answerId").isEmpty());
        StubServer.put(out, "replyCount", answers.size());
        StubServer.put(out, "replyContents", answers.isEmpty() ? new JSONArray()
                : new JSONArray().put(Exams.object("content", answers.get(answers.size() - 1).optString("content"))));
        StubServer.put(out, "author", question.optBoolean("incognitoPub") ? Exams.object("id", "", "name", "匿名用户")
                : author(store, question.optString("accountId")));
        return out;
    }

    /** An answer or reply as bean/Comment's parser reads it. */
    static JSONObject answerView(Call call, JSONObject answer) {
        String userId = userId(call);
        JSONObject out = copy(answer);
        JSONObject parent = call.store.get("answers", answer.optString("parentId"));
        if (parent != null) {
            StubServer.put(out, "receiver", author(call.store, parent.optString("accountId")));
            StubServer.put(out, "parentComment", Exams.object("floor", parent.optInt("floor"), "content", parent.optString("content")));
        }
        List<JSONObject> replies = where(call.store, "answers", "answerId", answer.optString("id"));
        JSONObject author = author(call.store, answer.optString("accountId"));
        if (!author.has("hospital")) {
            // a user who gave no hospital has an empty one, as the comment rows send it
            StubServer.put(author, "hospital", Exams.object("name", ""));
        }
        for (Object[] pair : new Object[][]{{"author", author},
                {"media", answer.optJSONObject("media") == null ? null : mediaList(new JSONArray().put(answer.optJSONObject("media"))).opt(0)},
                {"rewardCount", rewards(call, "2", answer.optString("id")).size()},
                {"praisesCount", count(call.store, "commentPraises", "commentId", answer)}, {"replyCount", replies.size()},
                {"hasPraise", has(call.store, "commentPraises", "commentId", answer.optString("id"), userId)},
                {"hasReward", !rewards(call, "2", answer.optString("id")).isEmpty()}}) {
            StubServer.put(out, (String) pair[0], pair[1]);
        }
        return out;
    }

    // ---- credits ----

    /** The user's credits: the sum of their integral records, as the Me tab shows it. */
    static int credits(Call call, String userId) {
        int sum = 0;
        for (JSONObject record : where(call.store, "integralRecords", "accountId", userId)) {
            sum += record.optInt("action") == 1 ? record.optInt("amount") : -record.optInt("amount");
        }
        return sum;
    }

    /** Takes amount credits from the user; more than they have is refused. */
    static void pay(Call call, JSONObject user, int amount, String remark) {
        if (amount > credits(call, user.optString("id"))) {
            throw new StubServer.Failure(Call.REFUSED, "积分不足");
        }
        credit(call, user.optString("id"), amount, 0, remark);
    }

    static void credit(Call call, String userId, int amount, int action, String remark) {
        if (amount > 0) {
            call.store.insert("integralRecords", Exams.object("accountId", userId, "action", action, "amount", amount,
                    "remark", remark, "createdAt", Store.now()));
        }
    }

    // ---- helpers ----

    /** The session user's id, "" when logged out. */
    static String userId(Call call) {
        JSONObject user = call.user();
        return user == null ? "" : user.optString("id");
    }

    static JSONObject find(Call call, String table, String id, String missing) {
        JSONObject record = call.store.get(table, id);
        if (record == null) {
            throw new StubServer.Failure(Call.NOT_FOUND, missing);
        }
        return record;
    }

    /** Deletes one of the session user's own records of the table. */
    static Object remove(Call call, String table, String id, String missing) {
        JSONObject record = find(call, table, id, missing);
        if (!record.optString("accountId").equals(call.requireUser().optString("id"))) {
            throw new StubServer.Failure(Call.REFUSED, "只能删除自己发布的内容");
        }
        call.store.delete(table, record.optString("id"));
        return null;
    }

    /** Adds or removes the session user's link {field: the param's value, accountId} in the table. */
    static Object follow(Call call, String table, String field, boolean on) {
        return follow(call, table, field, call.require(field, "数据为空"), on);
    }

    static Object follow(Call call, String table, String field, String value, boolean on) {
        String userId = call.requireUser().optString("id");
        call.store.table(table).removeIf(link -> link.optString(field).equals(value) && link.optString("accountId").equals(userId));
        if (on) {
            call.store.insert(table, Exams.object(field, value, "accountId", userId));
        }
        return null;
    }

    static boolean has(Store store, String table, String field, String value, String userId) {
        for (JSONObject link : store.table(table)) {
            if (!userId.isEmpty() && link.optString(field).equals(value) && link.optString("accountId").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    static JSONObject copy(JSONObject record) {
        JSONObject out = new JSONObject();
        for (Iterator<String> keys = record.keys(); keys.hasNext(); ) {
            String key = keys.next();
            StubServer.put(out, key, record.opt(key));
        }
        return out;
    }

    static List<JSONObject> where(Store store, String table, String field, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : store.table(table)) {
            if (record.optString(field).equals(value)) {
                found.add(record);
            }
        }
        return found;
    }

    /** How many records of the table point at the record (their field holds its id). */
    static int count(Store store, String table, String field, JSONObject record) {
        return where(store, table, field, record.optString("id")).size();
    }

    static boolean collected(Call call, String id, int type) {
        String userId = userId(call);
        for (JSONObject favorite : where(call.store, "favorites", "resourceId", id)) {
            if (favorite.optString("userId").equals(userId) && favorite.optInt("type") == type) {
                return true;
            }
        }
        return false;
    }

    static boolean contains(JSONArray ids, String id) {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.optString(i).equals(id) && !id.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Media sent as {type, url} under the names bean/ImageItem reads. */
    static JSONArray mediaList(JSONArray sent) {
        JSONArray medias = new JSONArray();
        for (int i = 0; sent != null && i < sent.length(); i++) {
            String url = sent.optJSONObject(i).optString("url");
            medias.put(Exams.object("url", url, "imageUrl", url, "thumbUrl", url, "originalUrl", url));
        }
        return medias;
    }

    /** A user object as account/ResponseParser.parseAuthor reads it. */
    static JSONObject author(Store store, String userId) {
        JSONObject user = store.get("users", userId);
        if (user == null) {
            return Exams.object("id", userId, "accountId", userId, "name", "");
        }
        return Exams.object("id", userId, "accountId", userId, "userId", userId, "name", user.optString("name"),
                "avatar", user.optString("avatar"), "hospital", user.opt("hospital"), "section", user.opt("section"),
                "authentication", user.optInt("authentication"));
    }
}
