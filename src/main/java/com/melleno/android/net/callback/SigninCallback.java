/*
 * Parses a sign-in reply with SignInData.parse and caches the raw body when
 * ResponseChecker.isValid accepts the result; parseResponse2Bean runs the same parser on text
 * already in hand.
 */
package com.melleno.android.net.callback;

import com.melleno.android.signin.SignInData;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class SigninCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(String responseString) {
        return (T) parseBean(responseString);
    }

    public SignInData parseBean(String responseString) {
        return SignInData.parse(responseString);
    }

    public SignInData readResponse(Response response) throws Exception {
        // The body can be read only once, so the string is kept for both the parse and the cache
        // write.
        final String responseString = response.body().string();
        SignInData result = parseBean(responseString);

        if (ResponseChecker.isValid(result)) {
            writeToCache(responseString);
        }

        return result;
    }
}
