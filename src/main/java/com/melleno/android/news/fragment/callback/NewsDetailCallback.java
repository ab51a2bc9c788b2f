/*
 * Parses a news-detail response through the repository's parseNewsDetail and caches the raw text
 * only when the result passes ResponseChecker.isSuccess; parseResponse2Bean parses a string
 * already held in the same way.
 */
package com.melleno.android.news.fragment.callback;

import com.melleno.android.data.RepositoryHolder;
import com.melleno.android.news.fragment.model.NewsDetailResult;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class NewsDetailCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return parseDetail(response);
    }

    @Override
    public Object parseResponse2Bean(String s) {
        return parseDetailJson(s);
    }

    public NewsDetailResult parseDetail(Response response) throws Exception {
        String htmlResult = null;
        // An IOException or OutOfMemoryError while reading is only printed, so htmlResult stays
        // null and null is what parseDetailJson then receives.
        try {
            htmlResult = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        NewsDetailResult r = parseDetailJson(htmlResult);
        if (ResponseChecker.isSuccess(r))
            writeToCache(htmlResult);
        return r;
    }

    public NewsDetailResult parseDetailJson(String htmlResult) {
        return RepositoryHolder.getInstance().getNewsRepo().parseNewsDetail(htmlResult);
    }
}
