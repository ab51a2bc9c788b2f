package com.melleno.android.net.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.HomeResponse;
import com.melleno.android.http.HttpManager;
import com.melleno.android.utils.ResponseChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class CallbackResponseTest {

    private static Response answer(String body) {
        return new Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    @Test
    public void answerGoesThroughCallbackToBeanAndChecker() throws Exception {
        CqParseCallback callback = new CqParseCallback() {
            @Override
            public void onResponse(Object response) {
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        };
        BaseResponse ok = (BaseResponse) callback.parseNetworkResponse(answer("{\"status\":1,\"code\":200}"));
        assertTrue(ResponseChecker.isSuccess(ok));
        BaseResponse failed = (BaseResponse) callback.parseNetworkResponse(
                answer("{\"status\":0,\"code\":403,\"error\":\"无权操作\"}"));
        assertFalse(ResponseChecker.isSuccess(failed));
        assertTrue(ResponseChecker.isError(failed));
        assertEquals("无权操作", failed.message);
    }

    @Test
    public void validAnswerIsCachedAndReadBackUnderItsTag() throws Exception {
        final HttpManager manager = HttpManager.getInstance(RuntimeEnvironment.getApplication());
        final String key = "http://localhost/v3/home/index";
        manager.saveCache(key, null);
        final List<Object> delivered = new ArrayList<>();
        PBeanCallback callback = new PBeanCallback() {
            @Override
            public void writeToCache(String body) {
                manager.saveCache(key, body);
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
        String ok = "{\"status\":1,\"code\":200,\"data\":{\"config\":{\"modularColumnsNumber\":4}}}";
        callback.parseNetworkResponse(answer(ok));
        assertEquals(ok, manager.getCache(key));
        // a failed answer leaves the cached one in place
        callback.parseNetworkResponse(answer("{\"status\":0,\"code\":500,\"error\":\"busy\"}"));
        assertEquals(ok, manager.getCache(key));

        manager.request(3, true, key, key, callback);
        ShadowLooper.idleMainLooper();
        assertEquals(1, delivered.size());
        HomeResponse cached = (HomeResponse) delivered.get(0);
        assertTrue(ResponseChecker.isValid(cached));
        assertEquals(4, cached.modularColumns);
    }
}
