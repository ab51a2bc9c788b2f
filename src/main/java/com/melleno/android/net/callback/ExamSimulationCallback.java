/*
 * Parses a simulation response with ExamSimulationResponse.fromJson and returns it as the caller's
 * type T. No validity check is made and nothing is cached.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.ExamSimulationResponse;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ExamSimulationCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // The cast is unchecked, so T must be ExamSimulationResponse or a supertype of it.
        // Otherwise the failure shows up only where the result is used.
        return (T) readResponse(response);
    }

    @Override
    public T parseResponse2Bean(final String responseStr) {
        return (T) parseBean(responseStr);
    }

    public ExamSimulationResponse readResponse(Response response) throws Exception {
        final String responseString = response.body().string();
        return parseBean(responseString);
    }

    public ExamSimulationResponse parseBean(final String responseStr) {
        return ExamSimulationResponse.fromJson(responseStr);
    }
}
