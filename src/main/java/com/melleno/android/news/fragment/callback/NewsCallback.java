/*
 * Parses a news-list response body through the repository's parseNewsList, passing the subclass's
 * keyword and highlight colour. The raw body is cached only when the parsed result passes
 * ResponseChecker.isSuccess.
 */
package com.melleno.android.news.fragment.callback;

import com.melleno.android.data.RepositoryHolder;
import com.melleno.android.news.fragment.model.SpecialListResult;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class NewsCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return parseNews(response);
    }

    @Override
    public Object parseResponse2Bean(String s) {
        return parseNewsJson(s);
    }

    public SpecialListResult parseNews(Response response) throws Exception {
        // The body is read once into a string so the same text can be both parsed and written to
        // the cache.
        String result = response.body().string();
        SpecialListResult r = parseNewsJson(result);
        if (ResponseChecker.isSuccess(r))
            writeToCache(result);
        return r;
    }

    public SpecialListResult parseNewsJson(String result) {
        return RepositoryHolder.getInstance().getNewsRepo().parseNewsList(result, getKeyword(), getHighlightColor());
    }

    public abstract String getKeyword();

    public abstract int getHighlightColor();
}
