package com.melleno.android.bean;

import org.json.JSONObject;

/**
 * Named on/off flag parsed from JSON.
 */
public class ResultFlag extends JsonParseable<ResultFlag> {

    public String name;
    public boolean enabled;

    @Override
    public ResultFlag parse(JSONObject jsonObject, ResultFlag t) {
        return parseFlag(jsonObject, t);
    }

    /**
     * Only ensures an instance exists; name and enabled are not read from json, so they keep their
     * defaults.
     */
    public static ResultFlag parseFlag(JSONObject json, ResultFlag t) {
        if (json == null) {
            return t;
        }
        if (t == null) {
            t = new ResultFlag();
        }
        return t;
    }

}
