// Part of the stand-in for the app's own API server (see StubServer).
package com.melleno.server;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

/**
 * One request to the stand-in server (see StubServer): method, path, the segments that the
 * route's "*" matched, and the parameters as the app sends them (query, form or JSON body, all
 * merged), with the user of the request's session.
 */
public class Call {
    /** Codes of refused requests: a missing field, no or an unknown session, a refusal, no such record. */
    public static final int EMPTY = 400;
    public static final int NO_SESSION = 401;
    public static final int REFUSED = 403;
    public static final int NOT_FOUND = 404;

    public final StubServer server;
    public final Store store;
    public final String method;
    public final String path;
    public final JSONObject params;
    private final List<String> segments;
    int noticeCode;
    String noticeText;

    Call(StubServer server, String method, String path, List<String> segments, JSONObject params) {
        this.server = server;
        this.store = server.store;
        this.method = method;
        this.path = path;
        this.segments = segments;
        this.params = params;
    }

    /** The path segment that the route's i-th "*" matched. */
    public String segment(int i) {
        return segments.get(i);
    }

    /** A parameter as text; "" when it is absent. */
    public String param(String name) {
        return params.isNull(name) ? "" : params.optString(name).trim();
    }

    public int intParam(String name, int fallback) {
        return params.optInt(name, fallback);
    }

    /** A parameter that must not be empty; refused with the given message otherwise. */
    public String require(String name, String message) {
        String value = param(name);
        if (value.isEmpty()) {
            throw new StubServer.Failure(EMPTY, message);
        }
        return value;
    }

    /**
     * Answers with status 1 that still carries the code (and extraInfo, error): the app reads it
     * both as a success and as a failure (ResponseChecker.isSuccess and isFailure), as some of its
     * screens expect: the bind-phone screen asks for a password on a success with code 7, and both
     * the register screen (on a failure) and the bind-phone screen (on a success) ask about the
     * inviter on code 17. Returns null, the reply's data.
     */
    public Object notice(int code, String text) {
        noticeCode = code;
        noticeText = text;
        return null;
    }

    /** The user whose session token the request carries, or null. */
    public JSONObject user() {
        String userId = store.sessions.get(param("sessionToken"));
        return userId == null ? null : store.get("users", userId);
    }

    public JSONObject requireUser() {
        JSONObject user = user();
        if (user == null) {
            throw new StubServer.Failure(NO_SESSION, "请先登录");
        }
        return user;
    }

    /**
     * One page of the items: "limit" per page (20 by default), page number "page" from 1, with
     * the URL of the next page in nextUrl ("" on the last page).
     */
    public JSONObject page(List<JSONObject> items) {
        int limit = Math.max(1, intParam("limit", intParam("size", 20)));
        int page = Math.max(1, intParam("page", 1));
        int from = Math.min(items.size(), (page - 1) * limit);
        int to = Math.min(items.size(), from + limit);
        JSONObject data = new JSONObject();
        StubServer.put(data, "list", StubServer.array(items.subList(from, to)));
        StubServer.put(data, "currentPage", page);
        StubServer.put(data, "limit", limit);
        StubServer.put(data, "total", items.size());
        StubServer.put(data, "nextUrl", to < items.size() ? nextUrl(page + 1) : "");
        return data;
    }

    private String nextUrl(int page) {
        StringBuilder url = new StringBuilder(server.url()).append(path).append("?page=").append(page);
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("page") && !(params.opt(key) instanceof JSONObject)) {
                url.append('&').append(encode(key)).append('=').append(encode(param(key)));
            }
        }
        return url.toString();
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
