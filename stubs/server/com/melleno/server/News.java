// Part of the stand-in for the app's own API server (see StubServer).
package com.melleno.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's start and news (part of StubServer): the splash advert, the news channels
 * and the user's channel order, the Home feed (index, hot news, circle tab), news lists by channel,
 * hot or keyword, an article or a special (its groups of articles), comments on a news item, and
 * search across news, users, topics, talks, Q&A and groups, and the Discover tab's modules. Its
 * seed tables in seed.json: adverts, newsCategories, news, newsComments, homeModules, homeNotices,
 * homeFeatured, hotkeys, discoveryModules; the users, topics, talks (themes), questions
 * (interlocutions) and groups that search finds are the other areas' tables, shown as they show
 * them (Community, Groups).
 *
 * News go out with the keys that news/fragment/data/NewsJsonParser reads (aId, title, abstract,
 * media, ...); everything else with the bean field names (account/ResponseParser).
 */
public class News {
    /** Rows per search section before the "more" button (SectionBase.limit / sectionIndex). */
    static final int SECTION_LIMIT = 3;

    public static void register(StubServer server) {
        server.route("GET", "/v2/adverts", News::advert);
        server.route("GET", "/v2/categories", News::categories);
        server.route("GET", "/v2/categories/recommended", News::categories);
        server.route("GET", "/v2/categories/special", call -> call.store.table("newsActivities").isEmpty() ? null
                : call.store.table("newsActivities").get(0));
        server.route("PUT", "/v2/categories/usersubscribe", News::subscribe);
        server.route("GET", "/v3/home/index", News::homeIndex);
        server.route("GET", "/v3/home/news", call -> call.page(hot(call.store)));
        server.route("GET", "/v3/home/topics", News::homeTopics);
        server.route("GET", "/v3/discovery/index", call -> StubServer.put(new JSONObject(), "modular",
                StubServer.array(call.store.table("discoveryModules"))));
        server.route("GET", "/v2/news", News::newsList);
        server.route("GET", "/v2/news/", News::newsItem);
        server.route("GET", "/v1/public/news.html", News::page);
        server.route("GET", "/v3/newComments", News::comments);
        server.route("POST", "/v3/newComments", News::comment);
        server.route("DELETE", "/v3/newComments/", News::deleteComment);
        server.route("GET", "/v3/search/hotkey", News::hotkeys);
        server.route("GET", "/v3/search", call -> search(call, false));
        server.route("GET", "/v3/search/entire", call -> search(call, true));
        server.route("GET", "/v3/topics/search", News::topics);
        server.route("GET", "/v3/themes/search", call -> themes(call, call.param("key")));
        server.route("GET", "/v3/themes/recommended", call -> themes(call, ""));
    }

    /** The splash advert; its image address is made absolute on this server. */
    static Object advert(Call call) throws Exception {
        List<JSONObject> adverts = call.store.table("adverts");
        if (adverts.isEmpty()) {
            return null;
        }
        JSONObject advert = new JSONObject(adverts.get(0).toString());
        JSONObject medias = advert.optJSONObject("medias");
        StubServer.put(medias, "url", call.server.url() + medias.optString("url"));
        StubServer.put(medias, "imageUrl", call.server.url() + medias.optString("imageUrl"));
        return advert;
    }

    /**
     * All channels (categories; items for the channel page; sections, by their section, for the
     * channel market); the ones marked checked are subscribed by default. The channels the user (or
     * the device, logged out) subscribed come back in their order as subCategories, with iconUrl
     * "1"; without them iconUrl "0" asks the app to send its own list.
     */
    static Object categories(Call call) {
        List<JSONObject> all = call.store.table("newsCategories");
        JSONObject data = new JSONObject();
        StubServer.put(data, "categories", StubServer.array(all));
        StubServer.put(data, "items", StubServer.array(all));
        Map<String, JSONArray> sections = new LinkedHashMap<>();
        for (JSONObject category : all) {
            sections.computeIfAbsent(category.optString("section"), name -> new JSONArray()).put(category);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> section : sections.entrySet()) {
            JSONObject item = StubServer.put(new JSONObject(), "name", section.getKey());
            StubServer.put(item, "code", section.getKey());
            list.put(StubServer.put(item, "children", section.getValue()));
        }
        StubServer.put(data, "sections", list);
        StubServer.put(data, "title", "资讯");
        JSONObject subscription = call.store.get("newsSubscriptions", subscriber(call));
        JSONArray mine = new JSONArray();
        JSONArray codes = subscription == null ? new JSONArray() : subscription.optJSONArray("categories");
        for (int i = 0; i < codes.length(); i++) {
            JSONObject category = call.store.find("newsCategories", "code", codes.optString(i));
            if (category != null) {
                mine.put(category);
            }
        }
        StubServer.put(data, "subCategories", mine);
        StubServer.put(data, "iconUrl", subscription == null ? "0" : "1");
        return data;
    }

    /** Keeps the user's (or, logged out, the device's) channels: their codes, in order. */
    static Object subscribe(Call call) {
        JSONArray codes = call.params.optJSONArray("categories");
        String id = subscriber(call);
        call.store.delete("newsSubscriptions", id);
        JSONObject subscription = new JSONObject();
        StubServer.put(subscription, "id", id);
        StubServer.put(subscription, "categories", codes == null ? new JSONArray() : codes);
        call.store.insert("newsSubscriptions", subscription);
        return null;
    }

    private static String subscriber(Call call) {
        JSONObject user = call.user();
        return user == null ? "device-" + call.param("udid") : user.optString("id");
    }

    /** Home: the featured items (as the banner's adverts too, their pictures made absolute on this server), modules and notices. */
    static Object homeIndex(Call call) throws Exception {
        JSONObject data = new JSONObject();
        JSONArray adverts = new JSONArray();
        JSONArray featuredList = new JSONArray();
        for (JSONObject seeded : call.store.table("homeFeatured")) {
            JSONObject featured = new JSONObject(seeded.toString());
            StubServer.put(featured, "img", call.server.url() + seeded.optString("img"));
            featuredList.put(featured);
            JSONObject medias = new JSONObject();
            StubServer.put(medias, "url", featured.optString("img"));
            StubServer.put(medias, "imageUrl", medias.optString("url"));
            StubServer.put(medias, "jumpType", featured.optInt("method"));
            StubServer.put(medias, "jumpUrl", featured.optString("action"));
            JSONObject advert = new JSONObject();
            StubServer.put(advert, "isAd", true);
            StubServer.put(advert, "medias", medias);
            adverts.put(advert);
        }
        StubServer.put(data, "adverts", adverts);
        StubServer.put(data, "modular", StubServer.array(call.store.table("homeModules")));
        StubServer.put(data, "toutiao", StubServer.array(call.store.table("homeNotices")));
        StubServer.put(data, "featured", featuredList);
        return data;
    }

    /** The circle tab of Home: the newest topics, talks and questions of the other parts' tables. */
    static Object homeTopics(Call call) {
        Store store = call.store;
        List<JSONObject> topics = new ArrayList<>();
        for (JSONObject topic : newest(store.table("topics"))) {
            topics.add(Community.noteView(store, topic, ""));
        }
        List<JSONObject> themes = new ArrayList<>();
        for (JSONObject theme : newest(store.table("themes"))) {
            themes.add(Community.themeView(store, theme, ""));
        }
        List<JSONObject> questions = new ArrayList<>();
        for (JSONObject question : newest(store.table("interlocutions"))) {
            questions.add(Community.questionView(store, question));
        }
        JSONObject data = new JSONObject();
        StubServer.put(data, "topic", StubServer.array(topics));
        StubServer.put(data, "themes", StubServer.array(themes));
        StubServer.put(data, "interlocution", StubServer.array(questions));
        return data;
    }

    /** Topics whose title or text has the keyword q, as bean/RichTextItem (title = the topic's id). */
    static Object topics(Call call) {
        String q = call.require("q", "请输入搜索内容");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject topic : matching(call.store.table("topics"), q, "title", "content")) {
            JSONObject item = new JSONObject();
            String text = topic.optString("content").isEmpty() ? topic.optString("title") : topic.optString("content");
            for (Object[] pair : new Object[][]{{"title", topic.optString("id")}, {"summary", text},
                    {"spannedSummary", text}, {"spannedTitle", topic.optString("title")},
                    {"url", topic.optString("createAt").replaceFirst(":\\d\\d( [+-]\\d{4})?$", "")}, {"createdTime", ""}, {"tag", ""}, {"status", ""},
                    {"author", Community.author(call.store, topic.optString("accountId"))}}) {
                StubServer.put(item, (String) pair[0], pair[1]);
            }
            items.add(item);
        }
        JSONObject page = call.page(items);
        JSONObject data = new JSONObject();
        StubServer.put(data, "items", page.opt("list"));
        StubServer.put(data, "nextCursor", page.optString("nextUrl"));
        return data;
    }

    /** Talks (themes) whose title or introduction has the keyword; all of them for an empty one. */
    static Object themes(Call call, String keyword) {
        List<JSONObject> themes = new ArrayList<>();
        for (JSONObject theme : matching(call.store.table("themes"), keyword, "title", "introduction")) {
            themes.add(Community.themeView(call.store, theme, call.user() == null ? "" : call.user().optString("id")));
        }
        return call.page(themes);
    }

    /** filter=hot: the hot news; filter=category: a channel's news; filter=search: titles with q. */
    static Object newsList(Call call) {
        String filter = call.param("filter");
        List<JSONObject> items;
        if (filter.equals("search")) {
            items = matching(call.store.table("news"), call.param("q"), "title", "abstract");
        } else if (filter.equals("category")) {
            items = new ArrayList<>();
            for (JSONObject news : call.store.table("news")) {
                if (news.optString("cateId").equals(call.param("categoryId"))) {
                    items.add(news);
                }
            }
        } else if (filter.equals("favorite")) {
            // the signed-in user's news favourites (type 2), newest first
            items = new ArrayList<>();
            String userId = call.requireUser().optString("id");
            for (JSONObject favourite : call.store.table("favorites")) {
                JSONObject news = call.store.find("news", "aId", favourite.optString("resourceId"));
                if (favourite.optString("userId").equals(userId) && favourite.optInt("type") == 2 && news != null) {
                    items.add(0, news);
                }
            }
        } else {
            items = hot(call.store);
        }
        return call.page(items);
    }

    /** An article, or a special with its groups of articles under "list"; rawUrl is its page's address, which it is shared by. */
    static Object newsItem(Call call) throws Exception {
        JSONObject news = find(call.store, call.segment(0));
        JSONObject answer = new JSONObject(news.toString());
        StubServer.put(answer, "commentsCount", comments(call.store, news.optString("aId")).size());
        StubServer.put(answer, "rawUrl", call.server.url() + "/v1/public/news.html?id=" + news.optString("aId"));
        JSONArray groups = news.optJSONArray("groups");
        if (groups != null) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.optJSONObject(i);
                JSONArray articles = new JSONArray();
                JSONArray ids = group.optJSONArray("news");
                for (int j = 0; ids != null && j < ids.length(); j++) {
                    articles.put(find(call.store, ids.optString(j)));
                }
                JSONObject item = new JSONObject();
                StubServer.put(item, "name", group.optString("name"));
                StubServer.put(item, "list", articles);
                list.put(item);
            }
            StubServer.put(answer, "list", list);
        }
        return answer;
    }

    /** The page of an article that its share link (rawUrl) names. */
    static Object page(Call call) {
        JSONObject news = find(call.store, call.param("id"));
        return Mine.page(news.optString("title"), news.optString("content"));
    }

    /**
     * A page of a news item's comments, newest first. The page's keys are those the detail
     * screen reads: title is the next page's address, page the number of comments.
     */
    static Object comments(Call call) {
        List<JSONObject> comments = comments(call.store, call.param("newId"));
        JSONObject page = call.page(comments);
        JSONArray items = new JSONArray();
        JSONArray list = page.optJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            items.put(commentOut(call.store, list.optJSONObject(i)));
        }
        JSONObject data = new JSONObject();
        StubServer.put(data, "items", items);
        StubServer.put(data, "title", page.optString("nextUrl"));
        StubServer.put(data, "page", comments.size());
        // hasMore carries whether the signed-in user keeps the item among the favourites (type 2).
        JSONObject user = call.user();
        boolean collected = false;
        for (JSONObject favourite : call.store.table("favorites")) {
            collected |= user != null && favourite.optString("userId").equals(user.optString("id"))
                    && favourite.optString("resourceId").equals(call.param("newId"));
        }
        StubServer.put(data, "hasMore", collected);
        return data;
    }

    /** A comment, or a reply to one (parentId), by the signed-in user; empty text is refused. */
    static Object comment(Call call) {
        JSONObject user = call.requireUser();
        String newId = call.require("newId", "请输入评论的资讯");
        find(call.store, newId);
        JSONObject comment = new JSONObject();
        StubServer.put(comment, "newId", newId);
        StubServer.put(comment, "userId", user.optString("id"));
        StubServer.put(comment, "content", call.require("content", "请输入评论内容"));
        StubServer.put(comment, "parentId", call.param("parentId"));
        call.store.insert("newsComments", comment);
        JSONObject data = new JSONObject();
        StubServer.put(data, "user", commentOut(call.store, comment));
        return data;
    }

    /** Deletes one of the signed-in user's own comments. */
    static Object deleteComment(Call call) {
        JSONObject user = call.requireUser();
        JSONObject comment = Community.find(call, "newsComments", call.segment(0), "评论不存在");
        if (!comment.optString("userId").equals(user.optString("id"))) {
            throw new StubServer.Failure(Call.REFUSED, "只能删除自己的评论");
        }
        call.store.delete("newsComments", comment.optString("id"));
        return null;
    }

    static Object hotkeys(Call call) {
        JSONArray keys = new JSONArray();
        for (JSONObject hotkey : call.store.table("hotkeys")) {
            keys.put(hotkey.optString("key"));
        }
        return keys;
    }

    /**
     * Search by keyword q, in sections of HomeData: news, users (questions), topics (schedules),
     * talks (exams), Q&A (topics) and groups (videos). The Discover search (entire false) has
     * only users, topics and talks. An empty keyword is refused.
     */
    static Object search(Call call, boolean entire) {
        String q = call.require("q", "请输入搜索内容");
        Store store = call.store;
        JSONObject data = new JSONObject();
        if (entire) {
            List<JSONObject> news = new ArrayList<>();
            for (JSONObject item : matching(store.table("news"), q, "title", "abstract")) {
                JSONObject out = new JSONObject();
                StubServer.put(out, "newsId", item.optString("aId"));
                StubServer.put(out, "albumName", item.optString("title"));
                StubServer.put(out, "subtitle", item.optString("abstract"));
                StubServer.put(out, "type", item.optInt("type"));
                StubServer.put(out, "readCount", item.optInt("readCount"));
                news.add(out);
            }
            StubServer.put(data, "news", section(news));
            List<JSONObject> questions = new ArrayList<>();
            for (JSONObject question : matching(store.table("interlocutions"), q, "title", "content")) {
                questions.add(Community.questionView(store, question));
            }
            StubServer.put(data, "topics", section(questions));
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject group : matching(store.table("groups"), q, "name")) {
                groups.add(Groups.groupView(call, group, call.user()));
            }
            StubServer.put(data, "videos", section(groups));
        }
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject user : matching(store.table("users"), q, "name")) {
            users.add(userOut(user));
        }
        StubServer.put(data, "questions", section(users));
        List<JSONObject> topics = new ArrayList<>();
        for (JSONObject topic : matching(store.table("topics"), q, "title", "content")) {
            topics.add(Community.noteView(store, topic, ""));
        }
        StubServer.put(data, "schedules", section(topics));
        List<JSONObject> themes = new ArrayList<>();
        for (JSONObject theme : matching(store.table("themes"), q, "title", "introduction")) {
            themes.add(Community.themeView(store, theme, ""));
        }
        StubServer.put(data, "exams", section(themes));
        return data;
    }

    // ---- helpers ----

    private static JSONObject section(List<JSONObject> items) {
        JSONObject section = new JSONObject();
        StubServer.put(section, "items", StubServer.array(items));
        StubServer.put(section, "hasData", !items.isEmpty());
        StubServer.put(section, "limit", SECTION_LIMIT);
        StubServer.put(section, "sectionIndex", SECTION_LIMIT);
        return section;
    }

    /** The records whose given fields contain the keyword. */
    private static List<JSONObject> matching(List<JSONObject> records, String keyword, String... fields) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : records) {
            for (String field : fields) {
                if (record.optString(field).contains(keyword)) {
                    found.add(record);
                    break;
                }
            }
        }
        return found;
    }

    private static List<JSONObject> hot(Store store) {
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject news : store.table("news")) {
            if (news.optBoolean("hot")) {
                hot.add(news);
            }
        }
        return hot;
    }

    private static List<JSONObject> newest(List<JSONObject> records) {
        List<JSONObject> newest = new ArrayList<>(records);
        java.util.Collections.reverse(newest);
        return newest.subList(0, Math.min(newest.size(), SECTION_LIMIT));
    }

    private static JSONObject find(Store store, String newsId) {
        JSONObject news = store.find("news", "aId", newsId);
        if (news == null) {
            throw new StubServer.Failure(Call.NOT_FOUND, "资讯不存在");
        }
        return news;
    }

    private static List<JSONObject> comments(Store store, String newsId) {
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject comment : store.table("newsComments")) {
            if (comment.optString("newId").equals(newsId)) {
                comments.add(0, comment);
            }
        }
        return comments;
    }

    /** A comment as bean/NewsItem's fields, with its author. */
    private static JSONObject commentOut(Store store, JSONObject comment) {
        JSONObject out = new JSONObject();
        for (Iterator<String> keys = comment.keys(); keys.hasNext(); ) {
            String key = keys.next();
            StubServer.put(out, key, comment.opt(key));
        }
        StubServer.put(out, "commentId", comment.optString("id"));
        StubServer.put(out, "targetId", comment.optString("newId"));
        StubServer.put(out, "rawContent", comment.optString("content"));
        StubServer.put(out, "publishTime", comment.optString("createAt"));
        JSONObject user = store.get("users", comment.optString("userId"));
        if (user != null) {
            JSONObject author = new JSONObject();
            for (String key : new String[]{"id", "name", "avatar", "hospital", "section"}) {
                StubServer.put(author, key, user.opt(key));
            }
            StubServer.put(author, "accountId", user.optString("id"));
            StubServer.put(out, "user", author);
        }
        return out;
    }

    /** A user as bean/UserInfo2's fields. */
    static JSONObject userOut(JSONObject user) {
        JSONObject out = new JSONObject();
        StubServer.put(out, "id", user.optString("id"));
        StubServer.put(out, "userId", user.optString("id"));
        StubServer.put(out, "nickname", user.optString("name"));
        StubServer.put(out, "name", user.optString("name"));
        StubServer.put(out, "avatarUrl", user.optString("avatar"));
        StubServer.put(out, "hospital", user.opt("hospital"));
        StubServer.put(out, "section", user.opt("section"));
        StubServer.put(out, "department", user.opt("section"));
        return out;
    }
}
