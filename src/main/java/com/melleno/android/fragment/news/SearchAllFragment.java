/*
 * Runs the combined search page: a guide panel shows until search receives a keyword, then the
 * content frame appears and a network request for that keyword is sent. searchCallback shows the
 * result layout when any of four sections has data, and the no-data view otherwise. Tab clicks and
 * the result layout's switch callbacks both forward to the base class's backListener as a
 * SwitchListener, passing false from the tabs and true from the layout.
 */
package com.melleno.android.fragment.news;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.HomeData;
import com.melleno.android.listener.SwitchListener;
import com.melleno.android.net.callback.HomeDataCallback;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.CommonNoDataView;
import com.melleno.android.view.SearchAllLinearLayout;

import okhttp3.Call;

public class SearchAllFragment extends BaseNetFragment {

    private LinearLayout guideLayout;
    private FrameLayout contentLayout;
    private TextView circleTab;
    private TextView userTab;
    private TextView topicTab;
    private CommonNoDataView noDataView;
    private SearchAllLinearLayout resultLayout;

    /**
     * Set by search and read by getRequestTag and the callback's getKey; it stays null until the
     * first search.
     */
    private String keyword;
    /**
     * Resolved once in initViews and returned by the callback's getType.
     */
    private int highlightColor;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_search_all, container, false);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void initViews() {
        highlightColor = ContextCompat.getColor(activity, R.color.common_color);
        guideLayout = findView(R.id.fragment_search_all_ll_guide);
        contentLayout = findView(R.id.fragment_search_all_fl_content);
        // Starts with the guide visible and the results frame hidden.
        contentLayout.setVisibility(View.GONE);
        guideLayout.setVisibility(View.VISIBLE);

        circleTab = findView(R.id.fragment_search_all_tv_circle);
        userTab = findView(R.id.fragment_search_all_tv_user);
        topicTab = findView(R.id.fragment_search_all_tv_topic);
        circleTab.setOnClickListener(tabClickListener);
        userTab.setOnClickListener(tabClickListener);
        topicTab.setOnClickListener(tabClickListener);

        noDataView = findView(R.id.dialog_search_tv_no_data);
        // The empty view is styled and given its text now, but stays hidden until a response has
        // nothing to show.
        NoDataViewUtils.showSearchEmpty(activity, noDataView);
        noDataView.setText(getResources().getString(R.string.search_no_data));
        noDataView.setVisibility(View.GONE);
        resultLayout = findView(R.id.fragment_search_all_ll_content);
        // Each of the layout's three callbacks forwards with true and ignores its own argument;
        // reset does nothing.
        resultLayout.setISearchAllFragment(new SwitchListener() {
            @Override
            public void onSwitchOn(boolean isUpdate) {
                onCircleSwitch(true);
            }

            @Override
            public void onSwitchChanged(boolean isUpdate) {
                onUserSwitch(true);
            }

            @Override
            public void onSwitchDone(boolean isUpdate) {
                onTopicSwitch(true);
            }

            @Override
            public void onSwitchReset() {
            }
        });
    }

    /**
     * Nothing is requested on start; the first request comes from search.
     */
    @Override
    public void initData() {
    }

    @Override
    public String getRequestTag() {
        return buildUrl(ApiUrls.searchUrl, getApiService().searchParams(keyword));
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
        request(3, cache, tag, tag, null, searchCallback);
    }

    /**
     * Each call replaces the keyword and sends a new request; the keyword is not checked for null
     * or empty.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        showContent();
    }

    private void showContent() {
        if (guideLayout.isShown()) {
            guideLayout.setVisibility(View.GONE);
        }
        if (!contentLayout.isShown()) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        // Issued as a network request for the URL built from the current keyword.
        onRequestResult(false, getRequestTag());
    }

    /**
     * With show false the data argument is ignored and only the empty view remains visible.
     */
    private void showResult(boolean show, HomeData data) {
        if (show) {
            NoDataViewUtils.setViewVisible(false, noDataView);
            if (!resultLayout.isShown()) {
                resultLayout.setVisibility(View.VISIBLE);
            }
            resultLayout.setData(data);
        }else{
            NoDataViewUtils.setViewVisible(true, noDataView);
            if(resultLayout.isShown()){
                resultLayout.setVisibility(View.GONE);
            }
        }
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tabs forward with false, unlike the result layout's callbacks.
            switch (view.getId()){
                case R.id.fragment_search_all_tv_circle:
                    onCircleSwitch(false);
                    break;
                case R.id.fragment_search_all_tv_user:
                    onUserSwitch(false);
                    break;
                case R.id.fragment_search_all_tv_topic:
                    onTopicSwitch(false);
                    break;
            }
        }
    };

    private void onCircleSwitch(boolean isUpdate) {
        // backListener comes from the base class; when null the switch is ignored, and when set it
        // must implement SwitchListener or the cast throws ClassCastException.
        if (backListener != null) {
            ((SwitchListener) backListener).onSwitchOn(isUpdate);
        }
    }

    private void onUserSwitch(boolean isUpdate) {
        if (backListener != null) {
            ((SwitchListener) backListener).onSwitchChanged(isUpdate);
        }
    }

    private void onTopicSwitch(boolean isUpdate) {
        if (backListener != null) {
            ((SwitchListener) backListener).onSwitchDone(isUpdate);
        }
    }

    HomeDataCallback searchCallback = new HomeDataCallback() {
        @Override
        public String getKey() {
            return keyword;
        }

        @Override
        public int getType() {
            return highlightColor;
        }

        @Override
        public void onResponse(Object data) {
            handleResult((HomeData) data);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        public void handleResult(HomeData data) {
            // Runs on every response, before the success check.
            ResponseChecker.checkError(activity, data);
            if (ResponseChecker.isSuccess(data)) {
                // One section is enough, and a null section counts as empty: with only exams
                // having data, the results are shown.
                if((data.courses != null && data.courses.hasData) ||
                        (data.questions != null && data.questions.hasData ) ||
                        (data.schedules != null && data.schedules.hasData) ||
                        (data.exams != null && data.exams.hasData)){
                    showResult(true, data);
                }else{
                    showResult(false, null);
                }
            }else{
                showResult(false, null);
            }
        }
    };
}
