/*
 * Runs a paged news search and shows the results in a list, with an empty-state view when nothing
 * is found. search resets paging and requests the first page, whose URL getRequestTag builds from
 * the keyword. Scrolling near the end requests the next page, using the returned cursor as the
 * URL. Every request goes through onRequestResult, which drops responses from an older search, and
 * searchCallback then replaces or appends items depending on the loading flag. In select mode a
 * tapped item goes back to the host activity as its result.
 */
package com.melleno.android.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.news.fragment.callback.NewsCallback;
import com.melleno.android.news.fragment.callback.NewsItemClickListener;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.news.fragment.model.SpecialListResult;
import com.melleno.android.news.fragment.viewholder.NewsListAdapter;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.RecyclerViewUtil;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.CommonNoDataView;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SearchNewsFragment extends BaseNetFragment{
    private RecyclerView recyclerView;
    private NewsListAdapter resultAdapter;
    /**
     * Cursor from the last valid response, used directly as the next page's URL; empty or null
     * means there are no more pages.
     */
    private String nextCursor;
    private CommonNoDataView emptyView;
    private String keyword;
    private int accentColor;
    private NewsItemClickListener newsClickListener;
    private cn.easydone.swiperefreshendless.EndlessScrollListener endlessScrollListener;
    /**
     * True while a next-page request is pending; showResults appends instead of replacing while it
     * is set.
     */
    private boolean loading = false;
    private boolean selectMode = false;
    private boolean autoSearch = false;
    /**
     * Incremented by every search; request callbacks compare it with the value captured when they
     * were sent.
     */
    private int searchGeneration = 0;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_search_news, container, false);
    }

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TYPE = "type";

    /**
     * 是否是选择模式，有点击事件
     */
    public void setSelectMode(boolean selectMode) {
        // Must be called before initViews, which installs the item click handler only when this
        // flag is set.
        this.selectMode = selectMode;
    }

    @Override
    public void initViews() {
        emptyView = ((CommonNoDataView) findView(R.id.dialog_search_tv_no_data));
        emptyView.setText(activity.getResources().getString(R.string.search_no_data));
        NoDataViewUtils.showSearchEmpty(activity, emptyView);
        emptyView.setVisibility(View.GONE);

        recyclerView = findView(R.id.list_search_quest_listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        RecyclerViewUtil.disableChangeAnimations(recyclerView);

        newsClickListener = new NewsItemClickListener(activity);
        resultAdapter = new NewsListAdapter(getContext(), newsClickListener);
        recyclerView.setAdapter(resultAdapter);
        if (selectMode) {
            resultAdapter.setItemClickListener(new NewsListAdapter.OnItemClickListener() {
                @Override
                public void onItemSelected(NewsItem newsItem) {
                    if (newsItem == null)
                        return;
                    // The chosen item's id, album name and type go back as the activity result
                    // under the EXTRA_ keys, and then notifyBackClick is called.
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_ID, newsItem.newsId);
                    intent.putExtra(EXTRA_TITLE, newsItem.albumName);
                    intent.putExtra(EXTRA_TYPE, newsItem.type);

                    activity.setResult(Activity.RESULT_OK, intent);
                    notifyBackClick();
                }
            });
        }
        endlessScrollListener = new cn.easydone.swiperefreshendless.EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Loads the next page only when a cursor exists and no page request is pending;
                // loading is set first so repeated scroll triggers are ignored.
                if (TextUtils.isEmpty(nextCursor))
                    return; //no more data
                if (loading)
                    return;
                loading = true;
                onRequestResult(false, nextCursor);
            }
        };
        recyclerView.addOnScrollListener(endlessScrollListener);

        accentColor = ContextCompat.getColor(activity, R.color.common_color);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void initData() {
        // Clears the visited map, then searches only when autoSearch is on or a keyword was set
        // beforehand; with autoSearch on, even an empty keyword is searched.
        resultAdapter.setVisitedMap((Map<String, Long>)null);
        if (!autoSearch && TextUtils.isEmpty(keyword))
            return;
        search(keyword);
    }

    public void setKeyword(String keyword) {
        // Only stores the keyword; the search runs in initData or in a later search call.
        this.keyword = keyword;
    }

    public void searchWithAuto(String keyword, boolean auto) {
        this.autoSearch = auto;
        this.keyword = keyword;
    }

    public void search(String keyword) {
        // Starts a fresh search. The generation bump discards replies still in flight, and
        // clearing the cursor, loading and the endless listener's page count makes the first page
        // replace the list.
        this.keyword = keyword;
        searchGeneration++;
        nextCursor = null;
        loading = false;
        endlessScrollListener.reset();
        searchCurrent();
    }

    private void searchCurrent() {
        // The first page is requested with the keyword URL built by getRequestTag.
        onRequestResult(false, getRequestTag());
    }

    private void showResults(List<NewsItem> items) {
        if (loading) {
            resultAdapter.appendData(items);
        } else {
            resultAdapter.setData(items);
        }
    }

    @Override
    public String getRequestTag() {
        return buildUrl(ApiUrls.newsUrl, getApiService().searchParams(keyword));
    }

    @Override
    public void onRequestResult(boolean cache, String requestUrl) {
        // Captures the generation before sending, so a reply is delivered only if no new search
        // began since. Example: search A sends with generation 1 and search B bumps it to 2; A's
        // late reply sees 1 against 2 and is dropped.
        final int generation = searchGeneration;
        request(3, cache, requestUrl, requestUrl, null, new NewsCallback() {
            @Override
            public void onResponse(Object o) {
                if (generation == searchGeneration)
                    searchCallback.onResponse(o);
            }

            @Override
            public String getKeyword() {
                return searchCallback.getKeyword();
            }

            @Override
            public int getHighlightColor() {
                return searchCallback.getHighlightColor();
            }

            @Override
            public void onError(Call call, Exception e) {
                if (generation == searchGeneration)
                    searchCallback.onError(call, e);
            }
        });
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    /**
     * Shows the empty view; for a first-page load it also clears the list through
     * showResults(null).
     */
    private void showEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (loading)
            return;
        showResults(null);
    }

    private void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }
    NewsCallback searchCallback = new NewsCallback() {
        @Override
        public void onResponse(Object o) {
            SpecialListResult result = (SpecialListResult) o;
            handleResult(result);
        }

        @Override
        public String getKeyword() {
            return keyword;
        }

        @Override
        public int getHighlightColor() {
            return accentColor;
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failed request ends paging: load more is turned off and the list is left as it
            // was.
            loading = false;
            resultAdapter.setLoadMoreEnabled(false);
        }

        // On a valid result the cursor is stored, any items are shown, and loadMoreEnabled is then
        // decided from the cursor and items. The empty view stays hidden for a next page even with
        // no new items, so earlier pages remain visible; it shows only when a first page brings
        // nothing. loading is cleared last because showResults and showEmpty read it to tell a
        // next page from a first page.
        public void handleResult(SpecialListResult result) {
            boolean hasData = false;
            boolean loadMoreEnabled = false;

            if (ResponseChecker.isValid(result)) {
                nextCursor = result.cursor;
                if (ListUtil.isNotEmpty(result.items)) {
                    hasData = true;
                    showResults(result.items);
                }
                loadMoreEnabled = resultAdapter.isValidData(nextCursor, result.items);
            }
            resultAdapter.setLoadMoreEnabled(loadMoreEnabled);
            if (hasData || loading) {
                hideEmpty();
            } else {
                showEmpty();
            }
            loading = false;
        }
    };
}
