/*
 * Searches users to invite into the group whose id is stored in preferences. Before the first
 * search it loads that group's members, first from cache and then from the network, and hands them
 * to the adapter as its invited map. The shared fromCache flag tells cacheCallback.onAfter which
 * of those steps just finished. Search results come back through searchCallback and fill the
 * adapter page by page. The adapter's invite listener sends invites, and a successful invite
 * clears the adapter's pending invite.
 */
package com.melleno.android.fragment.schedule;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.InviteAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.CalendarDataResponse;
import com.melleno.android.bean.CommentListResponse;
import com.melleno.android.bean.GroupUser;
import com.melleno.android.data.UserRequests;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.CommentListCallback;
import com.melleno.android.net.callback.GroupUsersCallback;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;

import java.util.Map;

import okhttp3.Call;

public class SearchGroupMemberFragment extends BaseListFragment {
    private InviteAdapter adapter;
    private String searchKey;
    private UserRequests loader;

    private String storedGroupId;
    /**
     * Null until a member response succeeds; while it is null, each reloadForKey starts again with
     * the member load.
     */
    private Map<String, GroupUser> memberMap;

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public String getRequestTag() {
        return buildUrl(ApiUrls.usersSearchUrl, getApiService().queryTypeMap(searchKey, "group"));
    }

    @Override
    public void initData() {
    }

    @Override
    public void loadData(boolean showLoading) {
        // Load more requests the page key saved from the last search response as its URL.
        onRequestResult(false, getPageKey());
    }

    @Override
    public void initViews() {
        super.initViews();
        // The loader is created here, so reloadForKey and invites depend on initViews having run
        // first.
        loader = new UserRequests(getHttpManager());
        showNoDataText(getResources().getString(R.string.search_no_data));
        NoDataViewUtils.showSearchEmpty(activity, getNoDataView());
        toolbarLayout.removeToolbar();
        setRefreshEnabled(false);
        // storedGroupId keys the member cache path.
        storedGroupId = AppPreferences.getGroupId(activity);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            loader.flushPendingUrls();
        }
    }

    GroupUsersCallback cacheCallback = new GroupUsersCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((CalendarDataResponse) response);
        }

        @Override
        public void writeToCache(String json) {
            // Member responses are cached under a path derived from storedGroupId, so the cache is
            // per stored group id.
            getHttpManager().saveCache(UserRequests.getGroupMembersPath(storedGroupId), json);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Chains the steps: the cached member load, then the network member load, then the
            // search request for the current key.
            if (fromCache) {
                fetchMembers(false);
            } else {
                onRequestResult(false, getRequestTag());
            }
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResponse(CalendarDataResponse response) {
            if (ResponseChecker.isSuccess(response)) {
                // On a failed member response, memberMap stays null and the adapter's invited map
                // is unchanged.
                memberMap = response.usersById;
                adapter.setInvitedMap(response.usersById);
            }
        }
    };

    @Override
    public void onRequestResult(boolean cache, String url) {
        request(3, cache, url, url, null, searchCallback);
    }

    CommentListCallback searchCallback = new CommentListCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((CommentListResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            finishLoadMore();
        }

        public void handleResponse(CommentListResponse response) {
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                setPageKey(response.pageKey);
                if (ListUtil.isNotEmpty(response.comments)) {
                    setNoDataVisible(false);
                    adapter.updateData(response.comments,isLoadingMore());
                } else {
                    // An empty page clears the list and shows the no-data view, unless a load-more
                    // is adding to rows already shown.
                    if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                        setNoDataVisible(true);
                        adapter.setData(null);
                    }
                }
            }
            // finishLoading runs for failed responses too, so the loading state ends once any
            // response is handled.
            finishLoading();
        }
    };

    BaseResponseCallback updateCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }


        public void handleResponse(BaseResponse response) {
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                // On success the adapter's pending invite is cleared; on failure only the server
                // message is shown.
                adapter.clearPendingInvite();
            }
        }
    };

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new InviteAdapter(activity);
        adapter.setInviteListener(new InviteAdapter.OnInviteListener() {
            @Override
            public void onInvite(String id) {
                // Invites go to the group id currently stored in preferences, not the searchKey
                // field used for the search.
                String groupId = AppPreferences.getGroupId(activity);
                loader.inviteToGroup(groupId, id, updateCallback);
            }
        });
        return adapter;
    }


    @Override
    public void refreshData() {

    }

    /**
     * Set by fetchMembers and read in cacheCallback.onAfter to tell the cache step from the
     * network step.
     */
    private boolean fromCache;

    public void reloadForKey(String key) {
        this.searchKey = key;
        // Any load-more state is ended before the new first page is requested.
        finishLoadMore();
        loadInitial(key);
    }

    /**
     * Loads members first (cache, then network) only once, and only when a group id is stored;
     * otherwise it searches directly.
     */
    private void loadInitial(String key) {
        // For example, a first reloadForKey("ann") with a group id stored reads members from
        // cache, then from the network, then searches "ann". Once a member response succeeds,
        // later keys search at once.
        if (memberMap == null && !TextUtils.isEmpty(storedGroupId)) {
            fetchMembers(true);
        } else {
            onRequestResult(false, getRequestTag());
        }
    }

    private void fetchMembers(boolean fromCache) {
        this.fromCache = fromCache;
        // Both steps report to the same cacheCallback.
        loader.loadGroupMembers(fromCache, storedGroupId, cacheCallback);
    }

    @Override
    protected boolean hasDivider() {
        return true;
    }
}
