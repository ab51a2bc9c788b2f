/*
 * Lists either followed users or fans, depending on fansType. A header shows a count and an
 * optional entry that opens search, and each row can be followed or unfollowed. Pages come from
 * userListModel.requestFollowList, using null for page one or the stored nextUrl, and arrive in
 * responseCallback. A follow toggle records its row in pendingPosition and sends the request;
 * topicResponseCallback flips that row only on success, and a user who is not logged in gets the
 * login screen instead. showAddTip is read only in createAdapter, so it must be set before the
 * adapter is built.
 */
package com.melleno.android.fragment.mine;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.easydone.swiperefreshendless.HeaderViewRecyclerAdapter;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.ToggleAdapter;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.TypedListResponse;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.listener.ProgressListener;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.MessageCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.IconAddTipView;
import com.melleno.android.view.SwipeRefreshColorLayout;

import okhttp3.Call;

public class UserFansFragment extends BaseListFragment {
    /**
     * Saved in createContentView because createAdapter inflates the header with it, so
     * createContentView must run first.
     */
    private LayoutInflater inflater;
    private TextView countView;
    /**
     * A value of 1 picks the first text in each choice in initViews and updateCountText; any other
     * value picks the second.
     */
    private int fansType;
    private boolean showAddTip;
    private ToggleAdapter adapter;
    private HeaderViewRecyclerAdapter loadMoreAdapter;
    private ApiRequester userListModel;

    // 取消关注/添加关注的位置
    private int pendingPosition;
    private String userId;

    public void setFansType(int fansType) {
        this.fansType = fansType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setShowAddTip(boolean showAddTip) {
        this.showAddTip = showAddTip;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_list_normal, container, false);
    }

    /**
     * Empty; loading goes through loadUsers instead of the base request path.
     */
    @Override public void onRequestResult(boolean cache, String pageKey) {
    }

    @Override public String getRequestTag() {
        return null;
    }

    @Override public String getRequestUrl() {
        return null;
    }

    @Override public void initViews() {
        super.initViews();
        // Created here and flushed in onDestroy; the null check there covers a fragment destroyed
        // before initViews has run.
        userListModel = new ApiRequester(getHttpManager());
        String noDataText = fansType == 1 ? "\u6682\u65e0\u5173\u6ce8\u597d\u53cb" : "\u6682\u65e0\u7c89\u4e1d";
        showNoDataText(noDataText);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (userListModel != null) {
            userListModel.flushPendingUrls();
        }
    }

    //===================================
    // 继承类方法
    //===================================
    @Override protected RecyclerView.Adapter createAdapter() {
        adapter = new ToggleAdapter(activity, itemCallback);
        // The header takes its layout params from rootView but is not attached, because the header
        // wrapper adds it.
        View view = inflater.inflate(R.layout.layout_user_fans_top, (ViewGroup) rootView, false);
        countView = view.findViewById(R.id.fragment_user_fans_tv_count);
        // The count shows 0 until the first page reports a total.
        updateCountText(0);

        final IconAddTipView tipView = view.findViewById(R.id.layout_icon_add_tip_rootView);
        if (showAddTip) {
            // 隐藏"添加用户"入口
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(R.string.add_more_user);
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    ActivityNavigator.openSearchActivityByType(activity, 4);
                }
            });
        }

        // The wrapper, not adapter, is returned to the list, so list positions include the header;
        // bindClicks receives the header count.
        loadMoreAdapter = new HeaderViewRecyclerAdapter(adapter);
        loadMoreAdapter.addHeaderView(view);
        adapter.bindClicks(loadMoreAdapter.getHeadersCount());
        return loadMoreAdapter;
    }

    @Override public void loadData(boolean loadMore) {
        // loadMore is ignored; the page key, set from the last reply's nextUrl, chooses the next
        // page.
        loadUsers(getPageKey());
    }

    @Override public void refreshData() {
        // Refresh goes straight to the network, with no cache step.
        loadUsers(null);
    }

    @Override public void initData() {
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override public void onRefresh() {
                loadUsers(null);
            }
        });
    }

    // update fans/follows count
    private void updateCountText(int count) {
        // Negative totals show as 0. Example: -1 shows 0 and 12 shows 12; the label and the number
        // are separated by two tabs.
        int displayCount = count < 0 ? 0 : count;
        String typeName = fansType == 1 ? "\u5173\u6ce8" : "\u7c89\u4e1d";
        String text = typeName + "\u4eba\u6570\t\t" + displayCount + "\u4eba";
        countView.setText(text);
    }

    private void loadUsers(String pageKey) {
        // refreshData and the swipe refresh pass null; userId and fansType are read at each call.
        userListModel.requestFollowList(pageKey, userId, fansType, responseCallback);
    }

    MessageCallback responseCallback = new MessageCallback() {
        @Override public void onResponse(Object response) {
            TypedListResponse result = (TypedListResponse) response;
            handleResult(result);
        }

        @Override public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }

        @Override public void onError(Call call, Exception e) {
            // On failure, loading ends and load-more is turned off.
            finishLoading();
            adapter.setLoadMoreEnabled(false);
        }

        public void handleResult(TypedListResponse result) {
            // The error is shown before the success check; couldLoadMore stays false on failure.
            ResponseChecker.showError(activity, result);
            boolean couldLoadMore = false;
            boolean success = ResponseChecker.isSuccess(result);
            if (success) {
                setPageKey(result.nextUrl);
                if (!isLoadingMore()) { // 仅首页更新总人数
                    updateCountText(result.total);
                }
                if (ListUtil.isNotEmpty(result.items)) {
                    setNoDataVisible(false);
                    adapter.updateData(result.items, isLoadingMore());
                } else if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                    setNoDataVisible(true);
                    adapter.setData(null);
                }
                // Paging continues only when isValidData accepts the new page key and items.
                couldLoadMore = adapter.isValidData(getPageKey(), result.items);
            }
            finishLoading();
            adapter.setLoadMoreEnabled(couldLoadMore);
        }
    };

    ProgressListener itemCallback = new ProgressListener() {
        @Override public void onUserToggled(String userId, int position, boolean followed) {
            if (!ToastUtils.needLogin(activity)) {
                // The position is stored before the request so that the reply knows which row to
                // flip; a second toggle before the first reply replaces it.
                pendingPosition = position;
                userListModel.followOrUnfollow(followed, userId, topicResponseCallback);
            } else {
                ActivityNavigator.openLoginForResult(activity, 25);
            }
        }
    };

    BaseResponseCallback topicResponseCallback = new BaseResponseCallback() {
        @Override public void onResponse(Object response) {
            BaseResponse result = (BaseResponse) response;
            handleResult(result);
        }

        // Errors are ignored, and the row keeps its current state.
        @Override public void onError(Call call, Exception e) {
        }

        public void handleResult(BaseResponse result) {
            ResponseChecker.showError(activity, result);
            if (ResponseChecker.isSuccess(result)) {
                // The row flips only after the server confirms, so a failed request leaves it
                // unchanged.
                adapter.toggleItem(pendingPosition);
            }
        }
    };
}
