/*
 * Parses a reply into a CommentList through ResponseParser.parseInterlocutionPage, scoped by a
 * category and subcategory that each subclass supplies. Both the network hook and
 * parseResponse2Bean go through fromJson.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.CommentList;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ConfigBasedCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return fromResponse(response);
    }

    @Override
    public Object parseResponse2Bean(String responseBody) {
        return fromJson(responseBody);
    }

    public CommentList fromResponse(Response response) throws Exception {
        String responseBody = response.body().string();
        return fromJson(responseBody);
    }

    public CommentList fromJson(String json) {
        // getCategory and getSubCategory are called on every parse. Their values must be ready by
        // the time a reply or a given string is parsed.
        return ResponseParser.parseInterlocutionPage(json, getCategory(), getSubCategory());
    }

    /**
     * Abstract, so every concrete callback has to name the category passed to the parser.
     */
    public abstract String getCategory();

    public abstract String getSubCategory();
}
