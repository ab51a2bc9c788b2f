/*
 * Sends comment-praise requests through BaseRequest.postCommentPraise, with type and key fixed at
 * construction and a value given to each load. Replies reach listener, which passes them to
 * ResponseChecker and calls onSuccess when the response is valid. release flushes pending requests
 * and drops the context.
 */
package com.melleno.android.account;

import android.content.Context;

import com.melleno.android.bean.BaseResponse;
import com.melleno.android.data.BaseRequest;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.ResponseChecker;

import okhttp3.Call;

public class ResponseLoader {
    private Context context;
    private BaseRequest presenter;
    private int type;
    private String key;

    public ResponseLoader(Context context, BaseRequest presenter, int type, String key) {
        this.context = context;
        this.presenter = presenter;
        this.type = type;
        this.key = key;
    }

    public void load(String value) {
        if (presenter != null) {
            presenter.postCommentPraise(type, key, value, listener);
        }
    }

    /**
     * Empty here; it runs only after ResponseChecker.isValid accepts a response.
     */
    public void onSuccess() {

    }

    public void release() {
        if (presenter != null) {
            presenter.flushPendingUrls();
        }

        if (context != null) {
            // A response that arrives after release reaches ResponseChecker.checkResponse with a
            // null context.
            context = null;
        }
    }

    /**
     * This field initializer runs before the constructor body, so listener is ready before any
     * load. Errors go to onError, which does nothing.
     */
    BaseResponseCallback listener = new BaseResponseCallback() {

        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(Object t) {
            // Casts without checking, so any object other than a BaseResponse throws
            // ClassCastException.
            handleResponse((BaseResponse) t);
        }

        public void handleResponse(BaseResponse response) {
            ResponseChecker.checkResponse(context, response);
            if (ResponseChecker.isValid(response)) {
                onSuccess();
            }
        }
    };

}
