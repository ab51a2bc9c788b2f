/*
 * Searches a server list of hospitals or schools by keyword and shows the matches in a
 * RecyclerView with endless paging, then reports the chosen entry to the host. search() stores the
 * keyword, resets paging state and requests the first page from the URL that buildSearchUrl picks
 * by searchType. The shared responseCallback saves nextPageUrl and either fills the adapter or
 * shows the empty view. Scrolling near the end calls onLoadMore, which requests nextPageUrl, while
 * loadingMore keeps page requests from overlapping. setSearchType must come before initData, and
 * initViews before search, because both use what those calls set up.
 */
package com.melleno.android.fragment.mine;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.easydone.swiperefreshendless.EndlessScrollListener;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.ChooseHospSchoolAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.TabItem;
import com.melleno.android.bean.TabListResponse;
import com.melleno.android.listener.DataListener;
import com.melleno.android.net.callback.TabListCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.CommonNoDataView;

import okhttp3.Call;
import okhttp3.Request;

public class SearchHospitalOrSchoolFragment extends BaseNetFragment {


    @Override
    public String getRequestTag() {
        return null;
    }

    /**
     * 15 selects schools and 16 hospitals, both for the tip text and for the search URL; any other
     * value leaves noDataTip null and makes buildSearchUrl return "".
     */
    private int searchType;
    private String noDataTip;

    /**
     * 搜索到数据后，展示列表
     */
    private RecyclerView recyclerView;
    private ChooseHospSchoolAdapter resultAdapter;
    /**
     * 没有匹配结果
     */
    private CommonNoDataView noDataView;
    private TextView bottomButton;

    @Override
    public String getRequestUrl() {
        return null;
    }

    private String keyword;
    /**
     * Taken from the last successful response; while it is null or empty, onLoadMore requests
     * nothing more.
     */
    private String nextPageUrl;
    private EndlessScrollListener scrollListener;
    /**
     * True from the moment onLoadMore starts a next-page request until a successful response is
     * handled; it is also passed to updateData, so a next page can be told apart from a first
     * page.
     */
    private boolean loadingMore = false;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_search_hospital_or_school, container, false);
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }


    @Override
    public void initViews() {
        noDataView = findView(R.id.dialog_search_tv_no_data);
        // The text is set here and then replaced in initData by the type-specific tip; the view
        // stays hidden until a search returns no items.
        NoDataViewUtils.showSearchEmpty(activity, noDataView);
        noDataView.setText(getResources().getString(R.string.search_no_data));

        noDataView.setVisibility(View.GONE);
        bottomButton = findView(R.id.fragment_search_hospital_school_tv_bottom);
        bottomButton.setOnClickListener(bottomClickListener);

        recyclerView = findView(R.id.fragment_search_hospital_school_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        resultAdapter = new ChooseHospSchoolAdapter(activity);
        resultAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                TabItem item = resultAdapter.getItem(position);
                // A position with no item is ignored, so the host never receives a null selection.
                if (item == null) {
                    return;
                }
                notifySelected(item);
            }
        });
        recyclerView.setAdapter(resultAdapter);

        scrollListener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Both checks are needed: without the URL check a last page would request an empty
                // URL, and without the flag a fast scroll could send the same page twice.
                if (!TextUtils.isEmpty(nextPageUrl) && !loadingMore) {
                    loadingMore = true;
                    onRequestResult(false, nextPageUrl);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

    }
    TabListCallback responseCallback=new TabListCallback<TabListResponse>() {

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }
        @Override
        public void onAfter() {
            super.onAfter();
            // Runs after success and error alike, so the loading indicator never stays on.
            getLoadingHelper().hide();
        }


        @Override
        public void onResponse(TabListResponse response) {
            handleResponse(response);
        }

        @Override
        public void onError(Call call,Exception e) {

        }

        public void handleResponse(TabListResponse response) {
            ResponseChecker.checkResponse(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                // Stored before the list check, so an empty page also updates where paging
                // continues or stops.
                nextPageUrl = response.nextPageUrl;
                if (ListUtil.isNotEmpty(response.tabs)) {
                    showResultList();
                    // Example: a search returns 20 items with loadingMore false; scrolling to the
                    // end sets loadingMore true, the next 20 come back with true, and the flag is
                    // then cleared for the next page.
                    resultAdapter.updateData(response.tabs, loadingMore);
                } else {
                    showEmptyView();
                }
                loadingMore = false;
            }
        }
    };


    @Override
    public void initData() {
        // Only 15 and 16 are handled; for other values noDataTip stays null and setText receives
        // null.
        switch (searchType) {
            case 15:
                noDataTip = activity.getResources().getString(R.string.search_school_no_data_tip);
                break;
            case 16:
                noDataTip = activity.getResources().getString(R.string.search_hospital_no_data_tip);
                break;
        }
        noDataView.setText(noDataTip);
        bottomButton.setText("手动输入");
    }

    /**
     * searchType 16 builds the hospitals URL and 15 the schools URL; each passes three zero
     * arguments plus the current keyword to the parameter builder.
     */
    public String buildSearchUrl(int type) {
        switch (searchType) {
            case 16:
                return buildUrl(ApiUrls.hospitalsUrl, getApiService().regionParams(0, 0, 0, keyword));
            case 15:
                return buildUrl(ApiUrls.schoolsUrl, getApiService().regionQueryParams(0, 0, 0, keyword));
        }
        return "";
    }


    @Override
    public void onRequestResult(boolean cache, String url) {
        // The same URL serves as the request tag and the address, so each page gets its own tag.
        request(3,cache, url, url, null, responseCallback);

    }

    public void search(String keyword) {
        this.keyword = keyword;
        // Cleared here so the first page of a new keyword is handled as a fresh result, even if an
        // earlier next-page request never succeeded.
        loadingMore = false;
        // reset() is called here, before the first page is fetched for the new
        // keyword.
        scrollListener.reset();
        fetchFirstPage(keyword);
    }

    private void fetchFirstPage(String keyword) {
        onRequestResult(false, this.buildSearchUrl(searchType));
    }

    private void showEmptyView() {
        // Acts only while the empty view is hidden; INVISIBLE keeps the list's layout space,
        // whereas GONE would not.
        if (!noDataView.isShown()) {
            recyclerView.setVisibility(View.INVISIBLE);
            NoDataViewUtils.setViewVisible(true, noDataView);
        }
    }

    private void showResultList() {
        if (!recyclerView.isShown()) {
            recyclerView.setVisibility(View.VISIBLE);
            NoDataViewUtils.setViewVisible(false, noDataView);
        }
    }

    View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both types open the manual-input screen, seeded with the button's own text; its
            // answer comes back through onActivityResult.
            switch (searchType) {
                case 16:
                case 15:
                    ActivityNavigator.openInputMsgForResult(activity, searchType, bottomButton.getText().toString(), "");
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked; any non-empty "result" extra becomes a
        // TabItem whose iconUrl holds the typed text.
        if (data != null) {
            String result = data.getStringExtra("result");
            if (!TextUtils.isEmpty(result)) {
                TabItem item = new TabItem();
                item.iconUrl = result;
                notifySelected(item);
            }
        }
    }

    private void notifySelected(TabItem item) {
        // backListener is cast to DataListener, so a host that sets it must implement that
        // interface or the cast throws.
        if (backListener != null) {
            DataListener listener = (DataListener) backListener;
            listener.onEntrySelected(item);
        }
    }
}
