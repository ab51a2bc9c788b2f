/*
 * An author record parsed from JSON through the JsonParseable parse hook, which forwards to the
 * static parseFrom.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class NoteAuthorBean extends JsonParseable<NoteAuthorBean> {
    public String id;
    public String accountId;
    public String avatar;
    public String name;
    // 是否订阅
    public boolean hasSubscribed;

    public int gender;
    public int authentication;
    public String hospitalSection;

    @Override
    public NoteAuthorBean parse(JSONObject json, NoteAuthorBean bean) {
        return parseFrom(json, bean);
    }

    /**
     * Returns null for null json, and otherwise fills bean or a new one. id is set only when
     * noteId is above 0, so a passed bean otherwise keeps its old id. Any exception is printed,
     * and the partly filled bean is still returned.
     */
    public static NoteAuthorBean parseFrom(JSONObject json, NoteAuthorBean bean) {
        if (json == null) {
            return null;
        }
        if (bean == null) {
            bean = new NoteAuthorBean();
        }
        try {
            int noteId = json.optInt("noteId");
            if (noteId > 0) {
                bean.id = noteId + "";
            }

            bean.accountId = json.optString("accountId");
            bean.avatar = json.optString("avatar");
            bean.name = json.optString("name");
            bean.hasSubscribed = json.optBoolean("hasSubscribed");
            bean.gender = json.optInt("gender");
            bean.authentication = json.optInt("authentication");
            // When hide is false or missing, hospitalSection becomes the hospital name, a space,
            // then the section name. For example, "City" and "Cardiology" give "City Cardiology".
            // When hide is true, it is "".
            boolean notHide = !json.optBoolean("hide");
            if (notHide) {
                StringBuilder sb = new StringBuilder();
                JSONObject joHospital = json.optJSONObject("hospital");
                if (joHospital != null && !TextUtils.isEmpty(joHospital.optString("name"))) {
                    sb.append(joHospital.optString("name"));
                    sb.append(" ");
                }
                JSONObject joSection = json.optJSONObject("section");
                if (joSection != null) {
                    sb.append(joSection.optString("name"));
                }
                bean.hospitalSection = sb.toString();
            } else {
                bean.hospitalSection = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}
