package com.melleno.android.data;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.callback.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Requests through CacheManager reach the network (or the cache) and come back on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    private HttpServer server;
    private String url;
    private final List<Object> results = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    /** Answers with the method and the body it got. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null ? 200 : 500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private final Callback<String> callback = new Callback<String>() {
        @Override
        public String parseNetworkResponse(Response response) throws Exception {
            return response.body().string();
        }

        @Override
        public String parseResponse2Bean(String response) {
            return "cached " + response;
        }

        @Override
        public void onError(Call call, Exception e) {
            results.add(e);
            threads.add(Thread.currentThread());
        }

        @Override
        public void onResponse(String response) {
            results.add(response);
            threads.add(Thread.currentThread());
        }
    };

    private Object awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        return results.get(0);
    }

    @Test
    public void getAndJsonPostComeBackOnTheMainThread() throws Exception {
        CacheManager manager = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        manager.requestNormal(3, false, url, url, callback);
        assertEquals("GET ", awaitResult());
        results.clear();
        threads.clear();
        manager.requestByJson(5, false, url, url, "{\"a\":1}", callback);
        assertEquals("POST {\"a\":1}", awaitResult());
    }

    @Test
    public void failedReplyGoesToOnErrorAndEmptyCacheReadsAsNull() throws Exception {
        CacheManager manager = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        manager.requestNormal(3, false, url + "?fail", url + "?fail", callback);
        assertTrue(awaitResult() instanceof Exception);
        results.clear();
        threads.clear();
        manager.requestNormal(3, true, "nothing-stored", url, callback);
        assertNull(awaitResult());
        results.clear();
        threads.clear();
        manager.putCachedValue("stored", "{}");
        manager.requestNormal(3, true, "stored", url, callback);
        assertEquals("cached {}", awaitResult());
    }
}
