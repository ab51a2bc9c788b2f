/*
 * Parses a file response into its path and size after ResponseParser.parseBaseResponse fills the
 * common fields.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.melleno.android.account.ResponseParser;

public class FileInfo extends BaseResponse {
    public String path;
    public long size;

    /**
     * Returns null only for empty input. Malformed JSON is logged and the partly filled object is
     * returned. A missing data object leaves path null and size 0.
     */
    public static FileInfo parse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        FileInfo fileInfo = new FileInfo();
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse != null) {
                fileInfo = ResponseParser.parseBaseResponse(jsonResponse, fileInfo);
                JSONObject data = jsonResponse.optJSONObject("data");
                if (data != null) {
                    fileInfo.size = data.optLong("size");
                    fileInfo.path = data.optString("path");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileInfo;
    }
}
