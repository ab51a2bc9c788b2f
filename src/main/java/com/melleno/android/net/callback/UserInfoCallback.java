/*
 * Reads the reply body and parses it into a UserInfo2 with ResponseParser.parseUserProfile;
 * nothing is cached.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.UserInfo2;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class UserInfoCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        // Text already in hand goes through the same parseBean as the network path, so both give
        // the same result for the same text.
        return (T) parseBean(responseString);
    }

    public UserInfo2 parseBean(String responseString) {
        return ResponseParser.parseUserProfile(responseString);
    }

    public UserInfo2 readResponse(Response response) throws Exception {
        final String resString = response.body().string();
        return parseBean(resString);
    }
}
