/*
 * Shows a feed of topics in a swipe-to-refresh RecyclerView with endless paging. The first load in
 * initData goes through the cache, and handleResponse then starts one network load. Later pages
 * are fetched with the cursor saved from the previous response. The loading flag is shared by
 * onLoadMore, onRefresh and the callbacks so that only one page request runs at a time. Row
 * actions go to topicActionListener, and local broadcasts update like and comment state for the
 * item opened from this list. setListType, setRefreshEnabled and setScrollListener only take
 * effect if called before initViews, which is where they are read.
 */
package com.melleno.android.fragment.nursecircle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.ListUtil;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.adapter.TopicListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.bean.NoteListResponse2;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.listener.MessageListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.TopicFeedCallback;
import com.melleno.android.news.fragment.ScrollDirectionListener;
import com.melleno.android.recyclerview.anim.RecyclerAnimUtils;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.CommonNoDataView;
import com.melleno.android.view.DragScrollContainer;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.io.File;
import java.util.List;

import cn.easydone.swiperefreshendless.EndlessScrollListener;
import okhttp3.Call;

/**
 * 护士朋友圈列表
 */
public class TopicListFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Built in initViews. updateData appends when a page load is running and replaces the list
     * otherwise, and removeCurrent and the toggle methods act on items changed elsewhere.
     */
    private TopicListAdapter adapter;
    private CourseRequests praiseRequester;
    private ShareActionController shareDialog;
    private SwipeRefreshColorLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonNoDataView noDataView;
    private EndlessScrollListener endlessScrollListener;
    /**
     * Cursor from the last successful response. onLoadMore passes it as the page to loadTopics and
     * as the argument to refreshLayout.canRefresh, which decides whether another page is fetched.
     */
    private String nextCursor;
    /**
     * True only while a next-page request is in flight. It is set in onLoadMore and cleared on a
     * successful response, a failed response or a network error. While true it makes updateData
     * append, stops cache writes and makes onRefresh ignore swipes.
     */
    private boolean loading = false;
    /**
     * Read only once, in initViews, so changing it later does not affect a layout that already
     * exists.
     */
    private boolean refreshEnabled = true;
    /**
     * Chooses the cache path in getCachePath and the tag remembered when a topic is opened. The
     * value 6 also enables forwarding of top notes to detailsListener.
     */
    private int listType;

    /**
     * Passed when a topic detail is opened and matched again in onActivityResult before the opened
     * item is removed.
     */
    public static final int REQUEST_CODE = 78;

    private TopicListForNurseCircleDetailsFragment.TopicListListener detailsListener;
    private ScrollDirectionListener scrollListener;

    MessageListener topicActionListener = new MessageListener() {
        @Override
        public void onUserClick(String userId) {
            ActivityNavigator.openPersonalDetail(activity, userId);
        }

        @Override
        public void onLikeChanged(String topicId, String name, boolean liked) {
            // Sends the new like state straight to the server. praiseCallback only logs a success
            // and does not change the list.
            praiseRequester.setPraise(liked, topicId, name, praiseCallback);
        }

        @Override
        public void onOpenTopic(String topicId, String type, Bundle options) {
            // Remembers this list's type as the current tag, so the targeted refresh broadcasts
            // later reach only the list whose tag matches in isSameTag.
            AppGlobals.rememberTag(activity, listType+"");
            ActivityNavigator.openTopicDetailWithOptions(activity, topicId, type, REQUEST_CODE, options);
        }

        @Override
        public void onCircleClick(String circleId, String circleTitle) {
            ActivityNavigator.openNurseCircleDetail(activity, circleId, circleTitle);
        }

        @Override
        public void onShareClick(String topicId) {
        }
    };

    BaseResponseCallback praiseCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleLikeResponse((BaseResponse) response);
        }

        public void handleLikeResponse(BaseResponse response) {
            if (ResponseChecker.isSuccess(response)) {
                Logger.logInfo("okHttpUtils", "点赞成功！！！！！！");
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    //话题列表的回调
    TopicFeedCallback topicListCallback = new TopicFeedCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((NoteListResponse2) response);
        }

        @Override
        public void writeToCache(String jsonString) {
            // Caches only first-page responses. While a page load runs, the cached first page is
            // not overwritten with a later page.
            if (!loading) {
                getHttpManager().putCache(getCachePath(), jsonString);
            }
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Runs after every request, including cache and page loads, so the swipe spinner
            // always stops.
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onError(Call call, Exception e) {
            // After a failed page load the endless listener is reset so the next scroll to the end
            // can try again.
            if (loading) {
                endlessScrollListener.reset();
                loading = false;
            }
            adapter.setLoadMoreEnabled(false);
        }

        public void handleResponse(NoteListResponse2 response) {
            ResponseChecker.showMessage(activity, response);
            // Stays false on a failed response, which disables load-more.
            boolean hasMore = false;
            if (ResponseChecker.isSuccess(response)) {
                nextCursor = response.nextCursor;
                // Top notes are passed on only for list type 6 and only when a details listener
                // was set.
                if (ListUtil.isNotEmpty(response.topNotes)&& listType == 6 && detailsListener != null) {
                    detailsListener.onTopicList(response.topNotes);
                }
                if (ListUtil.isNotEmpty(response.notes)) {
                    NoDataViewUtils.setViewVisible(false, noDataView);
                    adapter.updateData(response.notes, loading);
                } else if (adapter.getItemCount() == 0) {
                    NoDataViewUtils.setViewVisible(true, noDataView);
                    adapter.setData((List) null);
                }
                // The flag is reset here on success. A failed response body clears it below, the
                // same way onError does.
                loading = false;
                // The adapter decides from the new cursor and the returned notes whether a further
                // page exists.
                hasMore = adapter.isValidData(nextCursor, response.notes);
            } else if (loading) {
                // A failed body during a page load needs the same reset as onError, or the endless
                // listener would never fire again.
                endlessScrollListener.reset();
                loading = false;
            }
            adapter.setLoadMoreEnabled(hasMore);
            // The first load is served from cache via fromCache. requestLocalCache then triggers a
            // follow-up network load so the list is brought up to date after the cached data is
            // shown.
            if (requestLocalCache) {
                loadTopics(false, null);
            }
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_topic_list, parent, false);
    }

    /**
     * Builds the cache key from the list type. For example, type 6 gives topicsIndexUrl +
     * "/default", type 5 gives "/latest" and type 2 gives "/recommend", because File.separator is
     * "/" on Android. Any other type uses the subscribing URL without a suffix.
     */
    private String getCachePath() {
        String cachePath;
        String url = ApiUrls.topicsIndexUrl;

        if (listType==6) {
            cachePath = url + File.separator +"default";
        } else if (listType==5) {
            cachePath = url + File.separator + "latest";//最新话题
        } else if (listType==2){
            cachePath = url + File.separator + "recommend";//推荐话题
        }  else {
            cachePath = ApiUrls.topicsUsersSubscribingUrl;
        }
        return cachePath;
    }

    @Override
    public String getRequestTag() {
        // Default tag for non-paged network loads: the cache path with the API's plain parameters
        // added.
        return buildUrl(getCachePath(), getApiService().plainParams());
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setRefreshEnabled(boolean val) {
        refreshEnabled = val;
    }

    public View getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Listens for four local actions. Two are targeted (the item opened from this list) and
        // two carry a topicId. The receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melleno.android.topic_list_praise_status_refresh");
        filter.addAction("com.melleno.android.topic_list_praise_status_all_refresh");
        filter.addAction("com.melleno.android.topic_list_comment_count_refresh");
        filter.addAction("com.melleno.android.topic_list_comment_count_all_refresh");
        LocalBroadcastHelper.registerReceiver(context, refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (praiseRequester != null) {
            // Lets the like requester deal with its pending requests before the fragment goes
            // away.
            praiseRequester.flushPendingUrls();
        }
        if (shareDialog != null) {
            shareDialog.unregister();
            shareDialog = null;
        }
        LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
    }

    @Override
    public void initViews() {
        praiseRequester = new CourseRequests(getHttpManager());
        // The controller unregisters itself after each finished share. onDestroy unregisters it
        // once more and drops the reference.
        shareDialog = new ShareActionController(activity) {
            @Override
            public void onShareFinished() {
                if (shareDialog != null) {
                    shareDialog.unregister();
                }
            }
        };
        noDataView = findView(R.id.dialog_search_tv_no_data);
        noDataView.setText(activity.getResources().getString(R.string.no_data));
        NoDataViewUtils.showTopicEmpty(activity, noDataView);
        // Hidden until a successful response shows that the list is empty.
        noDataView.setVisibility(View.GONE);
        refreshLayout = findView(R.id.fragment_information_swipelayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnabled(refreshEnabled);
        recyclerView = findView(R.id.fragment_information_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFadingEdgeLength(0);
        recyclerView.setFocusable(false);
        adapter = new TopicListAdapter(activity, topicActionListener);
        RecyclerAnimUtils.attachAnimator(recyclerView, adapter);
        ImageLoader.attachScrollListener(recyclerView);
        adapter.setShareController(shareDialog);
        // Page number from the listener is not used. Paging goes by nextCursor, and the guard
        // stops a second page request while one is loading.
        endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (refreshLayout.canRefresh(nextCursor) && !loading) {
                    loading = true;
                    loadTopics(false, nextCursor);
                }
            }
        };
        recyclerView.addOnScrollListener(endlessScrollListener);
        if (scrollListener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void initData() {
        // Shows the refresh spinner and then loads with fromCache true, so cached data appears
        // first and handleResponse follows it with a network load.
        refreshLayout.refreshDelayed(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics(true, null);
            }
        });
    }

    /**
     * When the list is far down, it jumps to position 5 before the smooth scroll to keep the
     * animation short. For example, with item 40 first visible it jumps to 5 and then animates to
     * 0.
     */
    public void scrollToTop() {
        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int position = linearLayoutManager.findFirstVisibleItemPosition();
            if (position > 5) {
                recyclerView.scrollToPosition(5);
            }
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Network reload of the first page. Unlike onRefresh, it does not check loading.
     */
    public void refresh() {
        loadTopics(false, null);
    }

    /**
     * When fromCache is true, the cache path is used as the tag and the request may be answered
     * from cache. Otherwise the cursor, if given, replaces the default tag so each page gets its
     * own tag.
     */
    private void loadTopics(boolean fromCache, String page) {
        // This is read back in handleResponse, so a cache load is followed by one network
        // load and the chain stops there.
        requestLocalCache = fromCache;
        // Tag selection: a cache load uses the cache path, a page load uses the cursor string
        // itself, and a plain refresh keeps getRequestTag. The same tag is passed twice to
        // request, together with no URL.
        String nextTag = getRequestTag();
        if (fromCache) {
            page = getCachePath();
            nextTag = page;
        } else if (!TextUtils.isEmpty(page)) {
            nextTag = page;
        }
        request(3, fromCache, nextTag, nextTag, null, topicListCallback);
    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }

    //把全局保存的话题插到列表顶部
    public void showCachedTopics() {
        // Takes the topic held in AppGlobals.currentExam and puts it first in the list. Nothing
        // happens before initViews has created the adapter.
        NoteItem2 postNote = AppGlobals.currentExam;
        if (postNote != null && adapter != null) {
            adapter.insertItem(0, postNote);
            recyclerView.scrollToPosition(0);
        }
    }

    public boolean isScrollable() {
        return DragScrollContainer.canScrollRecycler(recyclerView);
    }

    @Override
    public void onRefresh() {
        // Swipes are ignored while a next-page request is running, so that request's append is not
        // mixed with a full reload.
        if (!loading) {
            loadTopics(false, null);
        }
    }

    public void setDetailsListener(TopicListForNurseCircleDetailsFragment.TopicListListener listener) {
        this.detailsListener = listener;
    }

    public void setScrollListener(ScrollDirectionListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK drops the item that was opened from the list.
        if (resultCode==Activity.RESULT_OK&&requestCode==REQUEST_CODE) {
            // Removes the item that was last opened, once the detail screen finishes with
            // RESULT_OK.
            adapter.removeCurrent();
        }
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Targeted actions are skipped while AppGlobals.isPlaying is set and apply only when
            // this list's tag matches. The pending item is then toggled.
            if ("com.melleno.android.topic_list_praise_status_refresh".equals(intent.getAction()) && !AppGlobals.isPlaying) {
                if (AppGlobals.isSameTag(activity, listType + "")) {
                    adapter.toggleLikeAtPending();
                }
            }else if ("com.melleno.android.topic_list_praise_status_all_refresh".equals(intent.getAction())) {
                // Broadcasts carrying a topicId clear isPlaying and update the matching item by
                // key in every list that receives them.
                AppGlobals.isPlaying = false;
                String topicId = intent.getStringExtra("topicId");
                adapter.toggleLikeByKey(topicId);
            }else if ("com.melleno.android.topic_list_comment_count_refresh".equals(intent.getAction()) && !AppGlobals.isPlaying) {
                if (AppGlobals.isSameTag(activity, listType + "")) {
                    // A missing extra counts as 0 comments.
                    int commentCount = intent.getIntExtra("commentCount", 0);
                    adapter.applyCommentCount(commentCount);
                }
            }else if ("com.melleno.android.topic_list_comment_count_all_refresh".equals(intent.getAction())) {
                AppGlobals.isPlaying = false;
                int commentCount = intent.getIntExtra("commentCount", 0);
                String topicId = intent.getStringExtra("topicId");
                adapter.updateCommentCountByKey(topicId, commentCount);
            }
        }
    };
}
