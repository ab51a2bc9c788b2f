/*
 * Named boolean flag parsed from JSON. parseFlag fills the given instance or a new one, and a null
 * json returns the given instance unchanged.
 */
package com.melleno.android.bean;

import org.json.JSONObject;

public class ResultFlag extends JsonParseable<ResultFlag> {

    public String name;
    public boolean enabled;

    @Override
    public ResultFlag parse(JSONObject jsonObject, ResultFlag t) {
        return parseFlag(jsonObject, t);
    }

    public static ResultFlag parseFlag(JSONObject json, ResultFlag t) {
        if (json == null) {
            return t;
        }
        if (t == null) {
            t = new ResultFlag();
        }
        t.name = json.optString("name");
        t.enabled = json.optBoolean("enabled");
        return t;
    }

}
