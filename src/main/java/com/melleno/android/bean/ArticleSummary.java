/*
 * Turns article list JSON into ArticleSummary objects that each hold an id and a title. parseList
 * reads the list array under a response's data object. parseListFromArray flattens the list arrays
 * nested in each element of an outer array. Both hand every element to parseOne, which maps the
 * aId and title keys.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章摘要
 */
public class ArticleSummary {
    public String articleId;
    public String title;

    /**
     * Returns null for an empty string, malformed JSON, a missing data object or a missing or
     * empty list, so callers cannot tell these cases apart. A non-null result can still be empty
     * if no element was an object.
     */
    public static List<ArticleSummary> parseList(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse != null) {
                JSONObject data = jsonResponse.optJSONObject("data");
                if (data != null) {
                    JSONArray array = data.optJSONArray("list");
                    // A missing array counts as length zero, so that case falls through to the
                    // final return null.
                    int length = (array == null ? 0 : array.length());
                    if (length > 0) {
                        List<ArticleSummary> list = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            ArticleSummary article = parseOne(array.optJSONObject(i));
                            // optJSONObject gives null for a non-object element, and parseOne
                            // turns that into null, so such elements are skipped rather than
                            // added.
                            if (article != null) {
                                list.add(article);
                            }
                        }
                        return list;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Example: [{list:[a,b]},{list:[c]}] yields [a,b,c] in order. A null or empty outer array
     * yields null, while a non-empty outer array whose inner lists are all empty yields an empty
     * list.
     */
    public static List<ArticleSummary> parseListFromArray(JSONArray array) {
        int length = (array == null ? 0 : array.length());
        if (length > 0) {
            List<ArticleSummary> list = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject json = array.optJSONObject(i);
                JSONArray innerArray = json.optJSONArray("list");
                int size = (innerArray == null ? 0 : innerArray.length());
                if (size > 0) {
                    for (int j = 0; j < size; j++) {
                        ArticleSummary article = parseOne(innerArray.optJSONObject(j));
                        if (article != null) {
                            list.add(article);
                        }
                    }
                }
            }
            return list;
        }
        return null;
    }

    public static ArticleSummary parseOne(JSONObject json) {
        if (json == null) {
            return null;
        }
        ArticleSummary article = new ArticleSummary();
        // optString falls back to an empty string when a key is missing, so both fields are never
        // null after parsing.
        article.articleId = json.optString("aId");
        article.title = json.optString("title");
        return article;
    }
}
