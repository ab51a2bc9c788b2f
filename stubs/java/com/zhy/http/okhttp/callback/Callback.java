// Stand-in for okhttputils' Callback (com.zhy): the hooks of one request; parseNetworkResponse runs off the main thread, the others on it.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Before the request is sent, on the caller's thread. */
    public void onBefore(Request request) {
    }

    /** After onResponse or onError. */
    public void onAfter() {
    }

    /** Reads the network reply into the result; runs on the network thread. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** Reads a stored reply (the local cache) into the result. */
    public abstract T parseResponse2Bean(String response);

    /** Called by parseNetworkResponse implementations to store a good reply. */
    public void writeToCache(String response) {
    }

    /** The same, given the parsed result too. */
    public void writeToCache(String response, Object result) {
    }

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
