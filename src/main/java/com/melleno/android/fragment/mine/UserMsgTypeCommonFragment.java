/*
 * Loads one message category page by page. initData and refreshData start from the first page, and
 * loadData continues from the stored page key. loadMessages picks the user notice request or the
 * group request by whether groupId is set. listCallback merges each page into the subclass's
 * adapter and toggles the empty text and load-more, and openDetail sends the read mark through the
 * same choice.
 */
package com.melleno.android.fragment.mine;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.Notice;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.NoticeListCallback;
import com.melleno.android.utils.ResponseChecker;

import okhttp3.Call;

/**
 * 一个消息分类（cateId）中的消息列表；有 groupId 时是该群组的消息。子类给出列表的 adapter，
 * 点击后用 openDetail 把消息标为已读
 */
public abstract class UserMsgTypeCommonFragment extends BaseListFragment {
    /**
     * Set through the setters before initViews and initData read them; an empty groupId selects
     * the user's own messages.
     */
    protected String cateId, cateTitle, groupId;
    /**
     * 最近一次点击的位置
     */
    protected int position;
    /**
     * Created in initViews; loadMessages and openDetail call it unchecked, so neither may run
     * earlier.
     */
    private ApiRequester msgLoader;
    private BaseRecyclerAdapter adapter;

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setCateTitle(String cateTitle) {
        this.cateTitle = cateTitle;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public abstract BaseRecyclerAdapter getListAdapter();

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = getListAdapter();
        return adapter;
    }

    @Override
    public void initViews() {
        super.initViews();
        msgLoader = new ApiRequester(getHttpManager());
        setTitle(cateTitle, true);
        toolbarLayout.resetBackground();
        showNoDataText("暂时没有消息");
    }

    @Override
    public void initData() {
        loadExtra();
        loadMessages(null);
    }

    /**
     * 列表加载之前的准备，子类可以扩展
     */
    public void loadExtra() {
        setPageKey(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (msgLoader != null) {
            msgLoader.flushPendingUrls();
        }
    }

    /**
     * The base class's own request path is not used: tag and URL are null and the result hook is
     * empty, because loading goes through msgLoader.
     */
    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
    }

    @Override
    public void loadData(boolean loadMore) {
        // A load-more continues from the page key saved by the last response; any other load
        // starts over with null.
        loadMessages(loadMore ? getPageKey() : null);
    }

    @Override
    public void refreshData() {
        loadMessages(null);
    }

    private void loadMessages(String nextUrl) {
        if (TextUtils.isEmpty(groupId)) {
            msgLoader.requestNoticeList(false, nextUrl, cateId, listCallback);
        } else {
            msgLoader.requestGroupMessageList(false, cateId, nextUrl, groupId, listCallback);
        }
    }

    /**
     * 把一条消息标为已读
     */
    public void openDetail(String id) {
        if (TextUtils.isEmpty(groupId)) {
            msgLoader.markNoticesRead(id, readCallback);
        } else {
            msgLoader.markGroupMessagesRead(id, cateId, readCallback);
        }
    }

    NoticeListCallback listCallback = new NoticeListCallback<ListResponse<Notice>>() {
        @Override
        public void onResponse(ListResponse<Notice> response) {
            ResponseChecker.showErrorIfNeeded(activity, response);
            boolean canLoadMore = false;
            if (ResponseChecker.isSuccess(response)) {
                // A response that arrives while not loading more is a first page, so it replaces
                // the list instead of appending.
                boolean firstPage = !isLoadingMore();
                setPageKey(response.nextUrl);
                // Whether more pages exist is judged from the new page key and items, and it is
                // applied only after finishLoading.
                canLoadMore = adapter.isValidData(getPageKey(), response.items);
                if (ListUtil.isNotEmpty(response.items)) {
                    setNoDataVisible(false);
                    adapter.updateData(response.items, !firstPage);
                } else if (firstPage || adapter.getItemCount() == 0) {
                    setNoDataVisible(true);
                    adapter.setData(null);
                }
            }
            finishLoading();
            adapter.setLoadMoreEnabled(canLoadMore);
        }

        @Override
        public void onError(Call call, Exception e) {
            finishLoading();
            // A failed request turns paging off until a later successful response sets it again.
            adapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }
    };

    /**
     * Read marks are sent without acting on the answer or on errors.
     */
    BaseResponseCallback readCallback = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse response) {
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };
}
