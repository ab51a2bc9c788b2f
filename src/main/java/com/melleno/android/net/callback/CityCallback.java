/*
 * Parses a city list response with a CityManager and caches the raw response text only when
 * ResponseChecker accepts the resulting CityList.
 */
package com.melleno.android.net.callback;

import com.melleno.android.city.CityList;
import com.melleno.android.city.CityManager;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class CityCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public CityList readResponse(Response response) throws Exception {
        // The body is read once into a string, which serves both as the parser's input and as the
        // cached copy.
        final String responseString = response.body().string();
        final CityList cityList = parseBean(responseString);
        // Only validity decides caching here; there is no check on whether the list has any
        // entries.
        if (ResponseChecker.isValid(cityList)) {
            writeToCache(responseString);
        }
        return cityList;
    }

    public CityList parseBean(final String responseStr) {
        return new CityManager().parseCityResponse(responseStr);
    }
}
