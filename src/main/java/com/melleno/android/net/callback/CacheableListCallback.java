/*
 * Fetches a chapter list, parsing it through ResponseParser together with the subclass URL and the
 * strict, cache, params and headers hooks. A result that is valid and holds chapters is stored
 * twice: once as raw text and once with its parsed bean. readResponse is the network path, and
 * parseBean is shared with direct string input. Subclasses must supply getUrl; the other hooks
 * have defaults.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.account.ResponseParser;
import com.melleno.android.bean.ChapterListBean;
import com.melleno.android.bean.QuestionBean;
import com.melleno.android.bean.SectionItemBean;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

public abstract class CacheableListCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public ChapterListBean readResponse(Response response) throws Exception {
        // Starts as null, so an IOException while reading the body makes the method return null
        // instead of throwing. Exception types other than IOException still propagate.
        ChapterListBean chapterListBean = null;

        try {
            final String responseString = response.body().string();
            chapterListBean = parseBean(responseString);
            // Both checks must pass. For example, a valid response whose chapters list is empty is
            // parsed and returned, but nothing is cached.
            if (ResponseChecker.isValid(chapterListBean)
                    && ListUtil.isNotEmpty(chapterListBean.chapters)) {

                // Cache both the raw response and the parsed bean
                writeToCache(responseString);
                writeToCache(responseString, chapterListBean);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return chapterListBean;
    }

    public ChapterListBean parseBean(final String responseStr) {
        // The hooks are called again on every parse, including parses of strings given to
        // parseResponse2Bean, so their values must be ready before any input arrives.
        final ChapterListBean chapterListBean = ResponseParser.parseExamPage(responseStr, getUrl(),
                isStrict(), shouldCache(), getParams(), getHeaders());

        return chapterListBean;
    }

    /**
     * The defaults are: shouldCache true, isStrict false, and getParams and getHeaders null. The
     * parser receives these unchanged unless a subclass overrides them.
     */
    public boolean shouldCache() {
        return true;
    }

    public abstract String getUrl();

    public Map<String, QuestionBean> getParams() {
        return null;
    }

    public Map<String, SectionItemBean> getHeaders() {
        return null;
    }

    public boolean isStrict() {
        return false;
    }
}
