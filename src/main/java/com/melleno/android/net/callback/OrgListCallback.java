/*
 * Parses a response body or a raw string into an OrgListBean with ResponseParser.parseNotesPage.
 * The result is returned with no validity check and no caching.
 */
package com.melleno.android.net.callback;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.OrgListBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class OrgListCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public OrgListBean readResponse(Response response) throws Exception {
        // The body is read once into a string, and a failure while reading propagates as an
        // exception.
        final String responseString = response.body().string();
        return parseBean(responseString);
    }

    public OrgListBean parseBean(final String responseStr) {
        return ResponseParser.parseNotesPage(responseStr);
    }
}
