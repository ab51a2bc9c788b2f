/*
 * Parses a section map with ResponseParser.parseUserNotesList and caches the raw body whenever
 * ResponseChecker accepts the parsed result.
 */
package com.melleno.android.net.callback;

import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.SectionMapBean;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class SectionMapCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public SectionMapBean readResponse(Response response) throws Exception {
        // The body is read once into a string, which serves both as the parser's input and as the
        // cached text.
        final String responseString = response.body().string();
        final SectionMapBean sectionMapBean = parseBean(responseString);
        // Validity alone decides caching here. A result that fails the check is still returned to
        // the caller but is not written.
        if (ResponseChecker.isValid(sectionMapBean)) {
            writeToCache(responseString);
        }
        return sectionMapBean;
    }

    public SectionMapBean parseBean(final String responseStr) {
        return ResponseParser.parseUserNotesList(responseStr);
    }
}
