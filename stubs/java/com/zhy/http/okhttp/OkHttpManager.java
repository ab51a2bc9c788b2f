// Stand-in for the okhttputils request helper the app calls: builds GET/DELETE/POST/PUT requests tagged by URL and hands cached text to the same callbacks.
package com.zhy.http.okhttp;

import android.text.TextUtils;

import com.zhy.http.okhttp.callback.Callback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpManager implements HttpMethodInterface {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** url with the params appended as an encoded query string. */
    public static String getFormatUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        char separator = sb.indexOf("?") < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(separator).append(encode(entry.getKey())).append('=').append(encode(value));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** A space as %20, not as a form's "+". */
    private static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
    }

    /** A request without a body (an empty form for POST and PUT). */
    public static void doAsyncCallNormal(int taskType, String localCacheKey, String url, Callback callback) {
        send(taskType, url, null, callback);
    }

    /** A request with jsonObjectString as its JSON body. */
    public static void doAsyncCallByJson(int taskType, String localCacheKey, String url, String jsonObjectString,
                                         Callback callback) {
        send(taskType, url, RequestBody.create(JSON, jsonObjectString), callback);
    }

    private static void send(int taskType, String url, RequestBody body, Callback callback) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url).tag(url);
            RequestBody formBody = body != null ? body : new FormBody.Builder().build();
            if (taskType == METHOD_POST)
                builder.post(formBody);
            else if (taskType == METHOD_PUT)
                builder.put(formBody);
            else if (taskType == METHOD_DELETE)
                builder.delete(body);
            else if (body != null)
                builder.post(body);
            request = builder.build();
        } catch (RuntimeException e) {
            // a null or malformed URL
            OkHttpUtils.getInstance().sendFailure(null, e, callback);
            return;
        }
        OkHttpUtils.getInstance().execute(request, callback);
    }

    /** Hands stored text to the callback on the main thread, as if it had come from the network. */
    public static void doCallByLocalCache(final String cacheValue, final Callback callback) {
        OkHttpUtils utils = OkHttpUtils.getInstance();
        if (TextUtils.isEmpty(cacheValue)) {
            // nothing stored reads as an empty reply (null), so a screen that shows its cache first
            // goes on to ask the network, as its callbacks do after a cached reply
            utils.sendSuccess(null, callback);
            return;
        }
        Object result;
        try {
            result = callback.parseResponse2Bean(cacheValue);
        } catch (RuntimeException e) {
            utils.sendFailure(null, e, callback);
            return;
        }
        utils.sendSuccess(result, callback);
    }

    public static void cancelTag(List<String> tags) {
        OkHttpUtils.getInstance().cancelTags(tags);
    }
}
