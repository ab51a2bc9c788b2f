/*
 * Hosts the news fragment in a swipe-back activity and asks the server for one optional extra
 * channel to add to it. createFragment builds the fragment once and makes its back action call
 * finish. initData calls fetchNews, which signs the categories URL with common parameters through
 * a lazily created ApiRequester and sends it with responseCallback. A valid response that has both
 * a URL and a name gets its URL signed the same way and is handed to the fragment. onDestroy calls
 * flushPendingUrls on the requester and drops it, and finish plays a custom exit animation.
 */
package com.melleno.android.activity.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.bean.ActivityResponse;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.data.CacheManager;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.net.callback.ActivityCallback;
import com.melleno.android.news.fragment.NewsMainFragment;
import com.melleno.android.utils.ResponseChecker;

import okhttp3.Call;

public class NewsMainActivity extends BaseNewSwipeActivity {

    /**
     * Stays null until createFragment runs, so a response that arrives earlier is dropped by the
     * check in handleResponse.
     */
    private NewsMainFragment newsFragment;
    private ApiRequester newsRequest;

    @Override
    public void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        if (newsFragment == null) {
            newsFragment = new NewsMainFragment();
            newsFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return newsFragment;
    }

    @Override
    public void initData() {
        fetchNews();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_no, R.anim.bottom_out_anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (newsRequest != null) {
            newsRequest.flushPendingUrls();
            // Clearing the field means any later getNewsRequest call builds a fresh requester
            // instead of reusing the flushed one.
            newsRequest = null;
        }
    }

    /**
     * The requester is created on first use; resolveUrl calls this twice per URL, and both calls
     * share the one instance.
     */
    private ApiRequester getNewsRequest() {
        if (newsRequest == null) {
            newsRequest = new ApiRequester(CacheManager.getInstance(activity));
        }
        return newsRequest;
    }

    private void fetchNews() {
        String newsUrl = resolveUrl(ApiUrls.categoriesSpecialUrl);
        // The same signed URL goes in as both the third and fourth arguments. Results reach
        // responseCallback, whose empty onError leaves the fragment unchanged when the request
        // fails.
        getNewsRequest().send(3, false, newsUrl, newsUrl, null, responseCallback);
    }

    ActivityCallback responseCallback = new ActivityCallback() {
        @Override
        public void onResponse(Object response) {
            ActivityResponse activityResponse = (ActivityResponse) response;
            handleResponse(activityResponse);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResponse(ActivityResponse activityResponse) {
            if (ResponseChecker.isValid(activityResponse)) {
                // A channel is added only when both specialUrl and specialName are non-empty; a
                // response missing either one adds nothing.
                if (!TextUtils.isEmpty(activityResponse.specialUrl) && !TextUtils.isEmpty(activityResponse.specialName)) {
                    // The server's URL is signed with the common parameters before the fragment
                    // sees it, the same way fetchNews signs its request URL.
                    activityResponse.specialUrl = resolveUrl(activityResponse.specialUrl);
                    if (newsFragment != null) {
                        newsFragment.addSpecialChannel(activityResponse.specialUrl, activityResponse.specialName, activityResponse.position);
                    }
                }
            }
        }
    };

    private String resolveUrl(String url) {
        // Merges the URL with the signed common parameters built by the same requester's
        // paramBuilder.
        return getNewsRequest().formatUrl(url, getNewsRequest().paramBuilder.signedCommonParams());
    }


}
