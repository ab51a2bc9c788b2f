// Part of the stand-in for the app's own API server (see StubServer).
package com.melleno.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's study library (part of StubServer): the study index,
 * the toolbox's modules, the drug dictionary and the medical dictionary (categories, item lists,
 * search by name, details) and favourites (/v3/favorites: resourceId and type per user; types 4
 * to 7 are dictionary items). Seed tables in seed.json: studyModules,
 * toolboxModules, drugCategories, drugs, medicalDictCategories, medicalDict.
 *
 * A category level goes out as a MenuTree whose children, sideMenus and menus are all the
 * sub-categories (each MenuNode with its own children); a list as a LinkList (name = id,
 * url = name, description); a drug as a TopicDetail2 (sections of label and text) and a dictionary
 * entry with its summary (HTML) in author.
 */
public class Library {

    public static void register(StubServer server) {
        server.route("GET", "/v3/study/index", call -> Exams.object("modular", sorted(call.store.table("studyModules")),
                "adverts", new JSONArray()));
        server.route("GET", "/v3/channel/discovery", call -> Exams.object("modules",
                sorted(Exams.where(call, "toolboxModules", "parentId", call.param("parentId")))));
        server.route("GET", "/v2/drug/category", call -> categories(call, "drugCategories", call.param("parentId")));
        server.route("GET", "/v2/drug/list", call -> items(call, "drugs", call.param("categoryId")));
        server.route("GET", "/v2/drug/detail/", call -> detail(call, "drugs"));
        server.route("GET", "/v2/drug/favorites", call -> favourites(call, "drugs"));
        server.route("GET", "/v2/medicaldict/category", call -> categories(call, "medicalDictCategories", call.param("typeId")));
        server.route("GET", "/v2/medicaldict/list", call -> items(call, "medicalDict", call.param("typeId")));
        server.route("GET", "/v2/medicaldict/detail/", call -> detail(call, "medicalDict"));
        server.route("GET", "/v2/medicaldict/favorites", call -> favourites(call, "medicalDict"));
        server.route("POST", "/v3/favorites", Library::favour);
        server.route("DELETE", "/v3/favorites", Library::unfavour);
    }

    static JSONArray sorted(List<JSONObject> modules) {
        List<JSONObject> list = new ArrayList<>(modules);
        list.sort((a, b) -> a.optInt("sort") - b.optInt("sort"));
        return StubServer.array(list);
    }

    static JSONArray children(Call call, String table, String parentId) {
        List<JSONObject> nodes = new ArrayList<>();
        for (JSONObject category : Exams.where(call, table, "parentId", parentId)) {
            nodes.add(Exams.object("id", Integer.parseInt(category.optString("id")), "name", category.optString("name"),
                    "children", children(call, table, category.optString("id"))));
        }
        return StubServer.array(nodes);
    }

    static Object categories(Call call, String table, String parentId) {
        JSONArray children = children(call, table, parentId.isEmpty() ? "0" : parentId);
        return Exams.object("children", children, "sideMenus", children, "menus", children);
    }

    /** The ids of a category and all categories under it. */
    static List<String> categoryIds(Call call, String table, String id) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        for (JSONObject child : Exams.where(call, table, "parentId", id)) {
            ids.addAll(categoryIds(call, table, child.optString("id")));
        }
        return ids;
    }

    static JSONObject link(JSONObject item) {
        return Exams.object("name", item.optString("id"), "url", item.optString("name"),
                "description", item.optString("description"));
    }

    /**
     * The items of categoryId (comma-separated ids, each with its sub-categories), or of all
     * categories; with key only those whose name holds the key.
     */
    static Object items(Call call, String table, String categoryId) {
        String categoryTable = table.equals("drugs") ? "drugCategories" : "medicalDictCategories";
        List<String> categories = new ArrayList<>();
        for (String id : categoryId.split(",")) {
            if (!id.trim().isEmpty()) {
                categories.addAll(categoryIds(call, categoryTable, id.trim()));
            }
        }
        String key = call.param("key");
        List<JSONObject> links = new ArrayList<>();
        for (JSONObject item : call.store.table(table)) {
            if ((categories.isEmpty() || categories.contains(item.optString("categoryId")))
                    && (key.isEmpty() || item.optString("name").contains(key))) {
                links.add(link(item));
            }
        }
        return Exams.object("links", StubServer.array(links), "pageKey", "");
    }

    static Object detail(Call call, String table) {
        JSONObject item = Community.find(call, table, call.segment(0), "内容不存在");
        JSONObject user = call.user();
        boolean liked = false;
        if (user != null) {
            for (JSONObject favourite : Exams.where(call, "favorites", "resourceId", item.optString("id"))) {
                liked |= favourite.optString("userId").equals(user.optString("id"));
            }
        }
        JSONArray sections = item.optJSONArray("sections");
        return Exams.object("title", item.optString("name"), "author", item.optString("summary"),
                "subtitle", item.optString("description"), "sections", sections == null ? new JSONArray() : sections,
                "liked", liked, "shareUrl", "");
    }

    static Object favourites(Call call, String table) {
        List<JSONObject> links = new ArrayList<>();
        for (JSONObject favourite : Exams.mine(call, "favorites")) {
            JSONObject item = call.store.get(table, favourite.optString("resourceId"));
            if (item != null) {
                links.add(link(item));
            }
        }
        return Exams.object("links", StubServer.array(links), "pageKey", "");
    }

    static Object favour(Call call) {
        String userId = call.requireUser().optString("id");
        String resourceId = call.require("resourceId", "数据为空");
        for (JSONObject favourite : Exams.mine(call, "favorites")) {
            if (favourite.optString("resourceId").equals(resourceId) && favourite.optInt("type") == call.intParam("type", 0)) {
                return null;
            }
        }
        call.store.insert("favorites", Exams.object("userId", userId, "resourceId", resourceId, "type", call.intParam("type", 0)));
        return null;
    }

    static Object unfavour(Call call) {
        String resourceId = call.require("resourceId", "数据为空");
        for (JSONObject favourite : Exams.mine(call, "favorites")) {
            if (favourite.optString("resourceId").equals(resourceId) && favourite.optInt("type") == call.intParam("type", 0)) {
                call.store.table("favorites").remove(favourite);
            }
        }
        return null;
    }
}
