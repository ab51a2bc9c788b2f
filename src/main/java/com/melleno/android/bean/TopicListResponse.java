/*
 * Parses a paged topic list. ResponseParser fills the common fields, then nextUrl is read and each
 * element of the list array becomes a Topic through parseTopic.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melleno.android.account.ResponseParser;

public class TopicListResponse extends ListResponse<Topic> {
    /**
     * Returns null only for empty input. Malformed JSON is logged and the response is returned as
     * filled so far.
     */
    public static TopicListResponse parse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        TopicListResponse data = new TopicListResponse();
        try {
            JSONObject json = new JSONObject(response);
            if (json != null) {
                data = ResponseParser.parseBaseResponse(json, data);
                JSONObject jsonData = json.optJSONObject("data");
                if (jsonData != null) {
                    data.nextUrl = jsonData.optString("nextUrl");
                    JSONArray topics = jsonData.optJSONArray("list");
                    int length = (topics == null ? 0 : topics.length());
                    if (length > 0) {
                        List<Topic> list = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            // parseTopic returns its second argument, here null, for a non-object
                            // element, so such elements are skipped. items stays untouched when
                            // the list is missing or empty.
                            Topic topic = Topic.parseTopic(topics.optJSONObject(i), null);
                            if (topic != null) {
                                list.add(topic);
                            }
                        }
                        data.items = list;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }
}
