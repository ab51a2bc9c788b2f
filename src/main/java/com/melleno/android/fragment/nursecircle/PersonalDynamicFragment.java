/*
 * Shows one user's posts as a paged feed. initData and refreshData request the first page with a
 * null page key, and loadData passes the key stored from the previous reply. dynamicCallback
 * stores the next key, adds or replaces adapter items, toggles the empty view and turns load-more
 * on or off. Item events are routed to navigation, and like toggles go to setPraise. shareHelper
 * handles item clicks and is unregistered in onDestroy.
 */
package com.melleno.android.fragment.nursecircle;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.common.util.ListUtil;
import com.melleno.android.adapter.TopicListAdapter;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.NoteListResponse2;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.listener.MessageListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.TopicFeedCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;

import okhttp3.Call;

//个人动态
public class PersonalDynamicFragment extends BaseListFragment {
    /**
     * Set through setUserId before initData; every feed request is sent for this user.
     */
    private String userId;

    private CourseRequests dynamicApi;
    private ShareActionController shareHelper;
    private TopicListAdapter adapter;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("Ta的动态", true);
        dynamicApi = new CourseRequests(getHttpManager());
        shareHelper = new ShareActionController(activity);
        //无数据初始化
        NoDataViewUtils.showTopicEmpty(activity, getNoDataView());
        showNoDataText("Ta还没有动态哦");
    }

    @Override
    public void initData() {
        loadDynamic(null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dynamicApi != null) {
            dynamicApi.flushPendingUrls();
        }
        if (shareHelper != null) {
            shareHelper.unregister();
            shareHelper = null;
        }
    }


    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter gets dynamicListener for in-item actions, the value 2 as given, and
        // shareHelper as its item click listener.
        adapter = new TopicListAdapter(activity, dynamicListener,
                2);
        adapter.setOnItemClickListener(shareHelper);
        return adapter;
    }

    MessageListener dynamicListener = new MessageListener() {

        @Override
        public void onUserClick(String userId) {
            //个人主页
            ActivityNavigator.openPersonalDetail(activity, userId);
        }

        @Override
        public void onCircleClick(String circleId, String circleTitle) {
            //小组
            ActivityNavigator.openNurseCircleDetail(activity, circleId, circleTitle);
        }

        @Override
        public void onLikeChanged(String topicId, String name, boolean liked) {
            //点赞
            dynamicApi.setPraise(liked, topicId, name, likeCallback);
        }

        @Override
        public void onShareClick(String topicId) {
        }

        @Override
        public void onOpenTopic(String topicId, String extra, Bundle extras) {
            //全文
            ActivityNavigator.openTopicDetail(activity, topicId);
        }
    };

    @Override
    public void refreshData() {
        loadDynamic(null);
    }

    @Override
    public void loadData(boolean loadMore) {
        loadDynamic(getPageKey());
    }

    /**
     * A null pageKey asks for the first page. The false flag is passed to loadUserDynamics as
     * given.
     */
    private void loadDynamic(String pageKey) {
        dynamicApi.loadUserDynamics(false, pageKey, userId, dynamicCallback);
    }

    BaseResponseCallback likeCallback = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse resp) {
            handleLikeResult(resp);
        }

        public void handleLikeResult(BaseResponse resp) {
            if (ResponseChecker.isSuccess(resp)) {
                Logger.logInfo("okHttpUtils", "点赞成功！！！！！！");
            }
        }

        @Override
        public void onError(Call call, Exception e) {

        }
    };

    public TopicFeedCallback dynamicCallback = new TopicFeedCallback<NoteListResponse2>() {
        @Override
        public void onResponse(NoteListResponse2 resp) {

            handleDynamic(resp);
        }

        public void handleDynamic(NoteListResponse2 resp) {
            ResponseChecker.showMessage(activity, resp);
            // This stays false on failure, so a failed reply disables load-more.
            boolean isNotEmpty = false;
            if (ResponseChecker.isSuccess(resp)) {
                setPageKey(resp.pageKey);
                if (ListUtil.isNotEmpty(resp.list)) {
                    setNoDataVisible(false);
                    adapter.updateData(resp.list, isLoadingMore());
                } else if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                    setNoDataVisible(true);
                    adapter.setData(null);
                }
                // The adapter decides from the new page key and items whether more pages can be
                // loaded.
                isNotEmpty = adapter.isValidData(getPageKey(), resp.list);
            }
            finishLoading();
            adapter.setLoadMoreEnabled(isNotEmpty);
        }

        @Override
        public void onError(Call call, Exception e) {
            // On error, load-more is stopped and disabled; the refresh spinner is stopped in
            // onAfter.
            finishLoadMore();
            adapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // This runs after both success and error, so pull-to-refresh always ends.
            setRefreshing(false);
        }
    };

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
