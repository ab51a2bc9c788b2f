/*
 * Shows the user's favourite topics in a paged, pull-to-refresh list, with actions for opening
 * users, topics and circles and for liking. Loading goes through loadTopics rather than
 * onRequestResult: it records whether the cache was asked for, builds the request key and sends
 * the reply to responseCallback. responseCallback pages by nextUrl and, after a cache load,
 * requests the network copy. Likes go through topicHelper with praiseCallback, and a success
 * broadcasts the topic id kept in topicId. A receiver registered in onAttach and removed in
 * onDestroy applies broadcast like and comment-count changes to the adapter.
 */
package com.melleno.android.fragment.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.adapter.TopicListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.NoteListResponse2;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.listener.MessageListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.NoteListResponseCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.SwipeRefreshColorLayout;

import okhttp3.Call;

/**
 * 我收藏的动态
 */
public class UserCollectTopicFragment extends BaseListFragment {
    private CourseRequests topicHelper;
    private ShareActionController shareHelper;
    /**
     * Holds only the most recently liked topic's id, which praiseCallback reads when a reply
     * arrives; a second like sent before the first reply replaces it.
     */
    private String topicId;
    private TopicListAdapter adapter;

    @Override public String getRequestUrl() {
        return null;
    }

    @Override public String getRequestTag() {
        // The bare endpoint without parameters. It is the cache key, and it is also the URL for a
        // cache read of page one.
        return ApiUrls.topicsUsersFavoriteUrl;
    }

    /**
     * Left empty; every load in this fragment goes through loadTopics.
     */
    @Override public void onRequestResult(boolean cache, String pageKey) {

    }

    /**
     * Sets requestLocalCache from fromCache. With no page key, a cache read requests the bare
     * endpoint, which matches the cache key, and a network load adds user parameters. With a page
     * key, that key is both URL and tag.
     */
    private void loadTopics(boolean fromCache, String pageKey) {
        requestLocalCache = fromCache;
        String requestKey = getRequestTag();

        if (TextUtils.isEmpty(pageKey)) {
            // Example: a swipe refresh calls loadTopics(true, null), so the request goes to the
            // bare endpoint; refreshData calls loadTopics(false, null), so basicParams are
            // appended.
            String requestTag = fromCache ? requestKey : buildUrl(requestKey, getApiService().basicParams());
            String requestUrl = requestTag;
            request(3, fromCache, requestUrl, requestTag, null, responseCallback);
        } else {
            String requestTag = pageKey;
            String requestUrl = pageKey;
            request(3, fromCache, requestUrl, requestTag, null, responseCallback);
        }
    }

    @Override public void initViews() {
        super.initViews();
        setTitle("\u52a8\u6001\u6536\u85cf", true);
        topicHelper = new CourseRequests(getHttpManager());
        shareHelper = new ShareActionController(activity);
    }

    @Override public void initData() {
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override public void onRefresh() {
                loadTopics(true, null);
            }
        });
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Both helpers exist only once initViews has run, so both are checked for null here.
        if (topicHelper != null) {
            topicHelper.flushPendingUrls();
        }
        if (shareHelper != null) {
            shareHelper.unregister();
            shareHelper = null;
        }

        // Matches the registration in onAttach.
        LocalBroadcastHelper.unregisterReceiver(activity, broadcastReceiver);
    }

    @Override protected boolean hasDivider() {
        return true;
    }

    @Override protected RecyclerView.Adapter createAdapter() {
        // shareCallback sends row actions (user, topic, like, circle) back to this fragment.
        adapter = new TopicListAdapter(activity, shareCallback);
        adapter.setShareHelper(shareHelper);
        return adapter;
    }

    @Override public void refreshData() {
        loadTopics(false, null);
    }

    @Override public void loadData(boolean loadMore) {
        // loadMore is ignored. An empty page key makes loadTopics fetch page one; otherwise the
        // stored nextUrl is requested as is.
        loadTopics(false, getPageKey());
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Two actions are listened for, and both are applied to the adapter.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melleno.android.topic_list_praise_status_refresh");
        filter.addAction("com.melleno.android.topic_list_comment_count_refresh");
        LocalBroadcastHelper.registerReceiver(activity, broadcastReceiver, filter);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.melleno.android.topic_list_praise_status_refresh".equals(action)) {
                Logger.logInfo("info", "mBroadcastReceiver......");
                adapter.toggleLikeAtPending();
            } else if ("com.melleno.android.topic_list_comment_count_refresh".equals(action)) {
                Logger.logInfo("info", "mBroadcastReceiver....BROADCAST_TOPIC_LIST_COMMENT_COUNT_REFRESH..");
                // When the extra is missing, 0 is applied as the comment count.
                int commentCount = intent.getIntExtra("commentCount", 0);
                adapter.applyCommentCount(commentCount);
            }
        }
    };

    MessageListener shareCallback = new MessageListener() {
        @Override public void onUserClick(String userId) {
            ActivityNavigator.openPersonalDetail(activity, userId);
        }

        @Override public void onOpenTopic(String topicId, String extra, Bundle data) {
            AppGlobals.isPlaying = true;
            ActivityNavigator.openTopicDetail(activity, topicId);
        }

        @Override public void onShareClick(String topicId) {
        }

        // likedTopicId is kept as topicId so that a successful like request can report which topic
        // changed.
        @Override public void onLikeChanged(String likedTopicId, String name, boolean liked) {
            topicHelper.setPraise(liked, likedTopicId, name, praiseCallback);
            topicId = likedTopicId;
        }

        @Override public void onCircleClick(String circleId, String circleTitle) {
            ActivityNavigator.openNurseCircleDetail(activity, circleId, circleTitle);
        }
    };

    BaseResponseCallback praiseCallback = new BaseResponseCallback() {
        @Override public void onResponse(Object response) {
            BaseResponse result = (BaseResponse) response;
            handleResult(result);
        }

        public void handleResult(BaseResponse result) {
            // Failures are silent here: no error is shown and no broadcast is sent.
            if (ResponseChecker.isSuccess(result)) {
                sendPraiseAllRefresh(topicId);
            }
        }

        @Override public void onError(Call call, Exception e) {
        }
    };

    public NoteListResponseCallback responseCallback = new NoteListResponseCallback() {
        @Override public void onResponse(Object response) {
            NoteListResponse2 result = (NoteListResponse2) response;
            handleResult(result);
        }

        @Override public void writeToCache(String data) {
            if (!isLoadingMore()) {
                // Page one is cached under getRequestTag, the same bare key that loadTopics
                // requests when reading from cache.
                getHttpManager().saveCache(getRequestTag(), data);
            }
        }

        @Override public void onError(Call call, Exception e) {
            // On failure, load-more is ended and further paging is turned off.
            finishLoadMore();
            adapter.setLoadMoreEnabled(false);
        }

        @Override public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }

        public void handleResult(NoteListResponse2 result) {
            boolean couldLoadMore = false;
            // The error is shown before the success check; couldLoadMore stays false on failure.
            ResponseChecker.showError(activity, result);

            if (ResponseChecker.isSuccess(result)) {
                // nextUrl becomes the page key, which loadData later passes to loadTopics as both
                // URL and tag.
                setPageKey(result.nextUrl);
                if (ListUtil.isNotEmpty(result.notes)) {
                    setNoDataVisible(false);
                    adapter.updateData(result.notes, isLoadingMore());
                } else if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                    setNoDataVisible(true);
                    adapter.setData(null);
                }
                couldLoadMore = adapter.isValidData(getPageKey(), result.notes);
            }
            finishLoading();
            adapter.setLoadMoreEnabled(couldLoadMore);
            // 刷新请求完成后，再按普通方式请求一次
            if (requestLocalCache) {
                // Passing false resets requestLocalCache inside loadTopics, so this chain stops
                // after one network request.
                loadTopics(false, null);
            }
        }
    };

    /**
     * The broadcast uses an action that differs from the two registered in onAttach, so this
     * fragment's own receiver does not pick it up.
     */
    private void sendPraiseAllRefresh(String topicId) {
        Intent intent = new Intent("com.melleno.android.topic_list_praise_status_all_refresh");
        intent.putExtra("topicId", topicId);
        LocalBroadcastHelper.sendBroadcast(activity, intent);
    }
}
