/*
 * Parses a special-detail response through the news repository that RepositoryHolder provides,
 * rendering it with an ArticleHtmlRenderer supplied by the subclass. The raw body is cached when
 * the result is valid.
 */
package com.melleno.android.net.callback;

import com.melleno.android.data.ArticleHtmlRenderer;
import com.melleno.android.data.RepositoryHolder;
import com.melleno.android.news.fragment.model.SpecialDetailResult;
import com.melleno.android.utils.ResponseChecker;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class FragmentCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(final String responseStr) {
        return parseBean(responseStr);
    }

    public SpecialDetailResult readResponse(Response response) throws Exception {
        // The body is read once into a string, because an OkHttp body cannot be consumed a second
        // time.
        final String responseString = response.body().string();
        final SpecialDetailResult specialDetailResult = parseBean(responseString);
        // Only the raw body text is passed to writeToCache. This method does not store the parsed
        // and rendered result.
        if (ResponseChecker.isValid(specialDetailResult)) {
            writeToCache(responseString);
        }
        return specialDetailResult;
    }

    public SpecialDetailResult parseBean(final String responseStr) {
        // The subclass's getHtmlRenderer value is used on every parse, including parses of cached
        // strings.
        return RepositoryHolder.getInstance().getNewsRepo().parseSpecialDetail(responseStr, getHtmlRenderer());
    }

    /**
     * Must return a renderer that is usable whenever a parse can take place, because parseBean
     * hands it straight to the repository.
     */
    public abstract ArticleHtmlRenderer getHtmlRenderer();
}
