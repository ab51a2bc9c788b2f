/*
 * Base for beans that fill themselves from a JSON object; parse returns null unless a subclass
 * overrides it.
 */
package com.melleno.android.bean;

import org.json.JSONObject;

public abstract class JsonParseable<T> {
    public T parse(JSONObject jsonObject, T parsedValue) {
        return null;
    }
}
