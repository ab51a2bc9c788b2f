/*
 * Decodes a response into a SubjectListResultBean with SubjectListResultBean.parseList, and caches
 * the raw JSON only when the result holds subjects.
 */
package com.melleno.android.net.callback;

import com.common.util.ListUtil;
import com.melleno.android.bean.SubjectListResultBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class SubjectListCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {

        return readResponse(response);


    }

    @Override
    public Object parseResponse2Bean(String data) {
        return decodeBean(data);
    }

    public SubjectListResultBean readResponse(Response response) throws Exception {
        String json = response.body().string();
        SubjectListResultBean resultBean = decodeBean(json);
        // The null test comes before subjects is read, so a null result skips caching instead of
        // throwing. ListUtil.isNotEmpty keeps an empty subject list out of the cache.
        if (resultBean != null && ListUtil.isNotEmpty(resultBean.subjects)) {
            writeToCache(json);
        }
        return resultBean;
    }

    public SubjectListResultBean decodeBean(String data) {
        return SubjectListResultBean.parseList(data);
    }
}
