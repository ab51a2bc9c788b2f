// Part of the stand-in for the app's own API server (see StubServer).
package com.melleno.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pictures: the upload settings with temporary credentials (GET /v1/confs?key=aliyun.picture, as
 * oss/OssUploader and net/callback/AliyunStsCallback read them), and a stand-in for the picture
 * storage service (Aliyun OSS) that the app's OSS client uploads to. The storage is its own small
 * HTTP server on 127.0.0.1, started with the first settings request: it keeps each uploaded file
 * (PUT /key) and serves it back at the URL the app builds (GET), and refuses an upload whose
 * security token it didn't give out or that has run out. And the pictures that the seed names
 * (GET /images/NAME): the files of the images folder beside the seed file; another name has no route.
 */
public class Pictures {
    static final String BUCKET = "pictures";
    private static final long TOKEN_LIFE_MS = 60 * 60 * 1000L;

    private static HttpServer storage;
    /** Security tokens given out, with the time they run out. */
    private static final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** Uploaded files by path. */
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public static void register(StubServer server) {
        server.route("GET", "/v1/confs", call -> {
            if (!call.param("key").equals("aliyun.picture")) {
                throw new StubServer.Failure(Call.NOT_FOUND, "没有这项配置");
            }
            String base = storage();
            String token = UUID.randomUUID().toString();
            long expiry = System.currentTimeMillis() + TOKEN_LIFE_MS;
            tokens.put(token, expiry);
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            JSONObject sts = new JSONObject();
            StubServer.put(sts, "AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""));
            StubServer.put(sts, "AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
            StubServer.put(sts, "SecurityToken", token);
            StubServer.put(sts, "Expiration", iso.format(new Date(expiry)));
            JSONObject oss = new JSONObject();
            StubServer.put(oss, "bucketName", BUCKET);
            StubServer.put(oss, "endPoint", base);
            StubServer.put(oss, "imgUrl", base.substring("http://".length()));
            StubServer.put(oss, "mUrlSuffix", "");
            StubServer.put(oss, "sUrlSuffix", "");
            JSONObject conf = new JSONObject();
            StubServer.put(conf, "STS", sts);
            StubServer.put(conf, "OSS", oss);
            return StubServer.put(new JSONObject(), "aliyun.picture", conf);
        });
        File[] images = new File(server.folder, "images").listFiles();
        for (int i = 0; images != null && i < images.length; i++) {
            File image = images[i];
            server.route("GET", "/images/" + image.getName(), call -> Files.readAllBytes(image.toPath()));
        }
    }

    /** Ends the credentials given so far, as when they run out: uploads made with them are refused. */
    public static void expireCredentials() {
        tokens.clear();
    }

    private static synchronized String storage() throws IOException {
        if (storage == null) {
            storage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            storage.createContext("/", Pictures::exchange);
            storage.start();
        }
        // A host name, not an IP: the OSS client addresses an IP endpoint only with a Host header
        // that the app doesn't set.
        return "http://localhost:" + storage.getAddress().getPort();
    }

    private static void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] reply = new byte[0];
        int status = 200;
        if (exchange.getRequestMethod().equals("PUT")) {
            // Only the security token is checked, and the request's signature is never verified
            // against the AccessKeySecret, unlike OSS, which refuses a request whose signature
            // does not match.
            Long expiry = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("x-oss-security-token")));
            if (expiry == null || expiry < System.currentTimeMillis()) {
                status = 403;
                reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>InvalidSecurityToken</Code>"
                        + "<Message>The security token you provided is invalid.</Message></Error>")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/xml");
            } else {
                files.put(path, body);
                exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            }
        } else if (exchange.getRequestMethod().equals("GET") && files.containsKey(path)) {
            reply = files.get(path);
            // The type is guessed from the name, PNG or else JPEG, unlike OSS, which serves back
            // the Content-Type given at upload.
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
        } else {
            // A missing object gets an empty 404 here, where OSS answers with an XML NoSuchKey
            // error.
            status = 404;
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
