/*
 * Lists pending group invitations in a paged, pull-to-refresh list and lets the user accept one.
 * Refresh and refreshData load the first page with a null key; loadData passes the page key stored
 * by the last response. Tapping join records the group id and row position, then sends the status
 * request. On success the row is marked joined and the user's groups are reloaded. If that reload
 * returns items, the group detail is saved to preferences and two schedule refresh broadcasts are
 * sent.
 */
package com.melleno.android.fragment.schedule;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.common.util.ListUtil;
import com.melleno.android.adapter.InviteJoinGroupAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.NoteDetailResponse;
import com.melleno.android.bean.NoteListResponse;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.UserRequests;
import com.melleno.android.net.callback.GroupInviteListCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.GroupCallback;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.SwipeRefreshColorLayout;

import okhttp3.Call;
import okhttp3.Request;

public class InviteJoinGroupNewFragment extends BaseListFragment {
    private UserRequests inviteManager;
    private InviteJoinGroupAdapter groupAdapter;

    private String selectedGroupId;
    private int selectedPosition;
    /**
     * Starts true and is set to true again before every join request. No line in this class sets
     * it to false.
     */
    private boolean firstPage = true;

    @Override
    public String getRequestTag() {
        return ApiUrls.groupUsersInvitorUrl;
    }

    @Override
    public String getRequestUrl() {
        if (firstPage) {
            return getApiService().statusParams(selectedGroupId, true);
        } else {
            return getApiService().statusParams(selectedGroupId, false);
        }
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
        // The tag is used for both tag arguments, and the URL is built from the current
        // selectedGroupId.
        request(6, cache, tag, tag, getRequestUrl(), inviteCallback);
    }

    @Override
    public void initViews() {
        // inviteManager is created before the base class sets up its views.
        inviteManager = new UserRequests(getHttpManager());

        super.initViews();
        showNoDataText("暂无邀请数据");
    }

    @Override
    public void initData() {
        setTitle("邀请加入小组", true);

        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // A null page key asks for the first page of invitations.
                inviteManager.loadGroupMessages(null, listCallback);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // inviteManager is created in initViews, so it is null if the fragment is destroyed before
        // then.
        if (inviteManager != null) {
            inviteManager.flushPendingUrls();
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        groupAdapter = new InviteJoinGroupAdapter(activity);
        groupAdapter.setOnItemClickListener(new InviteJoinGroupAdapter.OnJoinClickListener() {
            @Override
            public void onJoinClick(String groupId, int position) {
                // The group id and position are kept in fields because inviteCallback and
                // joinGroupCallback read them after the request returns.
                selectedGroupId = groupId;
                selectedPosition = position;
                firstPage = true;
                onRequestResult(false, getRequestTag());
            }
        });
        return groupAdapter;
    }

    @Override
    public void refreshData() {
        inviteManager.loadGroupMessages(null, listCallback);
    }

    @Override
    public void loadData(boolean loadMore) {
        inviteManager.loadGroupMessages(getPageKey(), listCallback);
    }

    BaseResponseCallback inviteCallback = new BaseResponseCallback<BaseResponse>() {

        @Override
        public void onResponse(BaseResponse o) {
            handleResult(o);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        private void handleResult(BaseResponse response) {
            ResponseChecker.handle(activity, response);
            if (!ResponseChecker.isSuccess(response)) {
                return;
            }

            // The row is marked by the position saved at tap time.
            groupAdapter.markJoined(selectedPosition);

            // The user's groups are reloaded from the first page so that a successful join can
            // update the stored group info.
            inviteManager.loadMyGroups(null, joinGroupCallback);
        }
    };

    GroupCallback joinGroupCallback = new GroupCallback<NoteDetailResponse>(){
        @Override
        public void onResponse(NoteDetailResponse o) {
            handleResult(o);
        }

        @Override
        public String getCacheKey() {
            // This callback's cache key is the id of the group that was just joined.
            return selectedGroupId;
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // Loading is shown when the request starts and hidden in onAfter, so it covers both
            // success and failure.
            getLoadingHelper().show();
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onAfter() {
            super.onAfter();
            getLoadingHelper().hide();
        }


        private void handleResult(NoteDetailResponse response) {
            // Nothing is saved or broadcast unless the response succeeds and has at least one
            // item.
            if (!ResponseChecker.isSuccess(response) || !ListUtil.isNotEmpty(response.items)) {
                return;
            }

            AppPreferences.saveGroupInfo(activity, response.detail);

            // Two separate broadcasts go out, one for the schedule management screen and one for
            // the week and month views.
            LocalBroadcastHelper.sendBroadcast(activity, new Intent("com.melleno.android.schedule_manage_refresh"));

            LocalBroadcastHelper.sendBroadcast(activity, new Intent("com.melleno.android.schedule_week_and_month_refresh"));
        }
    };

    GroupInviteListCallback listCallback = new GroupInviteListCallback() {
        @Override
        public void onResponse(NoteListResponse o) {
            handleResult(o);
        }

        @Override
        public void onError(Call call, Exception e) {
            // After a network error, load-more is turned off and the pending load-more state is
            // ended.
            groupAdapter.setLoadMoreEnabled(false);
            finishLoadMore();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // The refresh spinner stops after any load, whether it succeeded or failed.
            setRefreshing(false);
        }

        public void handleResult(NoteListResponse response) {
            ResponseChecker.handle(activity, response);
            boolean loadMore = false;
            if (ResponseChecker.isSuccess(response)) {
                // The page key is stored before isValidData reads it back through getPageKey.
                setPageKey(response.pageKey);
                if (ListUtil.isNotEmpty(response.notes)) {
                    setNoDataVisible(false);
                    groupAdapter.updateData(response.notes, isLoadingMore());
                } else {
                    // An empty result shows the no-data text and clears the list when the list is
                    // already empty or this is not a load-more. An empty later page keeps the rows
                    // already shown.
                    if (groupAdapter.getItemCount() == 0 || !isLoadingMore()) {
                        setNoDataVisible(true);
                        groupAdapter.setData(null);
                    }
                }
                // loadMore stays false for a failed response, so load-more is disabled.
                loadMore = groupAdapter.isValidData(getPageKey(), response.notes);
            }

            groupAdapter.setLoadMoreEnabled(loadMore);
            finishLoading();
        }
    };
}
