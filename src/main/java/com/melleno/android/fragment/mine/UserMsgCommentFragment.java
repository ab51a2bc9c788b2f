package com.melleno.android.fragment.mine;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.CommentSwipeAdapter;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.CheckResult;
import com.melleno.android.bean.CommentItem;
import com.melleno.android.bean.ExamQuestionListResponse;
import com.melleno.android.listener.BookListener;
import com.melleno.android.listener.FlagListener;
import com.melleno.android.log.Logger;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.net.callback.ExamQuestionListCallback;
import com.melleno.android.net.callback.NoticeCountCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ScheduleItemUtils;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 我的消息
 */
public class UserMsgCommentFragment extends BaseListFragment {
    private CommentSwipeAdapter adapter;
    private ApiRequester commentLoader;
    private int replyPosition;
    private CommentItem currentReply;
    private int noticeCount;
    private boolean firstResumeDone = false;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_msg_comment, container, false);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new CommentSwipeAdapter(activity, itemListener);
        return adapter;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.fragment_user_msg_recyclerView;
    }

    @Override
    protected int getSwipeLayoutId() {
        return R.id.fragment_user_msg_swipe_layout;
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
    public void onRequestResult(boolean cache, String tag) {
    }

    @Override
    public void initViews() {
        super.initViews();
        commentLoader = new ApiRequester(getHttpManager());
        showNoDataText("您还没有收到任何消息");
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initData() {

        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                loadNoticeCount();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo("info", "UserMsgCommentFragment.........onResume");
        if (!firstResumeDone) {
            firstResumeDone = true;
        } else {
            loadNoticeCount();
            Logger.logInfo("info", "UserMsgCommentFragment....loadNoticesCount.....onResume");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (commentLoader != null) {
            commentLoader.flushPendingUrls();
        }
    }

    @Override
    public void loadData(boolean loadMore) {
        loadNoticeCount();
    }

    @Override
    public void refreshData() {
        loadNoticeCount();
    }

    private void loadComments(boolean fromCache, String orderInfo) {
        requestLocalCache = fromCache;
        commentLoader.requestNoticesV2(fromCache, orderInfo, getNoticeTypes(), commentListCallback);
    }

    /**
     * 本页列出的消息类型：评论和回复
     */
    protected String getNoticeTypes() {
        return "20,21";
    }

    ExamQuestionListCallback commentListCallback = new ExamQuestionListCallback() {

        @Override
        public void onResponse(Object o) {
            ExamQuestionListResponse response = (ExamQuestionListResponse) o;
            ResponseChecker.showResponseMessage(activity, response);
            boolean canLoadMore = false;
            if (ResponseChecker.isSuccess(response)) {
                scrollToPosition(response.position);
                if (ListUtil.isNotEmpty(response.items)) {
                    setNoDataVisible(false);
                    adapter.updateData(response.items, isLoadingMore());
                    if (!TextUtils.isEmpty(response.unreadIds)) {
                        commentLoader.markNoticesRead(response.unreadIds, replyCallback);
                    }
                } else if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                    setNoDataVisible(true);
                    adapter.setData((List<CommentItem>) null);
                }
                canLoadMore = adapter.isValidData(getPageKey(), response.items);
            }
            finishLoading();
            adapter.setLoadMoreEnabled(canLoadMore);
            if (requestLocalCache) {
                loadComments(false, null);
            }
        }

        @Override
        public void writeToCache(String cache) {
            String path = ApiUrls.noticesUrl + File.separator + getNoticeTypes();
            getHttpManager().putCachedValue(path, cache);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }

        @Override
        public void onError(Call call, Exception e) {
            finishLoadMore();
            adapter.setLoadMoreEnabled(false);
        }
    };

    BaseResponseCallback replyCallback = new BaseResponseCallback<BaseResponse>() {

        @Override
        public void onResponse(BaseResponse response) {
            ResponseChecker.isSuccess(response);

        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    BookListener itemListener = new BookListener() {

        @Override
        public void onDeleteClick(int pos, CommentItem item) {
            currentReply = item;
            replyPosition = pos;
            commentLoader.deleteNotices(item.id, listCallback);


        }

        @Override
        public void onItemClick(int pos, CommentItem item) {

            ScheduleItemUtils.openItemByType(activity, item);
            if (item.type == 1) {
                if (ScheduleItemUtils.isUnread(item.readStatus)) {
                    commentLoader.markNoticesRead(item.id, deleteCallback);
                }
                noticeCount = decrementCount(noticeCount);
                updateNoticeBadge(noticeCount);
            }
        }
    };

    BaseResponseCallback deleteCallback = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse response) {
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    BaseResponseCallback listCallback = new BaseResponseCallback<BaseResponse>() {

        @Override
        public void onResponse(BaseResponse response) {
            ResponseChecker.showResponseMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                adapter.removeItem(replyPosition);
                boolean comment = currentReply.type == 1;
                if (comment) {
                    noticeCount = decrementCount(noticeCount);
                    updateNoticeBadge(noticeCount);
                }
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onAfter() {
            if (adapter.getItemCount() == 0) {
                setNoDataVisible(true);
            }
        }
    };

    private void loadNoticeCount() {
        commentLoader.requestNoticeCount(noticeCountCallback);
    }

    NoticeCountCallback noticeCountCallback = new NoticeCountCallback() {

        @Override
        public void onResponse(CheckResult response) {
            if (ResponseChecker.isSuccess(response)) {
                noticeCount = response.total;
            }
            updateNoticeBadge(noticeCount);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onAfter() {
            if (isLoadingMore()) {
                loadComments(false, getPageKey());
            } else {
                loadComments(false, null);
            }
        }
    };

    private void updateNoticeBadge(int count) {
        boolean hasPendingNotice = count > 0;
        if (backListener != null) {
            ((FlagListener) backListener).onFlagChanged(hasPendingNotice);
        }
    }

    private int decrementCount(int noticeCount) {
        if (noticeCount < 0) {
            noticeCount = 0;
        }
        if (noticeCount > 0) {
            noticeCount--;
        }
        return noticeCount;
    }
}
