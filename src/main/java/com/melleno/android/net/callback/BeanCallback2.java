/*
 * Base for calls whose result is a BaseResponse subtype T. fromResponse reads the body, parses it
 * through parseResponse2Bean, which subclasses must supply, and caches valid results. onError
 * warns the user only when shouldShowNetError allows it and no network is available.
 */
package com.melleno.android.net.callback;

import com.common.util.NetworkUtils;
import com.melleno.android.app.MyApplication;
import com.melleno.android.R;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BeanCallback2<T extends BaseResponse> extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return fromResponse(response);
    }

    @Override
    public void onError(Call call, Exception e) {
        // Errors that occur while a connection exists show nothing here, and subclasses can turn
        // the warning off through shouldShowNetError.
        if (shouldShowNetError()) {//没有网络时提示网络连接错误
            if (!NetworkUtils.isNetworkAvailable(MyApplication.getContext())) {
                ToastUtils.show(MyApplication.getContext(), R.string.no_net_tip);
            }
        }
    }

    public T fromResponse(Response response) throws Exception {
        String json = response.body().string();
        // The cast to T is unchecked. A parser returning another type fails only where the result
        // is used.
        T result = (T) parseResponse2Bean(json);
        if (ResponseChecker.isValid(result)) {
            // Both cache overloads receive the same valid body, the second also with the parsed
            // object. An invalid result reaches neither.
            writeToCache(json);
            writeToCache(json, result);
        }
        return result;
    }

    /**
     * Defaults to true, so the no-network toast is on unless a subclass returns false.
     */
    public boolean shouldShowNetError() {
        return true;
    }

}
