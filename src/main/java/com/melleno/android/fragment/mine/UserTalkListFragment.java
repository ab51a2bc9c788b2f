/*
 * Lists the current user's topic posts with pull-to-refresh, paging and delete. Every load goes
 * through loadTalks to CourseRequests.loadUserDynamics, and the results land in handleNoteList,
 * which stores the page key, updates the adapter and toggles the empty view. Deleting runs from
 * the adapter's item action to a confirm dialog, then to deleteTopic, and reloads the first page
 * on success. A local broadcast receiver, registered in onAttach and unregistered in onDestroy,
 * passes new comment counts to the adapter's selected item.
 */
package com.melleno.android.fragment.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;

import com.common.util.ListUtil;
import com.melleno.android.adapter.MainImageAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.NoteListResponse2;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.TopicFeedCallback;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * "我的" 话题动态 fragment
 */

public class UserTalkListFragment extends BaseListFragment {
    /**
     * Created in initViews from the shared HTTP manager; onDestroy calls flushPendingUrls on it.
     */
    private CourseRequests talkManager;
    private MainImageAdapter talkAdapter;
    private String userId;
    private CommonTipDialog deleteDialog;
    /**
     * Set by the latest item action and read when the delete is confirmed.
     */
    private String selectedTopicId;
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (talkManager !=null){
            talkManager.flushPendingUrls();
        }
        LocalBroadcastHelper.unregisterReceiver(activity,commentCountReceiver);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        talkAdapter = new MainImageAdapter(activity);
        // Every item action opens the delete dialog; the type argument is not used.
        talkAdapter.setItemActionListener(new MainImageAdapter.ItemActionListener() {
            @Override
            public void onAction(int type, String topicId) {
                selectedTopicId = topicId;
                initDeleteDialog();
                deleteDialog.show();
            }
        });
        return talkAdapter;
    }

    @Override
    public void loadData(boolean loadMore) {
        // loadMore is ignored, so this always loads from the network with the current page key.
        loadTalks(false,getPageKey());
    }

    @Override
    public void refreshData() {
        // A null page key makes this a first-page network load.
        loadTalks(false,null);
    }

    @Override
    public void initViews() {
        super.initViews();
        talkManager = new CourseRequests(getHttpManager());
        toolbarLayout.removeToolbar();
    }

    @Override
    public void initData() {
        userId = AppPreferences.getUserId(activity);
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // A pull loads with fromCache=true. After a response, handleNoteList then issues a
                // follow-up network load.
                loadTalks(true,null);
            }
        });
    }

    /* 创建删除确认对话框 */
    private void initDeleteDialog() {
        // The dialog is released after each use, so every item action builds a new one here.
        if (deleteDialog ==null){
            deleteDialog = new CommonTipDialog(activity,"确定删除?") {
                @Override
                public void onLeftClick() {
                    deleteDialog.hide();
                    dismissDeleteDialog();
                }

                @Override
                public void onRightClick() {
                    //请求
                    talkManager.deleteTopic(selectedTopicId,deleteCallback);
                    deleteDialog.hide();
                    dismissDeleteDialog();
                }

            };
        }
    }

    private void dismissDeleteDialog() {
        if (deleteDialog !=null){
            deleteDialog.release();
            deleteDialog =null;
        }
    }

    @Override
    protected boolean hasDivider(){
        return true;
    }

    private void loadTalks(boolean fromCache, String pageKey){
        // Read back in handleNoteList. When true, one extra network load follows the response.
        // That second load sets the flag to false, so the chain stops after one extra request.
        requestLocalCache = fromCache;
        talkManager.loadUserDynamics(fromCache,pageKey,userId,talkListCallback);
    }
    /**
     * 加载话题动态回调
     */
    public TopicFeedCallback talkListCallback = new TopicFeedCallback() {

        @Override
        public void onResponse(Object response) {
            handleNoteList((NoteListResponse2) response);
        }

        @Override
        public void writeToCache(String response) {
            if (!isLoadingMore()) {
                // The cache key is per user, and only non-load-more responses are saved, so the
                // cache holds only first-page results.
                final String cacheKey = ApiUrls.topicsUsersDynamicUrl + File.separator+userId;
                getHttpManager().saveCache(cacheKey, response);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            // After a failure, load-more stays disabled until a later valid result enables it
            // again.
            finishLoadMore();
            talkAdapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // The refresh spinner stops after every response, whether it succeeded or failed.
            setRefreshing(false);
        }

        public void handleNoteList(NoteListResponse2 response) {
            ResponseChecker.check(activity, response);
            boolean validResult = false;
            if (ResponseChecker.isSuccess(response)) {
                setPageKey(response.pageKey);
                if (ListUtil.isNotEmpty(response.notes)) {
                    setNoDataVisible(false);
                    // The second argument tells the adapter whether to append the notes to the
                    // current list or replace it.
                    talkAdapter.updateData(response.notes, isLoadingMore());
                } else if (talkAdapter.getItemCount() == 0 || !isLoadingMore()) {
                    // 需要判断是否在加载更多时,或之前已经加载有数据了,则不显示空白
                    setNoDataVisible(true);
                    talkAdapter.setData((List) null);
                }
                // The adapter judges validity from the stored page key and the notes; a failed
                // response leaves this false, which disables load-more below.
                validResult = talkAdapter.isValidData(getPageKey(), response.notes);
            }
            finishLoading();
            // 只有在有效数据时才允许加载更多,防止错误数据不断加载
            talkAdapter.setLoadMoreEnabled(validResult);
            if (requestLocalCache) {
                // 主动刷新
                loadTalks(false, null);
            }
        }
    };

    BaseResponseCallback deleteCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleDelete((BaseResponse) response);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // A loading indicator covers the delete request and is hidden in onAfter.
            getLoadingHelper().show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            getLoadingHelper().hide();
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleDelete(BaseResponse response){
            ResponseChecker.check(activity,response);
            if (ResponseChecker.isSuccess(response)){
                // A successful delete reloads from the first page so that the removed post
                // disappears.
                loadTalks(false,null);
            }
        }
    };

    BroadcastReceiver commentCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Must match the action added to the filter in onAttach.
            if ("com.melleno.android.topic_list_comment_count_refresh".equals(action)) {
                Logger.logInfo("info","mBroadcastReceiver...."+"BROADCAST_TOPIC_LIST_COMMENT_COUNT_REFRESH..");
                // Defaults to 0 when the extra is missing.
                int count = intent.getIntExtra("commentCount",0);
                talkAdapter.refreshSelected(count);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melleno.android.topic_list_comment_count_refresh");
        // Registered here and unregistered in onDestroy.
        LocalBroadcastHelper.registerReceiver(activity,commentCountReceiver,intentFilter);
    }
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
}
