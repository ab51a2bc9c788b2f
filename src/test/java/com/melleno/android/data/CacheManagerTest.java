/*
 * Checks HttpManager's caching. A HomeResponseCallback writes good bodies under the topics key, so
 * a cached read first finds nothing, then finds the fresh answer. A failed body parsed later
 * leaves the cache as it was, and an unknown route ends in onError. A separate test saves a kept
 * news channel and reads it back. Every delivery goes into one list, and await takes them out one
 * at a time.
 */
package com.melleno.android.data;

import static com.melleno.android.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.melleno.android.api.ApiUrls;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.bean.HomeResponse;
import com.melleno.android.http.HttpManager;
import com.melleno.android.net.callback.HomeResponseCallback;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** What the screens cache: an answer kept by its caching callback, and the news channels the user keeps. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    /**
     * Taken from this test's application; TestMyApplication drops the process-wide instance before
     * each test, so no earlier test's state carries over.
     */
    private final HttpManager manager = HttpManager.getInstance(RuntimeEnvironment.getApplication());
    /**
     * Responses and errors in arrival order; await requires exactly one per request.
     */
    private final List<Object> delivered = new ArrayList<>();

    /** The home screen's circle list: cached under its key, read from the cache first, then from the network. */
    private final HomeResponseCallback circles = new HomeResponseCallback() {
        @Override
        public void writeToCache(String body) {
            // Writes under the bare topics key, the key the cached reads below use, whatever URL
            // the network call went to.
            manager.putCachedValue(ApiUrls.homeTopicsUrl, body);
        }

        @Override
        public void onResponse(Object response) {
            delivered.add(response);
        }

        @Override
        public void onError(Call call, Exception e) {
            delivered.add(e);
        }
    };

    @Test
    public void goodAnswerIsCachedAndReadBack() throws Exception {
        StubServer server = StubServer.shared();
        String key = ApiUrls.homeTopicsUrl;
        // Clearing the key first makes the cached read return null instead of a body left from an
        // earlier request.
        manager.putCachedValue(key, null);
        // With true the request reads the cache under key, so with nothing stored the callback
        // gets null.
        manager.request(3, true, key, key, circles);
        assertNull(await());

        // The network request needs the signed common parameters on the URL; the cache key stays
        // the bare topics URL.
        String url = manager.formatUrl(key, manager.getParamBuilder().signedCommonParams());
        manager.request(3, false, url, url, circles);
        HomeResponse fresh = (HomeResponse) await();
        assertTrue(ResponseChecker.isSuccess(fresh));
        // a failed answer doesn't replace the stored one
        circles.parseNetworkResponse(new Response.Builder().request(new Request.Builder().url(url).build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), "{\"status\":0,\"code\":500,\"error\":\"busy\"}")).build());

        // The cache is read again; matching topic counts and first content show the good body was
        // kept and the failed one was not written.
        manager.request(3, true, key, key, circles);
        HomeResponse cached = (HomeResponse) await();
        assertTrue(ResponseChecker.isSuccess(cached));
        assertEquals(fresh.topics.size(), cached.topics.size());
        assertEquals(fresh.topics.get(0).content, cached.topics.get(0).content);

        // A route the server doesn't know reaches onError, so the delivered object is the
        // exception.
        manager.request(3, false, server.url() + "/no/such/route", key, circles);
        assertTrue(await() instanceof Exception);
    }

    @Test
    public void keptChannelsReadBack() {
        CategorySubBean channel = new CategorySubBean();
        channel.code = "medicine";
        channel.title = "医学";
        channel.checked = true;
        manager.saveSubCategories(Collections.singletonList(channel));
        CategorySubBean kept = manager.getSubCategories().items.get(0);
        assertEquals("medicine", kept.code);
        assertEquals("医学", kept.title);
        assertTrue(kept.checked);
    }

    /** Runs the main looper until the callback has been called; the answer it got. */
    private Object await() throws Exception {
        waitFor(() -> !delivered.isEmpty());
        // More than one delivery would mean a single request called back twice.
        assertEquals(1, delivered.size());
        return delivered.remove(0);
    }
}
