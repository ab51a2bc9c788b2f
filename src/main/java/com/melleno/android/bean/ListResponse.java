/*
 * Generic list response whose static parser turns data.list into items by creating one instance of
 * a given JsonParseable type per element. parseList fills the shared fields, then nextUrl, then a
 * checksum under either key spelling, and then builds items. Elements that are not objects, or
 * that parse to null, are skipped.
 */
package com.melleno.android.bean;

import android.text.TextUtils;

import com.melleno.android.account.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListResponse<T> extends BaseResponse {
    public List<T> list;
    public String pageKey;

    public String nextUrl;
    public String checkSum;
    public List<T> items;

    /**
     * valueType needs an accessible no-arg constructor, because newInstance is called once per
     * element. Instantiation errors are caught and printed, and the response is returned with
     * items unset. Results go to items, not list.
     */
    public static <T extends JsonParseable> ListResponse parseList(String responseText, final Class<T> valueType) {
        if (TextUtils.isEmpty(responseText)) {
            return null;
        }
        ListResponse listResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            if (jsonObject == null) {
                return listResponse;
            }
            listResponse = new ListResponse();
            listResponse = ResponseParser.parseBaseResponse(jsonObject, listResponse);
            JSONObject listObject = jsonObject.optJSONObject("data");
            if (listObject == null) {
                return listResponse;
            }
            listResponse.nextUrl = listObject.optString("nextUrl");
            listResponse.checkSum = listObject.optString("checkSum");
            // The checkSum key is tried first; checksum fills the field only when that value is
            // empty or absent.
            if (TextUtils.isEmpty(listResponse.checkSum)) {
                listResponse.checkSum = listObject.optString("checksum");
            }
            JSONArray listArray = listObject.optJSONArray("list");
            int length = listArray == null ? 0 : listArray.length();
            // An absent or empty list returns early with items left null.
            if (length <= 0) {
                return listResponse;
            }
            List list = new ArrayList();
            for (int i = 0; i < length; ++i) {
                JSONObject itemObject = listArray.optJSONObject(i);
                if (itemObject == null) {
                    continue;
                }
                JsonParseable answerItem = valueType.newInstance();
                if (answerItem == null) {
                    continue;
                }
                // The fresh instance is passed as the value to fill, so an override fills it in
                // place; the base JsonParseable.parse returns null, and that element is skipped.
                JsonParseable parsedValue = (JsonParseable) answerItem.parse(itemObject, answerItem);
                if (parsedValue == null) {
                    continue;
                }
                list.add(parsedValue);
            }
            listResponse.items = list;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return listResponse;
    }

}
