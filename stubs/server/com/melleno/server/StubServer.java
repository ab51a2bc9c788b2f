// Stand-in for the app's own API server, which can't be had (test class path only).
package com.melleno.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the app's own API server (every host that api/ApiUrls builds from, and the update
 * check), which can't be had. It runs on the test class path only: the JDK's HTTP server on
 * 127.0.0.1, an in-memory Store seeded from stubs/server/seed.json, routing by method and path,
 * and answers in the app's wire format, the envelope that account/ResponseParser describes (see
 * ok and fail): the data's keys are the names that the beans' parsers read.
 *
 * Each area of the API is one class with a static register(StubServer) that adds its routes with
 * route(method, path, handler); add a new area's register call to start() below. A handler that
 * returns a String answers that text as an HTML page (the app's H5 pages), one that returns bytes
 * answers a PNG picture (the seed's pictures, see Pictures).
 */
public class StubServer {
    /** The setting that api/ApiUrls reads: the base URL of this server. */
    public static final String PROPERTY = "melleno.server";
    /** Where the seed data file is; by default stubs/server/seed.json under the working directory. */
    public static final String SEED_PROPERTY = "melleno.server.seed";

    /** Answers a request with the data part of a reply (a JSONObject, JSONArray or null). */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** Thrown by a handler to answer with an error the app shows or checks (code, message). */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static StubServer shared;

    public final Store store;
    /** The folder of the seed file, where the seed's pictures are (images/). */
    public final File folder;
    private final HttpServer http;
    private final List<String[]> patterns = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    private StubServer(File seed, int port) throws IOException {
        this.store = new Store(readJson(seed));
        this.folder = seed.getAbsoluteFile().getParentFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
    }

    /**
     * The server of this JVM, started on first use. When the setting is already given (the
     * build's surefire configuration and the start pass -Dmelleno.server=http://127.0.0.1:PORT)
     * it listens on that port; otherwise on a free port, and sets the setting, which must then
     * happen before api/ApiUrls is loaded.
     */
    public static synchronized StubServer shared() {
        if (shared == null) {
            try {
                String url = System.getProperty(PROPERTY);
                int port = url == null ? 0 : URI.create(url).getPort();
                shared = start(port);
                System.setProperty(PROPERTY, shared.url());
            } catch (IOException e) {
                throw new IllegalStateException("stub server: " + e, e);
            }
        }
        return shared;
    }

    /** Starts a server on the given port (0: a free one) with the areas' routes and the seed data. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(new File(System.getProperty(SEED_PROPERTY, "stubs/server/seed.json")), port);
        Users.register(server);
        Pictures.register(server);
        Groups.register(server);
        Schedules.register(server);
        Exams.register(server);
        Library.register(server);
        Mine.register(server);
        News.register(server);
        Community.register(server);
        Books.register(server);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Adds a route. A path segment "*" matches any one segment, which the handler reads with
     * call.segment(i); a path ending in "/" matches the path with one segment appended
     * (URLs such as ApiUrls.newsItemUrl + id).
     */
    public void route(String method, String path, Handler handler) {
        if (path.endsWith("/")) {
            path = path + "*";
        }
        patterns.add(new String[]{method, path});
        handlers.add(handler);
    }

    /** The envelope of a successful reply. */
    public static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject();
        put(reply, "status", 1);
        put(reply, "code", 200);
        put(reply, "error", "");
        put(reply, "data", data == null ? new JSONObject() : data);
        return reply;
    }

    /** The envelope of a refused request; extraInfo carries the code that the app branches on. */
    public static JSONObject fail(int code, String message) {
        JSONObject extra = new JSONObject();
        put(extra, "code", code);
        put(extra, "text", message);
        put(extra, "message", message);
        JSONObject reply = new JSONObject();
        put(reply, "status", 0);
        put(reply, "code", code);
        put(reply, "error", message);
        put(reply, "extraInfo", extra);
        return reply;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject reply = null;
        String page = null;
        byte[] picture = null;
        try {
            URI uri = exchange.getRequestURI();
            String method = exchange.getRequestMethod();
            Call call = null;
            int index = -1;
            String[] path = uri.getRawPath().split("/", -1);
            for (int i = 0; i < patterns.size() && call == null; i++) {
                String[] pattern = patterns.get(i);
                List<String> segments = match(pattern[1].split("/", -1), path);
                if (pattern[0].equals(method) && segments != null) {
                    call = new Call(this, method, uri.getRawPath(), segments, params(exchange));
                    index = i;
                }
            }
            if (call == null) {
                status = 404;
                reply = fail(404, "no route " + method + " " + uri.getRawPath());
                System.err.println("stub server: " + reply.optString("error"));
            } else {
                Object answer;
                synchronized (store) {
                    answer = handlers.get(index).handle(call);
                }
                // A handler answering text answers an H5 page that the app's WebView shows.
                if (answer instanceof String) {
                    page = (String) answer;
                } else if (answer instanceof byte[]) {
                    picture = (byte[]) answer;
                } else {
                    reply = ok(answer);
                }
                if (call.noticeCode != 0 && reply != null) {
                    Object data = reply.opt("data");
                    reply = put(fail(call.noticeCode, call.noticeText), "status", 1);
                    put(reply, "data", data);
                }
            }
        } catch (Failure f) {
            reply = fail(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = fail(500, String.valueOf(e));
        }
        byte[] body = picture != null ? picture : (page != null ? page : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", picture != null ? "image/png" : page != null ? "text/html; charset=utf-8"
                : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The segments that the pattern's "*" stand for, or null when the path doesn't match. */
    private static List<String> match(String[] pattern, String[] path) {
        if (pattern.length != path.length) {
            return null;
        }
        List<String> segments = new ArrayList<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].equals("*")) {
                segments.add(decode(path[i]));
            } else if (!pattern[i].equals(path[i])) {
                return null;
            }
        }
        return segments;
    }

    /** The query parameters, then the fields of a JSON or form body, in one object. */
    private static JSONObject params(HttpExchange exchange) throws Exception {
        JSONObject params = new JSONObject();
        putForm(params, exchange.getRequestURI().getRawQuery());
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            body = bytes.toString(StandardCharsets.UTF_8.name()).trim();
        }
        if (body.startsWith("{")) {
            JSONObject json = (JSONObject) new JSONTokener(body).nextValue();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put(params, key, json.opt(key));
            }
        } else if (body.startsWith("[")) {
            put(params, "list", new JSONTokener(body).nextValue());
        } else {
            putForm(params, body);
        }
        return params;
    }

    private static void putForm(JSONObject params, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                put(params, decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    static JSONObject readJson(File file) throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    /** JSONObject.put without the checked exception (org.json's put throws JSONException). */
    public static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    static JSONArray array(List<JSONObject> items) {
        JSONArray array = new JSONArray();
        for (JSONObject item : items) {
            array.put(item);
        }
        return array;
    }
}
