/*
 * Lists circles: a left tag list of categories beside a paged RecyclerView of circles. initData
 * loads the categories from cache and then from the network. Picking a tag loads that tag's first
 * page, and scrolling near the end loads nextPageUrl. The loadingNextPage flag is shared by the
 * scroll listener, tag selection and the page callback, and keeps page loads from overlapping.
 * Join and leave taps go through circleRequest, and the adapter item at the stored position is
 * toggled on success. onResume reloads the current tag page once the adapter's hasJoined flag is
 * set.
 */
package com.melleno.android.fragment.nursecircle;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.NurseCircleRecyclerAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseItemInfo;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.ItemListBean;
import com.melleno.android.bean.MessageListResponse;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.listener.TaskListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.MessageListCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.ItemListCallback;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.view.CommonNoDataView;
import com.melleno.android.view.LeftTagSelectListView;

import java.util.List;

import okhttp3.Call;

public class NurseAllCircleFragment extends BaseNetFragment {
    private LeftTagSelectListView tagListView;

    private RecyclerView circleListView;
    private NurseCircleRecyclerAdapter circleAdapter;
    private LinearLayout emptyLayout;
    private TextView emptyTipView;
    private CommonNoDataView noDataView;

    /**
     * Replaced by every successful page response. A null or empty value stops further scroll
     * loads.
     */
    private String nextPageUrl;
    /**
     * The position of the last join/leave tap, read back when the response arrives. Only one such
     * request can be tracked at a time.
     */
    private int pendingPosition;
    /**
     * Holds the selected tag's name, not an id, and is sent as the category parameter for tag
     * pages.
     */
    private String selectedTagId;

    private CourseRequests circleRequest;

    /**
     * Fragments are recreated through a public no-argument constructor, so it must stay.
     */
    public NurseAllCircleFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // circleRequest is created in initViews, so it is null here only if the views were never
        // built.
        if (circleRequest != null) {
            circleRequest.flushPendingUrls();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_nurse_all_circle, container, false);
    }

    @Override
    public void initViews() {
        circleRequest = new CourseRequests(getHttpManager());
        noDataView = findView(R.id.dialog_search_tv_no_data);
        NoDataViewUtils.showNormalEmpty(activity, noDataView);
        noDataView.setText("暂无圈子");
        noDataView.setVisibility(View.GONE);
        emptyLayout = findView(R.id.layout_search_none_ll);
        emptyLayout.setOnClickListener(emptyClickListener);
        emptyTipView = findView(R.id.layout_search_none_tip);
        emptyTipView.setText("搜索圈子");
        circleListView = findView(R.id.layout_two_list_right_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        circleListView.setLayoutManager(layoutManager);
        // onLoadMore starts a request only when a next page exists and none is in flight. The flag
        // is set before the request and cleared by circlePageListener on both success and error.
        circleListView.addOnScrollListener(new cn.easydone.swiperefreshendless.EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int state) {
                if (!TextUtils.isEmpty(nextPageUrl) && !loadingNextPage) {
                    loadingNextPage = true;
                    loadPage(nextPageUrl);
                }
            }
        });
        circleListView.setHasFixedSize(true);
        // The adapter reports join/leave taps back through circleActionListener.
        circleAdapter = new NurseCircleRecyclerAdapter(activity, circleActionListener, 2);
        circleListView.setAdapter(circleAdapter);
        tagListView = findView(R.id.layout_left_tag_select_list);
        tagListView.setOnLeftTagSelectListener(tagSelectListener);
    }

    @Override
    public void initData() {
        setTitle("全部圈子", true);
        // Starts the cache-then-network chain for the category list.
        loadCircleList(true);
    }

    private final int typeAll = 1;
    private final int typeTag = 2;

    /**
     * typeAll builds the category-list URL with plain params. typeTag builds the circle-list URL
     * for selectedTagId. Any other type gives an empty string.
     */
    public String buildRequestUrl(int type) {
        switch (type) {
            case typeAll:
                return buildUrl(ApiUrls.nurseCircleCategoriesUrl, getApiService().plainParams());
            case typeTag:
                return buildUrl(ApiUrls.nurseCirclesUrl, getApiService().categoryListParams(selectedTagId));
            default:
                return "";
        }
    }

    private boolean circleListFromCache;
    private void loadCircleList(boolean fromCache) {
        // Stored so the category callback knows whether to follow up with a second, network
        // load.
        this.circleListFromCache = fromCache;
        request(3, fromCache,  buildRequestUrl(typeAll), buildRequestUrl(typeAll), null,
                circleListListener);
    }

    ItemListCallback circleListListener = new ItemListCallback() {
        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(ItemListBean response) {
            handleResult(response);
        }

        @Override
        public void writeToCache(String response) {
            // The raw response is cached under the same category URL that loadCircleList builds.
            getHttpManager().saveCache(buildRequestUrl(typeAll), response);
        }

        public void handleResult(ItemListBean response) {
            ResponseChecker.checkResponse(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                // A failed or empty response leaves the tags already shown in place.
                if (ListUtil.isNotEmpty(response.items)) {
                    tagListView.setData(response.items);
                }
            }
            // A cache read triggers exactly one follow-up load. For example, initData calls
            // loadCircleList(true); the callback calls loadCircleList(false); that second callback
            // stops the chain.
            if (circleListFromCache) {
                loadCircleList(false);
            }
        }

    };



    private boolean loadingNextPage = false;
    public void loadPage(String url) {
        // Pages are always fetched from the network, never from cache.
        request(3, false, url, url, null, circlePageListener);
    }

    MessageListCallback circlePageListener = new MessageListCallback<MessageListResponse>() {
        @Override
        public void onError(Call call, Exception e) {
            loadingNextPage = false;
        }

        @Override
        public void onResponse(MessageListResponse response) {
            handleResult(response);
        }

        // On success, the new nextPageUrl is stored, possibly empty, which ends scrolling. The
        // adapter also learns whether this was a scroll-triggered load. An empty page shows the
        // no-data view and clears the adapter. On failure, the server message is shown if there is
        // one. The flag is cleared on every path.
        public void handleResult(MessageListResponse response) {
            if (ResponseChecker.isSuccess(response)) {
                nextPageUrl = response.nextPageUrl;
                if (ListUtil.isNotEmpty(response.messages)) {
                    NoDataViewUtils.setViewVisible(false, noDataView);
                    circleAdapter.updateData(response.messages, loadingNextPage);
                } else {
                    NoDataViewUtils.setViewVisible(true, noDataView);
                    circleAdapter.setData((List) null);
                }
            } else {
                if (!TextUtils.isEmpty(response.message)) {
                    ToastUtils.showToast(activity, response.message);
                }
            }
            loadingNextPage = false;
        }
    };

    TaskListener circleActionListener = new TaskListener() {
        @Override
        public void onFollowChanged(String id, int position, boolean follow) {
            // Without a token the login screen opens for a result, and no request is sent.
            // Otherwise the tapped position is kept for itemUpdateListener.
            if (ToastUtils.isTokenEmpty(activity)) {
                ActivityNavigator.openLoginForResult(activity, 26);
            } else {
                pendingPosition = position;
                circleRequest.joinCircle(follow, id, itemUpdateListener);
            }
        }
    };

    BaseResponseCallback itemUpdateListener = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(BaseResponse response) {
            handleResult(response);
        }
        public void handleResult(BaseResponse response) {
            // Only a response whose pageNumber is 1 toggles the item at pendingPosition. Any other
            // response shows its message if it has one.
            if (response != null && response.pageNumber == 1) {
                AppGlobals.hasNetwork = true;
                circleAdapter.toggleItem(pendingPosition);
            } else {
                if (response != null && !TextUtils.isEmpty(response.message)) {
                    ToastUtils.showToast(activity, response.message);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo("info", "onResume:-------------loadAllTask----------------");
        // The flag is reset before the reload, so each join triggers at most one refresh. The
        // refresh happens only while AppGlobals.hasNetwork is true.
        if (circleAdapter.hasJoined) {
            circleAdapter.hasJoined = false;
            if (AppGlobals.hasNetwork) {
                Logger.logInfo("info", "onResume:-------------loadAllTask----------------");
                loadPage(buildRequestUrl(typeTag));
            }
        }
    }

    /**
     * No tag or URL is given to the base class; all requests go through request() and
     * circleRequest directly.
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


    View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_search_none_ll:  // 搜索
                    // A tap on the empty-state layout opens the search activity with type 2.
                    ActivityNavigator.openSearchActivityByType(activity, 2);
                    break;
            }
        }
    };
    LeftTagSelectListView.TagSelectListener tagSelectListener = new LeftTagSelectListView.TagSelectListener() {
        @Override
        public void onTagSelected(BaseItemInfo tag) {
            Logger.logInfo("okHttpUtils", tag.toString());
            // The flag is cleared so the new tag's first page is not treated as a scroll load.
            // selectedTagId must be set before buildRequestUrl reads it.
            loadingNextPage = false;
            selectedTagId = tag.name;
            loadPage(buildRequestUrl(typeTag));
        }
    };
}
