/*
 * Lists group invitations in a RecyclerView and accepts one when its row is tapped. startLoad asks
 * dataLoader for the first page. Pull-to-refresh reloads it, and scrolling to the last row
 * requests the next page. Both refreshCallback and listCallback pass results to showInvites. The
 * isLoadingMore flag decides whether a result is appended or replaces the list, and updateList
 * clears it once a result arrives. A successful accept shows a toast with groupName and closes the
 * activity.
 */
package com.melleno.android.fragment.schedule;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.adapter.BaseScrollAdapter;
import com.melleno.android.adapter.InviteListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.InviteBean;
import com.melleno.android.controller.AdTracker;
import com.melleno.android.listener.callback.AdLoadListener;
import com.melleno.android.listener.callback.InviteListCallback;
import com.melleno.android.listener.callback.InviteRefreshCallback;
import com.melleno.android.util.ViewHelper;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.util.List;

public class InviteJoinGroupFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshColorLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    TextView emptyView;
    InviteListAdapter adapter;

    AdTracker dataLoader;

    String groupId;
    String groupName;
    /**
     * Last page number asked for by scrolling. onRefresh resets it to 0 and each load-more
     * increments it before sending, so the first load-more after a refresh asks for page "1".
     */
    int page;
    /**
     * Set by the scroll trigger and cleared in updateList. While it is set, results are appended,
     * and further scroll triggers and pulls to refresh do nothing.
     */
    boolean isLoadingMore = false; //是否正在加载更多
    /**
     * Read by buildParams. The first load-more sets it to false, and nothing in this class sets it
     * back.
     */
    boolean showLoading = true;

    InviteListCallback listCallback = new InviteListCallback() {
        @Override
        protected InviteJoinGroupFragment getThis() {
            return InviteJoinGroupFragment.this;
        }

        @Override
        protected void refreshUI(List<InviteBean> items) {
            showInvites(items);
        }
    };

    /**
     * Result of accepting an invite. Success toasts the accept text followed by the quoted group
     * name and finishes the activity; failure formats the error text with groupName.
     */
    AdLoadListener itemCallback = new AdLoadListener<InviteBean>() {
        @Override
        public void loadFinish(InviteBean object) {
            String content = getString(R.string.schedule_invite_accept_toast);
            showToast(content + "\"" + groupName + "\"");
            getActivity().finish();
        }

        @Override
        public void loadError(int type, String msg) {
            showToast(String.format(getString(R.string.schedule_xiaozu_invite_error_toast), groupName));
        }
    };

    InviteRefreshCallback refreshCallback = new InviteRefreshCallback() {
        @Override
        protected void refreshUI(List<InviteBean> results) {
            showInvites(results);
        }

        @Override
        protected InviteJoinGroupFragment getThis() {
            return InviteJoinGroupFragment.this;
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.schedule_fragment_invite_list, container, false);
    }

    /**
     * Appends for a load-more result and otherwise replaces the whole list. The flag is cleared
     * either way, so the next result replaces the list unless another scroll trigger sets it
     * again.
     */
    private void updateList(List<InviteBean> data) {
        if (isLoadingMore) {
            adapter.addData(data);
        } else {
            adapter.setData(data);
        }
        isLoadingMore = false;
    }

    private void showInvites(List<InviteBean> items) {
        // Only a full reload stops the spinner here, because the scroll trigger already stopped it
        // before requesting the page.
        if (!isLoadingMore) {
            swipeRefreshLayout.stopRefreshing();
        }
        updateList(items);
        if (null != emptyView) {
            // Reads the adapter after updateList runs, so visibility reflects the items just received.
            emptyView.setVisibility(null == adapter.getData() || adapter.getData().isEmpty()
                    ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sends the list request through the base class with listCallback; these params carry no page
     * number.
     */
    public void loadData(boolean isRefresh, String tag) {
        sendRequest(6, isRefresh, tag, tag, buildParams(), listCallback);
    }

    public String getUrl() {
        return ApiUrls.INVITE_JOIN_GROUP;
    }

    public String buildParams() {
        return getParamsBuilder().inviteListParams(groupId, showLoading);
    }

    @Override
    public void initView() {
        // The scroll listener and item click below both use dataLoader, and onDestroy releases it.
        dataLoader = new AdTracker(netHelper);
        emptyView = findView(R.id.empty_view);
        ViewHelper.initEmptyView(context, emptyView);
        emptyView.setText("暂无邀请数据");

        swipeRefreshLayout = findView(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = findView(R.id.list_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new InviteListAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseScrollAdapter.AdListAdapterListener<InviteBean>() {
            @Override
            public void itemClick(InviteBean item, int position) {
                // The outcome comes back through itemCallback.
                dataLoader.acceptInvite(item.getId(), itemCallback);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition returns -1 when nothing is laid out; the lastPos > 0
                // check excludes that case.
                int lastPos = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // Fires while the last row is visible and no load-more is running; the lastPos > 0
                // check stops it firing for a one-row or empty list.
                if (!isLoadingMore && lastPos > 0 && lastPos >= itemCount - 1) {
                    page++;
                    isLoadingMore = true;
                    // The flag is set before the request is sent, so later scroll events cannot
                    // fire a second request until updateList clears it.
                    swipeRefreshLayout.stopRefreshing();
                    showLoading = false;
                    dataLoader.loadInviteList(String.valueOf(page), refreshCallback);
                }
            }
        });
    }

    @Override
    public void startLoad() {
        setTitle("邀请加入小组", true);
        swipeRefreshLayout.startRefreshing();
        // A null page asks for the first page. The spinner started here is stopped in showInvites.
        dataLoader.loadInviteList(null, refreshCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != dataLoader) {
            dataLoader.release();
        }
    }

    /**********************************************
     * SwipeRefreshLayout.OnRefreshListener
     **********************************************/
    @Override
    public void onRefresh() {
        // A pull while a load-more is pending does nothing, which keeps an appended page from
        // being mixed with a fresh first page.
        if (!isLoadingMore) {
            isLoadingMore = false;
            // The refresh loads the first page again, so the next load-more asks for the second.
            page = 0;
            dataLoader.loadInviteList(null, refreshCallback);
        }
    }
}
