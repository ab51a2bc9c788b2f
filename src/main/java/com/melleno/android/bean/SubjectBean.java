/*
 * A subject record parsed from JSON through JsonParseable, with parse forwarding to the static
 * parseFrom.
 */
package com.melleno.android.bean;

import org.json.JSONObject;

public class SubjectBean extends JsonParseable<SubjectBean> {

    public String id;
    public String name;
    public String icon;
    public int subjectCount;

    public Integer sortKey;

    public Integer getSortKey() {
        return sortKey;
    }

    public void setSortKey(Integer sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public SubjectBean parse(JSONObject json, SubjectBean t) {
        return parseFrom(json, t);
    }

    /**
     * Returns bean unchanged, possibly null, for null json, and otherwise fills bean or a new one.
     * sortKey is boxed from optInt, so it is 0 when missing and never null on beans built here.
     */
    public static SubjectBean parseFrom(JSONObject json, SubjectBean bean) {
        if (json == null) {
            return bean;
        }
        if (bean == null) {
            bean = new SubjectBean();
        }
        bean.id = json.optString("id");
        bean.name = json.optString("name");
        bean.icon = json.optString("icon");
        bean.subjectCount = json.optInt("subjectCount");
        bean.sortKey = json.optInt("sortKey");
        return bean;
    }
}
