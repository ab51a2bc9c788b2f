/*
 * Null-safe emptiness checks for org.json values: each method returns true only for a non-null
 * object or array that has at least one entry.
 */
package com.melleno.android.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    public static boolean isNonEmptyJsonObject(JSONObject jsonObject) {
        return jsonObject != null && jsonObject.length() > 0;
    }

    public static boolean isNonEmptyJsonArray(JSONArray jsonArray) {
        int length = (jsonArray != null ? jsonArray.length() : 0);
        return length > 0;
    }
}
