// Part of the stand-in for the app's own API server (see StubServer).
package com.melleno.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in server's e-books, their orders and payment, and the data downloads (part of
 * StubServer). Seed tables in stubs/server/seed.json: ebooks (with their chapters), folders
 * (unlockType: a mask of 1 share, 2 credits, 4 password; integration = credits; password) and files
 * (with their text).
 *
 * Payment answers unpaid: an order paid by Alipay or WeChat Pay gets an order to hand to the SDK,
 * and nothing here ever marks it paid. Only credits pay, when the user has enough (the Me tab's
 * balance, Community.pay); a folder unlocks by share, by its password or by credits the same way.
 *
 * The files are served by a small storage server of their own on 127.0.0.1 (as a download host
 * would), started with the first URL given out: a book as the app's download format, a zip of
 * index.json ({"data":{"list":[{aId,title}]}}) and one <aId>.json per chapter, each encrypted with
 * the book id as account/ZipUtils.decryptFile reads it; a data file as its text. Range requests
 * ("bytes=N-") get the rest of the file, so downloads resume.
 */
public class Books {
    private static HttpServer storage;
    /** Stored files by path. */
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public static void register(StubServer server) {
        server.route("GET", "/v3/ebook/index", Books::index);
        server.route("GET", "/v3/ebook/search", call -> books(call, search(call, call.param("q")), "list"));
        server.route("GET", "/v3/ebook/detail/", call -> book(call, ebook(call, call.segment(0))));
        server.route("GET", "/v3/ebook/download/", Books::download);
        server.route("GET", "/v3/ebook/purchased", Books::purchased);
        server.route("GET", "/v3/ebook/order", call -> call.page(orders(call)));
        server.route("DELETE", "/v3/ebook/order/delete/*", call -> closeOrder(call, true));
        server.route("DELETE", "/v3/ebook/order/cancel/*", call -> closeOrder(call, false));
        server.route("GET", "/v3/ebook/comments", Books::comments);
        server.route("POST", "/v3/ebook/comments", Books::addComment);
        server.route("DELETE", "/v3/ebook/comments/*", Books::deleteComment);
        server.route("POST", "/v3/pay/gateway", Books::createOrder);
        server.route("GET", "/v3/pay/order", Books::payOrder);
        server.route("GET", "/v3/folders", Books::folders);
        server.route("GET", "/v3/folders/", Books::folder);
        server.route("POST", "/v3/folders/*/actions/unlock", Books::unlockFolder);
        server.route("GET", "/v3/files", Books::folderFiles);
        server.route("GET", "/v3/files/", Books::file);
        server.route("POST", "/v3/file_counts", Books::countFiles);
    }

    // ---- e-books ----

    static JSONObject ebook(Call call, String id) {
        return Community.find(call, "ebooks", id, "图书不存在");
    }

    static boolean free(JSONObject book) {
        return book.optDouble("price") <= 0 && book.optInt("integral") <= 0;
    }

    static boolean bought(Call call, JSONObject book) {
        JSONObject user = call.user();
        if (user == null) {
            return false;
        }
        for (JSONObject order : Exams.where(call, "ebookOrders", "productId", book.optString("id"))) {
            if (order.optString("userId").equals(user.optString("id")) && order.optInt("status") == 2) {
                return true;
            }
        }
        return false;
    }

    /** A book as BookItemBean.getBean reads it, its chapters in one group of the list. */
    static JSONObject book(Call call, JSONObject book) {
        List<JSONObject> chapters = new ArrayList<>();
        for (int i = 0; i < book.optJSONArray("chapters").length(); i++) {
            JSONObject chapter = book.optJSONArray("chapters").optJSONObject(i);
            chapters.add(Exams.object("aId", chapter.optString("aId"), "title", chapter.optString("title")));
        }
        return Exams.object("aId", book.optString("id"), "title", book.optString("title"),
                "author", book.optString("author"), "summary", book.optString("summary"),
                "price", book.optDouble("price"), "integral", book.optInt("integral"),
                "payTypes", book.optJSONArray("payTypes"), "purchased", bought(call, book),
                "media", new JSONArray().put(Exams.object("imageUrl", "", "url", "")),
                "list", new JSONArray().put(Exams.object("list", StubServer.array(chapters))));
    }

    static JSONObject books(Call call, List<JSONObject> books, String key) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject book : books) {
            items.add(book(call, book));
        }
        JSONObject page = call.page(items);
        if (!key.equals("list")) {
            StubServer.put(page, key, page.remove("list"));
        }
        return page;
    }

    static List<JSONObject> search(Call call, String key) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject book : call.store.table("ebooks")) {
            if (book.optString("title").contains(key)) {
                found.add(book);
            }
        }
        return found;
    }

    /** The library: every book in list, the seed's recommended ones in recommends (with the first page). */
    static Object index(Call call) {
        JSONObject page = books(call, call.store.table("ebooks"), "list");
        List<JSONObject> recommends = new ArrayList<>();
        for (JSONObject book : call.intParam("page", 1) > 1 ? List.<JSONObject>of() : Exams.where(call, "ebooks", "recommend", "true")) {
            recommends.add(book(call, book));
        }
        return StubServer.put(page, "recommends", StubServer.array(recommends));
    }

    /** Where the book's file is: free or bought books only. */
    static Object download(Call call) throws IOException {
        call.requireUser();
        JSONObject book = ebook(call, call.segment(0));
        if (!free(book) && !bought(call, book)) {
            throw new StubServer.Failure(Call.REFUSED, "请先购买");
        }
        String path = "/ebook/" + book.optString("id") + ".zip";
        byte[] zip = bookFile(book);
        if (!book.optBoolean("missing")) {
            files.put(path, zip);
        }
        return Exams.object("path", storage() + path, "size", zip.length);
    }

    /** The book in the download format (see the class comment). */
    static byte[] bookFile(JSONObject book) throws IOException {
        String key = book.optString("id");
        JSONArray chapters = book.optJSONArray("chapters");
        JSONArray index = new JSONArray();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < chapters.length(); i++) {
                JSONObject chapter = chapters.optJSONObject(i);
                index.put(Exams.object("aId", chapter.optString("aId"), "title", chapter.optString("title")));
                entry(zip, chapter.optString("aId") + ".json", key, Exams.object("aId", chapter.optString("aId"),
                        "title", chapter.optString("title"), "type", 0, "content", chapter.optString("content")));
            }
            entry(zip, "index.json", key, Exams.object("data", Exams.object("list", index)));
        }
        return bytes.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, String key, JSONObject json) throws IOException {
        byte[] text = json.toString().getBytes(StandardCharsets.UTF_8);
        byte[] secret = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < text.length; i++) {
            text[i] += secret[i % secret.length];
        }
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(text);
        zip.closeEntry();
    }

    static Object purchased(Call call) {
        call.requireUser();
        List<JSONObject> books = new ArrayList<>();
        for (JSONObject book : call.store.table("ebooks")) {
            if (bought(call, book)) {
                books.add(book);
            }
        }
        return books(call, books, "list");
    }

    // ---- comments (newest first; the next page's URL in title, the total in page) ----

    static Object comments(Call call) {
        String accountId = call.user() == null ? "" : call.user().optString("id");
        List<JSONObject> comments = new ArrayList<>();
        List<JSONObject> all = Exams.where(call, "ebookComments", "ebookId", call.require("ebookId", "图书不存在"));
        for (int i = all.size() - 1; i >= 0; i--) {
            comments.add(comment(call, all.get(i), accountId));
        }
        JSONObject page = call.page(comments);
        StubServer.put(page, "title", page.optString("nextUrl"));
        StubServer.put(page, "page", comments.size());
        return page;
    }

    static JSONObject comment(Call call, JSONObject comment, String accountId) {
        JSONObject author = call.store.get("users", comment.optString("userId"));
        return Exams.object("id", comment.optString("id"), "commentId", comment.optString("id"),
                "content", comment.optString("content"), "publishTime", comment.optString("createAt"),
                "parentCommentId", comment.optString("parentId"), "isReply", !comment.optString("parentId").isEmpty(),
                "user", author == null ? null : Exams.object("accountId", author.optString("id"), "id", author.optString("id"),
                        "name", author.optString("name"), "avatar", author.optString("avatar"),
                        "isSelf", author.optString("id").equals(accountId)));
    }

    /** A new comment goes back in user, as ExamInfoResponse reads it. */
    static Object addComment(Call call) {
        String userId = call.requireUser().optString("id");
        String ebookId = call.require("ebookId", "图书不存在");
        String content = call.require("content", "请输入书评内容");
        JSONObject comment = call.store.insert("ebookComments", Exams.object("userId", userId, "ebookId", ebookId,
                "content", content, "parentId", call.param("parentId")));
        return Exams.object("user", comment(call, comment, userId));
    }

    static Object deleteComment(Call call) {
        for (JSONObject comment : Exams.mine(call, "ebookComments")) {
            if (comment.optString("id").equals(call.segment(0))) {
                call.store.table("ebookComments").remove(comment);
                return null;
            }
        }
        throw new StubServer.Failure(Call.REFUSED, "只能删除自己的书评");
    }

    // ---- orders and payment ----

    /** The user's orders, newest first, as OrderInfo2 reads them (tranType = the pay type). */
    static List<JSONObject> orders(Call call) {
        List<JSONObject> orders = new ArrayList<>();
        List<JSONObject> mine = Exams.mine(call, "ebookOrders");
        for (int i = mine.size() - 1; i >= 0; i--) {
            JSONObject order = mine.get(i);
            orders.add(Exams.object("orderNo", order.optString("id"), "productId", order.optString("productId"),
                    "subject", order.optString("subject"), "createdAt", order.optString("createAt"),
                    "status", order.optInt("status"), "tranType", order.optInt("payType"),
                    "amount", order.optInt("payType") == 99 ? order.optInt("amount") : order.optInt("amount") / 100.0,
                    "orderType", 1));
        }
        return orders;
    }

    static JSONObject order(Call call, String orderNo) {
        for (JSONObject order : Exams.mine(call, "ebookOrders")) {
            if (order.optString("id").equals(orderNo)) {
                return order;
            }
        }
        throw new StubServer.Failure(Call.NOT_FOUND, "订单不存在");
    }

    static Object closeOrder(Call call, boolean delete) {
        JSONObject order = order(call, call.segment(0));
        if (delete) {
            call.store.table("ebookOrders").remove(order);
        } else if (order.optInt("status") == 1) {
            StubServer.put(order, "status", 0);
        }
        return null;
    }

    /** Places an order (productId, itemname, price in fen or credits, payType) and asks to pay it. */
    static Object createOrder(Call call) {
        String userId = call.requireUser().optString("id");
        JSONObject book = ebook(call, call.require("productId", "商品不存在"));
        if (bought(call, book)) {
            throw new StubServer.Failure(Call.REFUSED, "已购买");
        }
        int payType = call.intParam("payType", 0);
        int amount = payType == 99 ? book.optInt("integral") : (int) Math.round(book.optDouble("price") * 100);
        JSONObject order = call.store.insert("ebookOrders", Exams.object("userId", userId,
                "productId", book.optString("id"), "subject", book.optString("title"),
                "amount", amount, "payType", payType, "status", 1));
        return pay(call, order, payType);
    }

    /** Pays a waiting order again (orderId, payType). */
    static Object payOrder(Call call) {
        JSONObject order = order(call, call.require("orderId", "订单不存在"));
        if (order.optInt("status") != 1) {
            throw new StubServer.Failure(Call.REFUSED, "订单不可支付");
        }
        return pay(call, order, call.intParam("payType", order.optInt("payType")));
    }

    /**
     * What PayOrder reads for the pay type: 1 an Alipay order string, 3 the WeChat Pay request,
     * 99 credits, which pay at once when the user has enough. The cash orders stay unpaid.
     */
    static Object pay(Call call, JSONObject order, int payType) {
        String orderNo = order.optString("id");
        switch (payType) {
            case 1:
                return Exams.object("alipay", "app_id=2016000000000000&method=alipay.trade.app.pay&charset=utf-8"
                        + "&out_trade_no=" + orderNo + "&total_amount=" + order.optInt("amount") / 100.0);
            case 3:
                return Exams.object("appId", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + orderNo,
                        "package", "Sign=WXPay", "noncestr", "n" + orderNo, "timestamp", "0", "sign", "unsigned");
            case 99:
                JSONObject book = ebook(call, order.optString("productId"));
                int price = book.optInt("integral");
                if (price <= 0) {
                    throw new StubServer.Failure(Call.REFUSED, "积分不足");
                }
                Community.pay(call, call.requireUser(), price, book.optString("title"));
                StubServer.put(order, "status", 2);
                return Exams.object("integralTradeNo", orderNo);
            default:
                throw new StubServer.Failure(Call.REFUSED, "不支持的支付方式");
        }
    }

    // ---- data downloads ----

    static boolean unlocked(Call call, JSONObject folder) {
        if (folder.optInt("unlockType") == 0) {
            return true;
        }
        JSONObject user = call.user();
        for (JSONObject unlock : Exams.where(call, "folderUnlocks", "folderId", folder.optString("id"))) {
            if (user != null && unlock.optString("userId").equals(user.optString("id"))) {
                return true;
            }
        }
        return false;
    }

    static JSONObject folderRecord(Call call, String id) {
        return Community.find(call, "folders", id, "资料不存在");
    }

    /** A folder as FileItemBean.getFolderBean reads it. */
    static JSONObject folderJson(Call call, JSONObject folder) {
        long size = 0;
        List<JSONObject> inside = Exams.where(call, "files", "folderId", folder.optString("id"));
        for (JSONObject file : inside) {
            size += file.optString("content").getBytes(StandardCharsets.UTF_8).length;
        }
        return Exams.object("id", folder.optString("id"), "name", folder.optString("name"),
                "desc", folder.optString("desc"), "icon", "", "size", size, "fileCount", inside.size(),
                "downloadCount", folder.optInt("downloadCount"), "integration", folder.optInt("integration"),
                "unlockType", folder.optInt("unlockType"), "unlocked", unlocked(call, folder), "state", 1,
                "updatedAt", folder.optString("createAt"), "createdAt", folder.optString("createAt"),
                "shareUrl", "http://127.0.0.1/share/folder/" + folder.optString("id"));
    }

    static Object folders(Call call) {
        List<JSONObject> folders = new ArrayList<>();
        for (JSONObject folder : call.store.table("folders")) {
            folders.add(folderJson(call, folder));
        }
        JSONObject page = call.page(folders);
        StubServer.put(page, "folders", page.remove("list"));
        return page;
    }

    static Object folder(Call call) {
        JSONObject folder = folderRecord(call, call.segment(0));
        return Exams.object("folder", folderJson(call, folder), "share", Exams.object("url", "",
                "title", folder.optString("name"), "content", folder.optString("desc")));
    }

    /** A file as FileItemBean.getFileBean reads it (the app unlocks a folder's files in place, their URLs in hand). */
    static JSONObject fileJson(Call call, JSONObject file) throws IOException {
        byte[] content = file.optString("content").getBytes(StandardCharsets.UTF_8);
        String path = "/files/" + file.optString("id") + "." + file.optString("fileType");
        files.put(path, content);
        String url = storage() + path;
        return Exams.object("id", file.optString("id"), "name", file.optString("name"),
                "folderId", file.optString("folderId"), "url", url, "fileType", file.optString("fileType"),
                "size", content.length, "downloadCount", file.optInt("downloadCount"),
                "weight", file.optInt("weight"), "state", 1, "createdAt", file.optString("createAt"),
                "shareUrl", "http://127.0.0.1/share/file/" + file.optString("id"));
    }

    static Object folderFiles(Call call) throws IOException {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject file : Exams.where(call, "files", "folderId", call.require("folderId", "资料不存在"))) {
            items.add(fileJson(call, file));
        }
        JSONObject page = call.page(items);
        StubServer.put(page, "files", page.remove("list"));
        return page;
    }

    static Object file(Call call) throws IOException {
        JSONObject file = Community.find(call, "files", call.segment(0), "文件不存在");
        return Exams.object("file", fileJson(call, file));
    }

    /** Unlocks a folder for the user: type 1 share, 2 credits (refused when too few), 4 password. */
    static Object unlockFolder(Call call) {
        JSONObject user = call.requireUser();
        JSONObject folder = folderRecord(call, call.segment(0));
        if (unlocked(call, folder)) {
            return null;
        }
        int mask = folder.optInt("unlockType");
        switch (call.intParam("type", 0)) {
            case 1:
                if ((mask & 1) == 0) {
                    throw new StubServer.Failure(Call.REFUSED, "不支持分享解锁");
                }
                break;
            case 2:
                if ((mask & 2) == 0) {
                    throw new StubServer.Failure(Call.REFUSED, "积分不足");
                }
                Community.pay(call, user, folder.optInt("integration"), folder.optString("name"));
                break;
            case 4:
                if ((mask & 4) == 0 || !folder.optString("password").equals(call.param("password"))) {
                    throw new StubServer.Failure(Call.REFUSED, "密码错误");
                }
                break;
            default:
                throw new StubServer.Failure(Call.REFUSED, "不支持的解锁方式");
        }
        call.store.insert("folderUnlocks", Exams.object("userId", user.optString("id"), "folderId", folder.optString("id")));
        return null;
    }

    static Object countFiles(Call call) {
        JSONArray ids = call.params.optJSONArray("fileIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject file = call.store.get("files", ids.optString(i));
            if (file != null) {
                StubServer.put(file, "downloadCount", file.optInt("downloadCount") + 1);
            }
        }
        return null;
    }

    // ---- the storage server ----

    private static synchronized String storage() throws IOException {
        if (storage == null) {
            storage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            storage.createContext("/", Books::exchange);
            storage.start();
        }
        return "http://127.0.0.1:" + storage.getAddress().getPort();
    }

    private static void exchange(HttpExchange exchange) throws IOException {
        byte[] file = files.get(exchange.getRequestURI().getRawPath());
        int status = 200;
        byte[] reply = file == null ? new byte[0] : file;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (file == null) {
            status = 404;
        } else if (range != null && range.matches("bytes=\\d+-")) {
            int from = Math.min(file.length, Integer.parseInt(range.substring(6, range.length() - 1)));
            reply = java.util.Arrays.copyOfRange(file, from, file.length);
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
