/*
 * Shows why the user's verification was rejected and offers a way to apply again. During initData
 * the fragment asks the authentications V1 endpoint, built from basic params, from the network.
 * The status callback shows the loading helper before the request and hides it afterwards, then
 * puts the response's url field into the reason text. Tapping reapply hands control to the host
 * through backListener.
 */
package com.melleno.android.fragment.mine;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.UrlBean;
import com.melleno.android.listener.ClickListener;
import com.melleno.android.net.callback.UrlBeanCallback;
import com.melleno.android.utils.ResponseChecker;

import okhttp3.Call;
import okhttp3.Request;

public class UserVerifyFailedFragment extends BaseNetFragment {
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_verify_failed, container, false);
    }

    private TextView reasonText;
    private TextView reapplyButton;

    @Override
    public void initViews() {
        reasonText = findView(R.id.fragment_user_verify_failed_reason);

        reapplyButton = findView(R.id.fragment_user_verify_failed_reapply);
        reapplyButton.setOnClickListener(reapplyClickListener);
    }

    /**
     * Only the reapply view is wired to this listener. backListener must implement ClickListener
     * because it is cast without a check; when it is null the tap does nothing.
     */
    View.OnClickListener reapplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_user_verify_failed_reapply:
                    if (backListener != null) {
                        ((ClickListener) backListener).onClicked();
                    }
                    break;
            }
        }
    };

    @Override
    public void initData() {
        setTitleRes(R.string.my_verify, true);
        // Requested once during init from the network (cache false); the loading helper in
        // statusCallback shows progress.
        onRequestResult(false, getRequestTag());
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public String getRequestTag() {
        // The same built string serves as both URL and tag, since onRequestResult passes its url
        // argument twice.
        return buildUrl(ApiUrls.authenticationsV1Url, getApiService().basicParams());
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        // No request body is sent here (null).
        request(3, cache,
                url, url, null, statusCallback);
    }

    UrlBeanCallback statusCallback = new UrlBeanCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((UrlBean) response);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            getLoadingHelper().show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            getLoadingHelper().hide();
        }

        // Failures are ignored, so the reason text keeps whatever the layout shows.
        @Override
        public void onError(Call call, Exception e) {
        }

        public void handleResponse(UrlBean response) {
            // The rejection reason arrives in the url field; a failed or empty reply leaves the
            // text unchanged.
            if (ResponseChecker.isSuccess(response)) {
                if (!TextUtils.isEmpty(response.url)) {
                    reasonText.setText(response.url);
                }
            }
        }
    };

}
