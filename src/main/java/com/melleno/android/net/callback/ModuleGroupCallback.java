/*
 * Reads a response into a ModuleGroup with ResponseParser.parseModuleGroup. readResponse serves
 * live responses, and parseResponse2Bean reuses decodeBean for text already in hand.
 */
package com.melleno.android.net.callback;

import com.melleno.android.bean.ModuleGroup;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.account.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 自定义封装，负责将网络请求返回的数据封装成JavaBean
 */
public abstract class ModuleGroupCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readResponse(response);
    }

    @Override
    public Object parseResponse2Bean(String data) {
        return decodeBean(data);
    }

    public ModuleGroup readResponse(Response response) throws Exception {
        String jsonStr = response.body().string();
        ModuleGroup moduleGroup = decodeBean(jsonStr);
        // The raw text reaches writeToCache only when ResponseChecker.isValid accepts the decoded
        // group. Otherwise the group is returned without being cached.
        if (ResponseChecker.isValid(moduleGroup)) {
            writeToCache(jsonStr);
        }
        return moduleGroup;
    }

    public ModuleGroup decodeBean(String data) {
        return ResponseParser.parseModuleGroup(data);
    }


}
