/*
 * Shows a group's verification notices as a paged list and sends the member's accept or reject
 * decision for each one. getRequestTag builds the first-page address from groupMessageListUrl, the
 * group id and typeParams(41), and that single string serves as both URL and tag. listCallback
 * stores each response's nextUrl as the page key, appends or replaces rows, and turns load-more on
 * or off. A tap in the adapter copies its details into four fields, and sendApplyDecision posts
 * them; on success applyCallback marks the row at the saved position. setGroupId must be called
 * before the first load, since the group id is concatenated into the list address.
 */
package com.melleno.android.fragment.schedule;

import android.support.v7.widget.RecyclerView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.GroupApplyAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.Notice;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.NoticeListCallback;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import okhttp3.Call;

// 小组验证邀请
public class GroupApplyListFragment extends BaseListFragment {

    private GroupApplyAdapter adapter;
    private String groupId;

    @Override
    public String getRequestTag() {
        // The built URL doubles as the request tag; the first page and refresh both use it.
        return buildUrl(ApiUrls.groupMessageListUrl + groupId, getApiService().typeParams(41));
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String requestTag) {
        // The tag is passed as both URL and tag, with no extra parameters, so the first page and
        // later pages go through the same path.
        request(3, cache, requestTag, requestTag, null, listCallback);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void initViews() {
        setTitle("验证通知", true);
        super.initViews();
    }

    @Override
    public void initData() {
        // Loads the first page without cache.
        onRequestResult(false, getRequestTag());
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new GroupApplyAdapter(activity);
        adapter.setOnApplyActionListener(new GroupApplyAdapter.OnApplyActionListener() {
            @Override
            public void onApplyAction(int position, boolean isAgreee, String type, String applyId) {
                // The pending decision is kept in fields so applyCallback knows which row to
                // update; a second tap before the first reply overwrites them, and the reply then
                // updates the row of the latest tap.
                GroupApplyListFragment.this.position = position;
                checked = isAgreee;
                keyword = type;
                sortOrder = applyId;
                sendApplyDecision();
            }
        });
        return adapter;
    }

    @Override
    public void refreshData() {
        onRequestResult(false, getRequestTag());
    }

    @Override
    public void loadData(boolean loadMore) {
        // Later pages use the page key saved from the previous response's nextUrl, whatever
        // loadMore says.
        onRequestResult(false, getPageKey());
    }

    NoticeListCallback listCallback = new NoticeListCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((ListResponse<Notice>) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            // On a failed page the load-more footer is closed and disabled, so rows already loaded
            // stay and no further page is requested.
            finishLoadMore();
            adapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }

        public void handleResponse(ListResponse<Notice> response) {
            boolean isValid = false;
            ResponseChecker.check(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                // Saves nextUrl as the next page key even when it is null.
                setPageKey(response.nextUrl);
                if (ListUtil.isNotEmpty(response.items)) {
                    setNoDataVisible(false);
                    adapter.updateData(response.items, isLoadingMore());
                } else if (!isLoadingMore() || adapter.getItemCount() == 0) {
                    setNoDataVisible(true);
                    adapter.setData(null);
                }
                // The adapter judges from nextUrl and the items whether another page can be
                // requested.
                isValid = adapter.isValidData(response.nextUrl, response.items);
            }
            // isValid stays false for a failed response, which switches load-more off.
            adapter.setLoadMoreEnabled(isValid);
            finishLoading();
        }
    };

    private String keyword;
    private String sortOrder;
    private boolean checked;
    private int position;

    // 邀请验证结果
    BaseResponseCallback applyCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            // On a network failure only a toast is shown; the row keeps its status and the
            // decision can be sent again.
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }

        public void handleResponse(BaseResponse response) {
            ResponseChecker.check(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                // Only the saved position is updated, with the saved accept or reject flag.
                adapter.updateApplyStatus(position, checked);
            }
        }
    };

    private void sendApplyDecision() {
        String url = ApiUrls.groupUsersApplyUrl;
        // Sends the type, accept flag and apply id saved by the last tap to groupUsersApplyUrl;
        // the URL is also the request tag.
        request(6, false, url, url, getApiService().accountStatusParams(keyword, checked, sortOrder), applyCallback);
    }
}
