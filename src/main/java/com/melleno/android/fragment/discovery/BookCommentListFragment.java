/*
 * Shows a paged list of comments for an ebook topic with a header of hot comments, and lets the
 * user post comments, reply, delete and praise. commentPageCallback fills commentAdapter and, on a
 * first page that carries top items, puts the header wrapper built in initViews onto the
 * RecyclerView. Row actions arrive in operaListener, which stores position, type, status and
 * content in fields that the delete menu, sendReply and onCommentPosted read later, so those
 * fields describe the most recent action. Successful posts and deletes set resultChanged, which
 * notifyBackClick turns into RESULT_OK for the calling activity.
 */
package com.melleno.android.fragment.discovery;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.easydone.swiperefreshendless.HeaderViewRecyclerAdapter;

import com.melleno.android.R;
import com.melleno.android.adapter.CommentListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.ExamInfoResponse;
import com.melleno.android.bean.Feed;
import com.melleno.android.bean.NewsItem;
import com.melleno.android.bean.NewsPage;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.account.ResponseLoader;
import com.melleno.android.data.CategoryRequests;
import com.melleno.android.data.ContentSaver;
import com.melleno.android.dialog.CommentReplyDialog;
import com.melleno.android.dialog.ImageSelectDialog;
import com.melleno.android.net.callback.ExamInfoCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.NewsPageCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.CommentListHotHeadView;
import com.melleno.android.view.SwipeRefreshColorLayout;

import okhttp3.Call;

public class BookCommentListFragment extends BaseListFragment {
    private CommentListAdapter commentAdapter;
    /**
     * topicId builds the list URL and both ids are sent with new comments and replies, so the
     * setters must run before the first request or post.
     */
    private String topicId, bookId;
    private CommentListHotHeadView hotHeadView;
    private CategoryRequests commentApi;
    private CommentReplyDialog replyInputHelper;
    private ImageSelectDialog moreMenuHelper;
    private String selectedContent, replyTo;
    /**
     * Adapter position of the last row action; onCommentPosted removes this row after a delete
     * when no hot header is shown.
     */
    private int commentPosition;
    private final String defaultTitle = "全部书评";
    /**
     * Set only after a first page with top items has put the header on screen; onCommentPosted
     * then reloads the list instead of removing a single row.
     */
    private boolean hasHotComments = false;
    private HeaderViewRecyclerAdapter headerAdapter;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_exam_comment_list, container, false);
    }

    @Override
    public String getRequestTag() {
        return buildUrl(ApiUrls.ebookCommentsUrl, getApiService().ebookIdMap(topicId));
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        request(3, cache, url, url, null, commentPageCallback);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("书评", true);
        commentApi = new CategoryRequests(getHttpManager());
        NoDataViewUtils.showCommentEmpty(activity, getNoDataView());
        showNoDataText(getResources().getString(R.string.no_comment_data));

        // The reply bar at the bottom opens a new top-level comment through itemClickListener.
        findView(R.id.item_nurse_comment_reply_ll).setOnClickListener(itemClickListener);
        TextView tvShow = findView(R.id.item_nurse_comment_reply_show);
        tvShow.setText(activity.getString(R.string.write_book_comment));
        tvShow.setTextColor(ContextCompat.getColor(activity, R.color.grey_normal_color));
        initDialogs();

        // Wraps the adapter returned by createAdapter, so that must already have run; the wrapper
        // reaches the RecyclerView only once a first page brings hot comments.
        headerAdapter = new HeaderViewRecyclerAdapter(commentAdapter);
        hotHeadView = (CommentListHotHeadView) LayoutInflater.from(activity).inflate(R.layout.layout_comment_list_hot_head_view, null);
        hotHeadView.setOnTopicCommentOperaListener(operaListener);
        headerAdapter.addHeaderView(hotHeadView);
    }

    private ResponseLoader praiseHelper;

    /**
     * The loader is created once and reused; releasing keeps the instance, so a later enable reuses
     * the released object.
     */
    private void togglePraiseHelper(boolean enable) {
        if (enable) {
            if (praiseHelper == null) {
                // Built with bookId as it is at first use, so a later setBookId does not reach an
                // existing loader.
                praiseHelper = new ResponseLoader(activity, commentApi, 6, bookId);
            }
        } else {
            if (praiseHelper != null) {
                praiseHelper.release();
            }
        }
    }

    @Override
    public void initData() {
        // initData only wires pull-to-refresh to reload from the first page; it issues no request
        // itself.
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                onRequestResult(false, getRequestTag());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (commentApi != null) {
            commentApi.flushPendingUrls();
        }
        if (replyInputHelper != null) {
            replyInputHelper.release();
            replyInputHelper = null;
        }
        if (moreMenuHelper != null) {
            moreMenuHelper.release();
            moreMenuHelper = null;
        }
        togglePraiseHelper(false);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        commentAdapter = new CommentListAdapter(activity);
        commentAdapter.setOnItemClickListener(operaListener);
        return commentAdapter;
    }

    @Override
    public void refreshData() {
        onRequestResult(false, getRequestTag());
    }

    @Override
    public void loadData(boolean loadMore) {
        // Follows the page key that handleNewsPage saved from the previous response.
        onRequestResult(false, getPageKey());
    }


    @Override
    public void notifyBackClick() {
        // RESULT_OK is set only when a post or delete succeeded while this screen was open;
        // otherwise the result is left as it was.
        if (resultChanged) {
            activity.setResult(Activity.RESULT_OK);
        }
        super.notifyBackClick();
    }

    @Override
    public String getRequestUrl() {
        return null;
    }


    /**
     * *************************************处理评论操作************************************
     */

    private void initDialogs() {
        // Each dialog is built once; the null checks stop repeat calls from creating a second
        // instance.
        if (replyInputHelper == null) {
            replyInputHelper = new CommentReplyDialog(activity) {
                @Override
                public void onAttachImgClick() {
                }

                @Override
                public void onSend(String text, boolean isReply, boolean canChange) {
                    // Empty text only shows a tip; non-empty text is sent according to replyMode.
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showToastResource(activity, R.string.input_reply_content_tip);
                    } else {
                        sendReply(text);
                    }
                }

                @Override
                public void onAttachmentClick() {
                }

            };
            replyInputHelper.setAttachVisible(false);
        }
        if (moreMenuHelper == null) {
            // The menu's local action serves as delete; its label is set in onSubCommentAction.
            moreMenuHelper = new ImageSelectDialog(activity) {
                @Override
                public void onLocalClick() {
                    deleteComment();
                }
            };
        }
    }


    private int operaType = 0, operaStatus = 0;

    private void deleteComment() {
        // Only operaType 1 sends a delete request, using selectedContent and topicId; any other
        // value does nothing.
        switch (operaType) {
            // 1: 删除评论
            case 1:
                commentApi.deleteEbookComment(selectedContent, topicId, commentOperaCallback);
                break;
        }
    }

    BaseResponseCallback commentOperaCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object t) {
            BaseResponse response = (BaseResponse) t;
            handleBaseResponse(response);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        // Every reply goes through handleResponse, but onCommentPosted runs only for a success.
        public void handleBaseResponse(BaseResponse response) {
            ResponseChecker.handleResponse(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                onCommentPosted();
            }
        }
    };

    private boolean resultChanged = false;

    private void onCommentPosted() {
        resultChanged = true;
        // Only a delete (operaType 1) whose operaStatus is 2 or 3 changes the list; other
        // combinations just set resultChanged. With the hot header shown, the whole list reloads
        // from the first page; otherwise the row is removed locally and an emptied list shows the
        // no-data view.
        switch (operaType) {
            case 1:
                switch (operaStatus) {
                    case 2:
                    case 3:
                        if (hasHotComments) {
                            finishLoading();
                            onRequestResult(false, getRequestTag());
                        } else {
                            // commentPosition holds the position from the last menu action, not a
                            // server id.
                            commentAdapter.removeItem(commentPosition);
                            if (commentAdapter.getItemCount() == 0) {
                                setNoDataVisible(true);
                            }
                        }
                        break;
                }
                break;
        }
    }


    //回复类型
    private int replyMode = 0;

    /**
     * replyMode 1 posts a new comment and 2 a reply to replyTo; the initial value 0 sends nothing.
     * Both requests answer to commentListCallback.
     */
    private void sendReply(String text) {
        switch (replyMode) {
            case 1:
                commentApi.postEbookComment(bookId, topicId, text, commentListCallback);
                break;
            case 2:
                commentApi.postEbookReply(bookId, topicId, text, replyTo, commentListCallback);
                break;
        }
    }

    private void addNewComment(NewsItem item) {
        // Called with the item a successful post returns; a null item leaves the list and the
        // input untouched, otherwise the input is reset and the comment is shown at the top.
        if (item == null) {
            return;
        }
        resultChanged = true;
        if (replyInputHelper != null) {
            replyInputHelper.reset();
        }
        commentAdapter.insertItem(0, item);
        setNoDataVisible(false);
        scrollToPosition(0);
        hotHeadView.setAddCommentsCount(true);
    }

    CommentListAdapter.CommentActionListener operaListener = new CommentListAdapter.CommentActionListener() {
        @Override
        public void onCommentSend(int itemPosition, String content, String works, UserInfo view, String name) {
            // Switches to reply mode and keeps works as the reply target; the @name prefix below
            // is written only into an empty input, so a draft the user has typed is kept.
            replyMode = 2;
            commentPosition = itemPosition;
            replyTo = works;
            //显示编辑输入框
            if (TextUtils.isEmpty(replyInputHelper.getContent())) {
                if (TextUtils.isEmpty(name)) {
                    replyInputHelper.setText("");
                } else {
                    replyInputHelper.setText("@" + name + ": ");
                }
            }
            replyInputHelper.show();
        }

        @Override
        public void onSubCommentAction(int itemPosition, int status, int type, String content, String clipboardValue) {
            commentPosition = itemPosition;
            // status is kept as operaType and type as operaStatus; deleteComment and
            // onCommentPosted read these fields later.
            operaType = status;
            operaStatus = type;
            selectedContent = content;
            moreMenuHelper.setCopyText(clipboardValue);
            // operaType 1 labels the menu's local action for deleting, 2 hides it, and other
            // values leave the menu as it was.
            switch (operaType) {
                case 1:
                    moreMenuHelper.setLocalText("删除");
                    break;
                case 2:
                    moreMenuHelper.hideLocal();
                    break;
            }
        }

        @Override
        public void onPraiseClick(int itemPosition, String commentId) {
            // Builds the praise loader on first use and reuses it for each later praise.
            togglePraiseHelper(true);
            praiseHelper.load(commentId);
        }

        @Override
        public void onUserClick(int itemPosition, Feed item) {
        }

        @Override
        public void onCommentReply(int itemPosition, String content, String follows, UserInfo view, UserInfo attachView) {
        }
    };
    /**
     * *************************************处理主评论************************************
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.item_nurse_comment_reply_ll) {
                // Signed-out users are sent to login with request code 28 instead of opening the
                // input.
                if (ToastUtils.needsLogin(activity)) {
                    ActivityNavigator.openLoginForResult(activity, 28);
                } else {
                    //显示编辑输入框
                    replyMode = 1;
                    if (TextUtils.isEmpty(replyInputHelper.getContent())) {
                        replyInputHelper.showDefaultHint();
                    }
                    replyInputHelper.show();
                }
            }
        }
    };
    ExamInfoCallback commentListCallback = new ExamInfoCallback() {
        @Override
        public void onResponse(Object t) {
            ExamInfoResponse response = (ExamInfoResponse) t;
            handleExamInfo(response);
        }

        public void handleExamInfo(ExamInfoResponse response) {
            ResponseChecker.handleResponse(activity, response);
            // On success the returned text goes to ContentSaver and response.user is inserted as
            // the new comment at the top.
            if (ResponseChecker.isSuccess(response)) {
                ContentSaver.saveIfValid(activity, response.textContent);
                addNewComment(response.user);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };


    /**
     * *************************************处理评论列表************************************
     */

    NewsPageCallback commentPageCallback = new NewsPageCallback() {
        @Override
        public void onResponse(Object t) {
            NewsPage response = (NewsPage) t;
            handleNewsPage(response);
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failed page stops load-more and disables further paging; onAfter clears the
            // refresh indicator.
            finishLoadMore();
            commentAdapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }

        @Override
        public String getKey() {
            return null;
        }

        public void handleNewsPage(NewsPage response) {
            ResponseChecker.handleResponse(activity, response);
            boolean loadMoreCheck = false;
            if (ResponseChecker.isSuccess(response)) {
                // The next page key is read from response.title, and loadData requests it.
                setPageKey(response.title);
                if (com.common.util.ListUtil.isNotEmpty(response.items)) {
                    setNoDataVisible(false);
                    commentAdapter.updateData(response.items, isLoadingMore());
                } else if (commentAdapter.getItemCount() == 0 || !isLoadingMore()) {
                    setNoDataVisible(true);
                    commentAdapter.setData(null);
                }
                // The hot header is shown only on a first page; a further page with hot items
                // clears hasHotComments instead.
                if (com.common.util.ListUtil.isNotEmpty(response.topItems)) {
                    if (!isLoadingMore()) {
                        hotHeadView.setTitleAndCount(defaultTitle, response.page);
                        hotHeadView.setData(response.topItems);

                        // The RecyclerView's adapter is swapped to the header wrapper on each
                        // first page with top items, and the wrapper's header count is then passed
                        // to commentAdapter.
                        recyclerView.setAdapter(headerAdapter);
                        commentAdapter.setHeaderWrapper(headerAdapter.getHeadersCount());
                        hasHotComments = true;
                    } else {
                        hasHotComments = false;
                    }
                }
                // Load-more stays enabled only when isValidData accepts the new page key and
                // items; a failed response leaves it false.
                loadMoreCheck = commentAdapter.isValidData(getPageKey(), response.items);
            }
            finishLoading();
            commentAdapter.setLoadMoreEnabled(loadMoreCheck);
        }
    };

}
