/*
 * Lists discussion topics and lets a tap either open a topic's detail screen or return the topic
 * to the calling activity. With no keyword and fromCache false, initData calls requestTalks(true);
 * listCallback fills the adapter and then sends one more requestTalks(false), so the TYPE_FIRST
 * list is fetched twice in a row. Keyword searches go through searchByKeyword and onRequestResult,
 * which add keyword and circle parameters to the URL and answer into tipCallback. tipCallback
 * stores the next page key for paging and hides the tip view. setKeyword, setNurseCircleId,
 * setSearchState and setOpenDetailOnClick shape the first load only when called before initData.
 */
package com.melleno.android.fragment.discovery;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.TalkListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.NurseCircle;
import com.melleno.android.net.callback.NurseCircleListCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.KeyboardUtils;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;

import java.util.List;

import okhttp3.Call;

public class SearchTalkFragment extends BaseListFragment
{
    /**
     * EXTRA_ID, EXTRA_TITLE and EXTRA_NURSE_CIRCLE_ID are the keys of the result Intent that the
     * item click handler builds when openDetailOnClick is false.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_NURSE_CIRCLE_ID = "nurseCircleId";
    public static final String EXTRA_IS_OPEN_TALK_DETAIL = "isOpenTalkDetail";
    private static final int TYPE_FIRST = 1;
    private static final int TYPE_SECOND = 2;
    private String nurseCircleId;
    private String keyword;//关键字
    /**
     * Set by requestTalks. When it is true, listCallback sends a second requestTalks(false) after
     * a response or an error; when it is false, the chain stops.
     */
    private boolean talksFromCache;

    private TextView tipView;

    private TalkListAdapter adapter;

    private boolean openDetailOnClick = true;//是否可以在点击话题的时候跳转至话题详情
    /**
     * Set only by setSearchState. When it is true, initData runs a keyword search even with an
     * empty keyword.
     */
    private boolean fromCache = false;

    @Override
    protected int getRootViewId()
    {
        return R.id.fragment_search_talk_rootView;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.fragment_search_talk, container, false);
    }

    /**
     * Only TYPE_FIRST selects themesRecommendedUrl; any other value selects themesSearchUrl, so
     * getUrl(2) and getUrl(0) both give themesSearchUrl.
     */
    public String getUrl(int type)
    {
        String url;
        if (type == TYPE_FIRST)
        {
            url = ApiUrls.themesRecommendedUrl;
        } else
        {
            url = ApiUrls.themesSearchUrl;
        }
        return url;
    }

    @Override
    public void onRequestResult(boolean cache, String url)
    {
        // During load-more, url is the stored page key and goes out unchanged; only a first-page
        // request gets the keyword and nurseCircleId parameters appended. The same string is
        // passed as both URL arguments of request.
        if (!isLoadingMore())
        {
            url = buildUrl(url, getApiService().keyCircleParams(keyword, nurseCircleId));
        }
        request(3, cache, url, url, null, tipCallback);
    }

    @Override
    public String getRequestTag()
    {
        return null;
    }

    @Override
    public String getRequestUrl()
    {
        return null;
    }

    public void setNurseCircleId(String id)
    {
        nurseCircleId = id;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    @Override
    public void initViews()
    {
        super.initViews();
        showNoDataText(getResources().getString(R.string.search_no_data));
        NoDataViewUtils.showSearchEmpty(activity, getNoDataView());
        toolbarLayout.removeToolbar();
        recyclerView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        setRefreshEnabled(false);
        tipView = findView(R.id.fragment_search_talk_tv_tip);
    }

    @Override
    protected RecyclerView.Adapter createAdapter()
    {
        adapter = new TalkListAdapter(activity);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                NurseCircle nurseCircle = adapter.getItem(position);
                if (nurseCircle != null)
                {
                    KeyboardUtils.hideKeyboard(activity);
                    // When openDetailOnClick is false, the activity result is set to RESULT_OK
                    // with the topic's ids and title and the screen goes back, so the caller
                    // receives the chosen topic.
                    if (openDetailOnClick)
                    {
                        ActivityNavigator.openTalkDetail(activity, nurseCircle.circleId, nurseCircle.nurseCircleId);
                    } else
                    {
                        Intent data = new Intent();
                        data.putExtra(EXTRA_ID, nurseCircle.circleId);
                        data.putExtra(EXTRA_NURSE_CIRCLE_ID, nurseCircle.nurseCircleId);
                        data.putExtra(EXTRA_TITLE, nurseCircle.title);
                        activity.setResult(Activity.RESULT_OK, data);

                        notifyBackClick();
                    }
                }
            }
        });
        return adapter;
    }

    @Override
    public void loadData(boolean loadMore)
    {
        // The stored page key is passed as the URL, and onRequestResult appends no parameters to
        // it while isLoadingMore() reports true.
        onRequestResult(false, getPageKey());
    }

    @Override
    public void refreshData()
    {

    }

    @Override
    public void initData()
    {
        // Example: an empty keyword with fromCache false shows the TYPE_FIRST list. A keyword such
        // as "x", or fromCache true, runs searchByKeyword, even when the keyword is empty.
        if (!fromCache && TextUtils.isEmpty(keyword))
        { // show initial data
            requestTalks(true);
        } else
        {  // load data by keyword
            searchByKeyword(keyword);
        }
    }

    public void setOpenDetailOnClick(boolean openDetailOnClick)
    {
        this.openDetailOnClick = openDetailOnClick;
    }

    public void setSearchState(String keyword, boolean fromCache)
    {
        this.fromCache = fromCache;
        this.keyword = keyword;
    }

    public void searchByKeyword(String keyword)
    {
        this.keyword = keyword;
        // Any load-more still in progress is ended before the new first-page search goes out.
        finishLoadMore();
        onRequestResult(false, getUrl(TYPE_SECOND));
    }

    private void requestTalks(boolean isLoadingMore)
    {
        // The parameter is used as the cache flag: it is stored in talksFromCache and passed as
        // the cache argument of request.
        this.talksFromCache = isLoadingMore;
        String requestUrl = buildUrl(getUrl(TYPE_FIRST), getApiService().optionalCircleParams(nurseCircleId));
        request(3, isLoadingMore, requestUrl, requestUrl, null, listCallback);
    }

    NurseCircleListCallback tipCallback = new NurseCircleListCallback()
    {

        @Override
        public void onResponse(Object response)
        {
            handleResult((ListResponse<NurseCircle>) response);
        }

        @Override
        public void onError(Call call, Exception e)
        {
            // On error only load-more is finished; the list and the tip view stay as they were.
            finishLoadMore();
        }

        @Override
        public void onAfter()
        {

        }

        public void handleResult(ListResponse<NurseCircle> result)
        {
            if (ResponseChecker.isSuccess(result))
            {
                setPageKey(result.nextUrl);
                // The tip view is hidden as soon as any successful search response arrives,
                // whether or not it has items.
                tipView.setVisibility(View.GONE);
                if (ListUtil.isNotEmpty(result.items))
                {// has data
                    setNoDataVisible(false);
                    adapter.updateData(result.items, isLoadingMore());
                } else
                {// no data
                    // An empty page always clears the list and shows the no-data view, even while
                    // loading more.
                    setNoDataVisible(true);
                    adapter.setData((List<NurseCircle>) null);
                }
            }
            finishLoading();
        }
    };

    NurseCircleListCallback listCallback = new NurseCircleListCallback()
    {

        @Override
        public void onResponse(Object response)
        {
            handleResult((ListResponse<NurseCircle>) response);
        }

        @Override
        public void writeToCache(String json)
        {
            // The JSON is cached under the bare TYPE_FIRST URL, not under the requested URL that
            // carries the circle parameters.
            getHttpManager().saveCache(getUrl(TYPE_FIRST), json);
        }

        @Override
        public void onError(Call call, Exception e)
        {
            finishLoading();
            setNoDataVisible(true);
            // An error on the first request still triggers the second request, but an error on the
            // second request does not retry.
            if (talksFromCache)
            {
                requestTalks(false);
            }
        }

        @Override
        public void onAfter()
        {

        }

        // The first call (talksFromCache true) fills the list and then sends exactly one more
        // request with the flag false, so the chain stops after two requests.
        public void handleResult(ListResponse<NurseCircle> result)
        {
            // The no-data view is hidden even when the response is not a success; in that case the
            // adapter keeps its old items.
            setNoDataVisible(false);
            if (ResponseChecker.isSuccess(result))
            {
                adapter.setData(result.items);
            }

            if (talksFromCache)
            {
                // second request, search recommend list
                requestTalks(false);
            }
        }
    };
}
