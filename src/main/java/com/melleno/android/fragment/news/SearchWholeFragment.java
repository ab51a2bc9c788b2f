/*
 * Runs the combined search screen: it starts on a guide view holding the stored search history and
 * a row of category tabs, and switches to a results frame once a query runs. A query, whether
 * passed to search() or picked from the history list, is saved to history and sent as one combined
 * request. searchResultListener then shows either the result layout or a no-data view. Category
 * tabs and the result layout's callbacks open the search activity with a type code. Group
 * applications go through stored pending state: the result layout reports a button and item, an
 * input screen opens for a result, and onActivityResult sends the application.
 */
package com.melleno.android.fragment.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.SearchGroupAdapter;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.HomeData;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.data.BaseRequest;
import com.melleno.android.data.UserRequests;
import com.melleno.android.fragment.nursecircle.SearchTopicFragment;
import com.melleno.android.listener.BindListener;
import com.melleno.android.listener.ExtendedSwitchListener;
import com.melleno.android.listener.StringCallback;
import com.melleno.android.listener.SwitchListener;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.HomeDataCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.KeyboardUtils;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.CommonNoDataView;
import com.melleno.android.view.NoScrollListView;
import com.melleno.android.view.SearchWholeLinearLayout;

import java.util.List;

import okhttp3.Call;

public class SearchWholeFragment extends BaseNetFragment {
    private int highlightColor;
    private String keyword;

    private FrameLayout contentFrame;
    private View guideView;
    private CommonNoDataView noDataView;
    private TextView cleanHistoryView;
    private NoScrollListView historyListView;
    private SearchTopicFragment.SearchTipAdapter historyAdapter;

    private TextView newsTab;
    private TextView activityTab;
    private TextView qaTab;
    private TextView userTab;
    private TextView groupTab;
    private TextView talkTab;

    private View searchHistoryLayout;
    private SearchWholeLinearLayout wholeContentLayout;
    /**
     * The button and item from the most recent onActionClick, read later by onActivityResult and
     * contentActionListener. Only one application can be pending, so a second tap before the
     * result arrives replaces the first.
     */
    private TextView pendingTextView;
    private NoteDetail pendingItem;

    private BaseRequest searchApi;
    private UserRequests historyApi;
    /**
     * Created on first use and nulled in onDestroy, so a call after destruction builds a fresh
     * request helper.
     */
    private BaseRequest getSearchApi() {
        if (searchApi == null) {
            searchApi = new BaseRequest(getHttpManager());
        }
        return searchApi;
    }

    private UserRequests getHistoryApi() {
        if (historyApi == null) {
            historyApi = new UserRequests(getHttpManager());
        }
        return historyApi;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_search_whole, container, false);
    }

    @Override
    public void initViews() {
        // Resolved once here and later handed out by searchResultListener.getType.
        highlightColor = ContextCompat.getColor(activity, R.color.common_color);

        guideView = findView(R.id.fragment_search_whole_guide);
        contentFrame = findView(R.id.fragment_search_whole_fl_content);
        // The guide stays visible and the results frame hidden until doSearch swaps them.
        guideView.setVisibility(View.VISIBLE);
        contentFrame.setVisibility(View.GONE);

        searchHistoryLayout = findView(R.id.fragment_search_whole_ll_search_history);
        newsTab = findView(R.id.fragment_search_all_tv_news);
        activityTab = findView(R.id.fragment_search_all_tv_act);
        qaTab = findView(R.id.fragment_search_all_tv_qa);
        userTab = findView(R.id.fragment_search_all_tv_user);
        groupTab = findView(R.id.fragment_search_all_tv_group);
        talkTab = findView(R.id.fragment_search_all_tv_talk);

        newsTab.setOnClickListener(tabClickListener);
        activityTab.setOnClickListener(tabClickListener);
        qaTab.setOnClickListener(tabClickListener);
        userTab.setOnClickListener(tabClickListener);
        groupTab.setOnClickListener(tabClickListener);
        talkTab.setOnClickListener(tabClickListener);

        // Prepared once with the search-empty style, then kept hidden until showResult(false)
        // reveals it.
        noDataView = findView(R.id.dialog_search_tv_no_data);
        NoDataViewUtils.showSearchEmpty(activity, noDataView);
        noDataView.setText(getResources().getString(R.string.search_no_data));
        noDataView.setVisibility(View.GONE);

        cleanHistoryView = findView(R.id.list_search_guild_tv_clean);
        // The clear-history view shares the tab listener and is told apart there by its id.
        cleanHistoryView.setOnClickListener(tabClickListener);
        historyListView = findView(R.id.list_search_guild_listview_history);
        // Starts with no items; initData fills it from stored history.
        historyAdapter = new SearchTopicFragment.SearchTipAdapter(activity, null, R.layout.item_search_tip);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry becomes the current keyword and is passed to the host before
                // the search runs. search(keyword) then stores the same value again.
                keyword = historyAdapter.getItem(position);
                notifyKeywordChanged(keyword);
                KeyboardUtils.hideKeyboard(activity);
                search(keyword);
            }
        });

        wholeContentLayout = findView(R.id.fragment_search_whole_ll_content);
        wholeContentLayout.setISearchWholeOperaListener(new BindListener() {
            @Override
            public void onActionClick(TextView view, NoteDetail item) {
                pendingTextView = view;
                pendingItem = item;
                ActivityNavigator.openGroupApplyInputTipForResult(getContext(), 22);
            }
        });
        // Each callback opens the search activity with its own type code plus the current keyword.
        // onBaseAction does nothing.
        wholeContentLayout.setISearchWholeFragment(new ExtendedSwitchListener() {

            @Override
            public void onModeOn(boolean b) {
                ActivityNavigator.openSearchActivity(activity, 21, keyword);
            }

            @Override
            public void onModeOff(boolean b) {
                ActivityNavigator.openSearchActivity(activity, 18, keyword);
            }

            @Override
            public void onModeToggle(boolean b) {
                ActivityNavigator.openSearchActivity(activity, 23, keyword);
            }

            @Override
            public void onSwitchOn(boolean b) {
                ActivityNavigator.openSearchActivity(activity, 20, keyword);
            }

            @Override
            public void onSwitchChanged(boolean b) {
                ActivityNavigator.openSearchActivity(activity, 4, keyword);
            }

            @Override
            public void onSwitchDone(boolean b) {
                ActivityNavigator.openSearchActivity(activity, 1, keyword);
            }

            @Override
            public void onBaseAction() {

            }

        });
    }

    /**
     * Tabs open the search activity by type alone, without the keyword. Each tab uses the same
     * code as one result-layout callback; for example, the Q&A tab and onModeOn both pass 21.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_search_all_tv_news:
                    ActivityNavigator.openSearchActivityByType(activity, 18);
                    break;
                case R.id.fragment_search_all_tv_act:
                    ActivityNavigator.openSearchActivityByType(activity, 1);
                    break;
                case R.id.fragment_search_all_tv_qa:
                    ActivityNavigator.openSearchActivityByType(activity, 21);
                    break;
                case R.id.fragment_search_all_tv_user:
                    ActivityNavigator.openSearchActivityByType(activity, 4);
                    break;
                case R.id.fragment_search_all_tv_group:
                    ActivityNavigator.openSearchActivityByType(activity, 23);
                    break;
                case R.id.fragment_search_all_tv_talk:
                    ActivityNavigator.openSearchActivityByType(activity, 20);
                    break;
                case R.id.list_search_guild_tv_clean:
                    // Overwrites the stored history under the same key that initData reads and
                    // doSearch appends to, then empties the list and hides the panel.
                    AppPreferences.saveSearchHistory(activity, "", "search_history_all");
                    historyAdapter.setItems(null);
                    setHistoryVisible(false);
                    break;
            }

        }
    };
    @Override
    public void initData() {
        // A null or empty history hides the whole history panel instead of showing an empty list.
        List<String> history = ToastUtils.loadSearchHistory(activity, "search_history_all");
        if (ListUtil.isNotEmpty(history)) {
            setHistoryVisible(true);
            historyAdapter.setItems(history);
        } else {
            setHistoryVisible(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each helper's pending requests are flushed before the reference is cleared, and only if
        // the helper was ever created.
        if (searchApi != null) {
            searchApi.flushPendingUrls();
            searchApi = null;
        }
        if (historyApi != null) {
            historyApi.flushPendingUrls();
            historyApi = null;
        }
    }

    /**
     * No tag or URL is given to the base class; searches and applications go through the two
     * request helpers instead.
     */
    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }

    private void setHistoryVisible(boolean visible) {
        searchHistoryLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the keyword before doSearch, because doSearch, the request and the result callback
     * all read the field.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        doSearch();
    }

    private void doSearch() {
        // History is written before the request, so a query is kept even if it returns nothing or
        // fails.
        ToastUtils.addSearchHistory(activity, keyword, "search_history_all");
        guideView.setVisibility(View.GONE);
        contentFrame.setVisibility(View.VISIBLE);
        requestSearchResult();
    }

    private void requestSearchResult() {
        getSearchApi().searchEntire(keyword, "2,3,4,5,6,7", searchResultListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 22 with RESULT_OK and a non-null Intent. content is null if
        // the extra is missing. The application is sent only when the pending item has a non-empty
        // id.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK && data != null) {
            String content = data.getStringExtra("content");
            if (pendingItem != null && !TextUtils.isEmpty(pendingItem.id)) {
                getHistoryApi().applyToGroup(pendingItem.id, content, contentActionListener);
            }
        }
    }

    BaseResponseCallback contentActionListener = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(BaseResponse response) {
            // On success, with a button still stored, the item is flagged read and the button
            // restyled through the group adapter's helper. onError does nothing, so a failure
            // leaves the button unchanged.
            ResponseChecker.checkResponse(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                if (pendingTextView != null) {
                    if (pendingItem != null) {
                        pendingItem.read = true;
                    }
                    SearchGroupAdapter.SearchGroupViewHolder.updateApplyButton(activity, true, pendingTextView);
                }
            }
        }
    };

    /**
     * getKey reads keyword when it is called, so it reflects whatever query was set last.
     */
    HomeDataCallback<HomeData> searchResultListener = new HomeDataCallback<HomeData>() {
        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public int getType() {
            return highlightColor;
        }

        @Override
        public String getKey() {
            return keyword;
        }

        @Override
        public void onResponse(HomeData response) {
            ResponseChecker.checkResponse(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                // Any one of the seven sections counts. For example, a success where only news is
                // non-null with hasData true still shows the result layout; all sections null or
                // empty shows the no-data view.
                if ((response.courses != null && response.courses.hasData) || (response.questions != null && response.questions.hasData) ||
                        (response.schedules != null && response.schedules.hasData) || (response.exams != null && response.exams.hasData) ||
                        (response.news != null && response.news.hasData) || (response.topics != null && response.topics.hasData) || (response.videos != null && response.videos.hasData)) {
                    showResult(true, response);
                } else {
                    showResult(false, null);
                }
            } else {
                showResult(false, null);
            }
        }
    };

    /**
     * Toggles between the result layout and the no-data view. New data is bound on every
     * successful search, even when the layout is already visible.
     */
    private void showResult(boolean isData, HomeData homeData) {
        if (isData) {
            NoDataViewUtils.setViewVisible(false, noDataView);
            if (!wholeContentLayout.isShown()) {
                wholeContentLayout.setVisibility(View.VISIBLE);
            }
            wholeContentLayout.setData(homeData);
        } else {
            NoDataViewUtils.setViewVisible(true, noDataView);
            if (wholeContentLayout.isShown()) {
                wholeContentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * These helpers cast backListener to SwitchListener, so a host that sets backListener must
     * implement that interface or the call throws ClassCastException.
     */
    private void notifyTopicChanged(boolean b) {
        if (backListener != null) {
            ((SwitchListener) backListener).onSwitchOn(b);
        }
    }

    private void notifyGroupChanged(boolean b) {
        if (backListener != null) {
            ((SwitchListener) backListener).onSwitchChanged(b);
        }
    }

    private void notifyTalkChanged(boolean b) {
        if (backListener != null) {
            ((SwitchListener) backListener).onSwitchDone(b);
        }
    }


    // Passes the chosen keyword on to the host listener
    private void notifyKeywordChanged(String keyword) {
        // With no backListener set, the keyword is dropped silently. A host that is set must
        // implement StringCallback.
        if (backListener != null) {
            ((StringCallback) backListener).onStringResult(keyword);
        }
    }

}
