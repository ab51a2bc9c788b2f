/*
 * Builds a subject list result from a response string. ListResponse.parseList does the parsing,
 * the items are sorted by sortKey, the paging fields are copied over, and hasExamSimulation is
 * read from the same string's data object.
 */
package com.melleno.android.bean;

import java.util.List;

import java.util.Collections;
import java.util.Comparator;

import com.common.util.ListUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectListResultBean extends ListResponse<SubjectBean> {
    public List<SubjectBean> subjects;

    public boolean hasExamSimulation;

    /**
     * Returns null when ListResponse.parseList does; otherwise items stay unset when the parsed
     * list is empty. The string passed as url is parsed twice.
     */
    public static SubjectListResultBean parseList(String url) {
        ListResponse resp = ListResponse.parseList(url, SubjectBean.class);
        SubjectListResultBean listBean = null;
        if (resp != null) {
            listBean = new SubjectListResultBean();
            if (ListUtil.isNotEmpty(resp.items)) {
                // Sorts ascending in place, so keys 3, 1, 2 come out as 1, 2, 3 before resp.items
                // is shared with listBean.
                Collections.sort(resp.items, new Comparator<SubjectBean>() {
                    @Override
                    public int compare(SubjectBean arg0, SubjectBean arg1) {
                        Integer sort1 = arg0.getSortKey();
                        Integer sort2 = arg1.getSortKey();
                        return sort1.compareTo(sort2);
                    }
                });
                listBean.items = resp.items;
            }

            listBean.nextUrl = resp.nextUrl;
            listBean.checkSum = resp.checkSum;
            listBean.totalCount = resp.totalCount;
            listBean.pageNumber = resp.pageNumber;
            listBean.extraInfo = resp.extraInfo;
            listBean.message = resp.message;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(url);
                if (jsonObject != null) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        // Stays false when data or the flag is missing; a parse failure is only
                        // printed.
                        listBean.hasExamSimulation = data.optBoolean("hasExamSimulation", false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listBean;
    }
}
