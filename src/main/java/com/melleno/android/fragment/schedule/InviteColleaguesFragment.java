/*
 * Shows a paged list of recommended users who can be invited to a group, with existing members
 * marked. initData fills a missing groupId from preferences, then loads group members from cache
 * and then from the network. After both member loads, onAfter requests the first recommendation
 * page. Scrolling to the end requests the next page, using nextCursor as the tag, while
 * isLoadingMore blocks overlapping requests. An invite calls inviteToGroup and clears the
 * adapter's pending invite on success. Tapping the empty layout opens a search screen.
 */
package com.melleno.android.fragment.schedule;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.easydone.swiperefreshendless.EndlessScrollListener;

import com.common.util.ListUtil;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.adapter.InviteAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.CalendarDataResponse;
import com.melleno.android.bean.CommentListResponse;
import com.melleno.android.data.UserRequests;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.CommentListCallback;
import com.melleno.android.net.callback.GroupUsersCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.RecyclerViewUtil;
import com.melleno.android.utils.ResponseChecker;

import okhttp3.Call;

public class InviteColleaguesFragment extends BaseNetFragment {
    private TextView emptyTipView;
    private RecyclerView recyclerView;
    private InviteAdapter adapter;
    private LinearLayout emptyLayout;

    private UserRequests inviteManager;
    /**
     * Set when a next-page request starts and cleared by the list callback's response or error.
     * While it is set, further scroll-triggered loads are ignored.
     */
    private boolean isLoadingMore;
    /**
     * The cursor from the last successful list response. When it is null or empty, scrolling
     * requests no more pages.
     */
    private String nextCursor;

    private String groupId;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_invite_colleagues, container, false);
    }

    public void setGroupId(String extra) {
        groupId = extra;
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
    public void initViews() {
        setTitle("邀请同事", true);

        inviteManager = new UserRequests(getHttpManager());
        emptyLayout = findView(R.id.layout_search_none_ll);
        emptyLayout.setOnClickListener(emptyClickListener);
        emptyTipView = findView(R.id.layout_search_none_tip);
        emptyTipView.setText(getResources().getString(R.string.invite_colleagues_search_tip));

        recyclerView = findView(R.id.fragment_invite_colleagues_recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerViewUtil.disableChangeAnimations(recyclerView);
        ImageLoader.attachScrollListener(recyclerView);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Skips the load when there is no further page or a page request is already
                // running.
                if(TextUtils.isEmpty(nextCursor) || isLoadingMore){
                    return;
                }

                isLoadingMore = true;
                // nextCursor goes in the tag position, and onRequestResult hands the tag on as the
                // request's identity with a null URL.
                onRequestResult(false, nextCursor);
            }
        });

        adapter = new InviteAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setInviteListener(new InviteAdapter.OnInviteListener() {
            @Override
            public void onInvite(String email) {
                // Invite results go to searchCallback, which only clears the pending invite on
                // success.
                inviteManager.inviteToGroup(groupId, email, searchCallback);
            }
        });
    }

    @Override
    public void initData() {
        if (TextUtils.isEmpty(groupId)) {
            // Falls back to the stored group id when none was given through setGroupId.
            groupId = AppPreferences.getGroupId(activity);
        }

        // Starts the load chain from the cache; listCallback.onAfter continues it.
        fetchColleagues(true);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public String getRequestTag() {
        // The tag is the full recommendations URL with signed common parameters, which is why
        // getRequestUrl can return null.
        return buildUrl(ApiUrls.usersRecommendUrl, getApiService().signedCommonParams());
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
        // The tag is passed twice and the URL is null, so the request is identified only by the
        // tag: the first-page URL or a next-page cursor.
        request(3, cache, tag, tag, null, colleagueCallback);
    }

    View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_search_none_ll) {
                ActivityNavigator.openSearchActivityByType(activity, 3);
            }
        }
    };


    BaseResponseCallback searchCallback = new BaseResponseCallback<BaseResponse>(){
        @Override
        public void onResponse(BaseResponse o) {
            handleResult(o);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        private void handleResult(BaseResponse response) {
            ResponseChecker.handle(activity, response);

            if(ResponseChecker.isSuccess(response)) {
                adapter.clearPendingInvite();
            }
        }
    };

    CommentListCallback colleagueCallback = new CommentListCallback<CommentListResponse>() {
        @Override
        public void onResponse(CommentListResponse response) {
            handleResult(response);
        }

        @Override
        public void onError(Call call, Exception e) {
            isLoadingMore = false;
        }

        private void handleResult(CommentListResponse response) {
            ResponseChecker.handle(activity, response);
            if (!ResponseChecker.isSuccess(response)) {
                return;
            }

            // The cursor is replaced before the rows are applied, so an empty or missing cursor
            // from this response ends paging.
            nextCursor = response.nextCursor;
            if (ListUtil.isNotEmpty(response.comments)) {
                // isLoadingMore is still set here, so it tells the adapter whether this response
                // answers a next-page request.
                adapter.updateData(response.comments, isLoadingMore);
            } else {
                // An empty result clears the list when it is already empty or this was a
                // first-page load. An empty later page keeps the rows already shown.
                if (adapter.getItemCount() == 0 || !isLoadingMore) {
                    adapter.setData(null);
                }
            }
            // The flag is cleared on a successful response, and onError clears it after a network
            // failure.
            isLoadingMore = false;
        }
    };

    GroupUsersCallback listCallback = new GroupUsersCallback<CalendarDataResponse>() {
        @Override
        public void onResponse(CalendarDataResponse response) {
            handleResult(response);
        }

        @Override
        public void writeToCache(String response) {
            // The raw member-list response is cached under the group-members path for this
            // groupId, which the cache-first load can read next time.
            getHttpManager().putCache(UserRequests.getGroupMembersPath(groupId), response);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // The first pass (from cache) triggers a network reload of members; the second pass
            // (from network) requests the first recommendation page. Each step runs whether the
            // previous load succeeded or not.
            if (requestLocalCache) {
                fetchColleagues(false);
            } else {
                onRequestResult(false, getRequestTag());
            }
        }

        private void handleResult(CalendarDataResponse response) {
            if (ResponseChecker.isSuccess(response)) {
                // The member map is given to the adapter only when the response succeeds.
                adapter.setInvitedMap(response.usersById);
            }
        }
    };

    /**
     * requestLocalCache is set before the call, because onAfter reads it to choose the next step.
     */
    private void fetchColleagues(boolean fromCache) {
        requestLocalCache = fromCache;
        inviteManager.loadGroupMembers(fromCache, groupId, listCallback);
    }
}
