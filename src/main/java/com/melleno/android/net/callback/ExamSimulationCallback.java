package com.melleno.android.net.callback;

import com.melleno.android.bean.ExamSimulationResponse;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Base for callbacks returning an ExamSimulationResponse; the result comes from fromJson and is
 * never written to the cache.
 */
public abstract class ExamSimulationCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public ExamSimulationResponse readResponse(Response response) throws Exception {
        // The body can be read only once, so the string is read once here and parsed immediately.
        final String responseString = response.body().string();
        final ExamSimulationResponse examInfoResponse = parseBean(responseString);
        return examInfoResponse;
    }

    public ExamSimulationResponse parseBean(final String responseStr) {
        final ExamSimulationResponse examInfoResponse = ExamSimulationResponse.fromJson(responseStr);
        return examInfoResponse;
    }
}
