/*
 * Shows the paged comment list for one exam and lets the user post a top-level reply, reply to a
 * comment, praise a comment or delete one. Page loads go through commentService.loadExamComments
 * into listCallback. listCallback fills commentAdapter and, on a first page that carries top
 * items, moves the RecyclerView onto headerAdapter with hotHeadView above the rows. Click
 * listeners store the target in shared fields (replyMode, selectedPosition, parentCommentId,
 * operationType, commentStatus, commentId), and the dialog hooks and response callbacks read them
 * later, so a click must come before its matching send or delete. Any successful insert or delete
 * sets needsResultRefresh, which becomes RESULT_OK when the user goes back.
 */
package com.melleno.android.fragment.discovery;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.easydone.swiperefreshendless.HeaderViewRecyclerAdapter;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.ResponseLoader;
import com.melleno.android.adapter.CommentListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.ExamInfoResponse;
import com.melleno.android.bean.Feed;
import com.melleno.android.bean.NewsItem;
import com.melleno.android.bean.NewsPage;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.data.ContentSaver;
import com.melleno.android.data.NoteRequests;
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

import java.util.List;

import okhttp3.Call;

/**
 * Comment list for one exam. setExamId must be called before initViews, because the praise helper
 * and every request read examId.
 */
public class ExamCommentListFragment extends BaseListFragment {

    /**
     * Created in initViews; every list load, reply parameter and delete URL signing goes through
     * it, so initViews must run before any refresh or click.
     */
    private NoteRequests commentService;
    private CommentListAdapter commentAdapter;
    /**
     * Wraps commentAdapter so hotHeadView sits above the comments; it is set on the RecyclerView
     * only when a first page brings top items.
     */
    private HeaderViewRecyclerAdapter headerAdapter;
    private CommentListHotHeadView hotHeadView;
    private ImageSelectDialog moreActionDialog;
    private CommentReplyDialog replyDialog;
    /**
     * Built lazily on the first praise click with type 3 and examId, then reused for later
     * praises.
     */
    private ResponseLoader praiseHelper;

    private String examId;
    /**
     * Adapter position of the last comment acted on; onDeleteSuccess removes the row at this
     * position.
     */
    private int selectedPosition;
    /**
     * Set by onCommentSend and sent as the parent id in replyToComment.
     */
    private String parentCommentId;
    private boolean needsResultRefresh;
    //全部点评
    private final String allTabName = "全部点评";
    /**
     * True after a first page attached the hot header; a delete then reloads the list instead of
     * removing a single row.
     */
    private boolean hasHotHeader = false;
    private String commentId;
    /**
     * Set per row action: 1 labels the dialog's local button as delete and lets onMoreActionDelete
     * send the request, 2 hides that button.
     */
    private int operationType = 0;
    /**
     * After a delete, only status 2 or 3 changes what the list shows.
     */
    private int commentStatus = 0;
    // 1: reply to the exam itself, 2: reply to a comment
    private int replyMode = 0;

    public ExamCommentListFragment() {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_exam_comment_list, container, false);
    }

    public void setExamId(String exam_id) {
        this.examId = exam_id;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("考友点评", true);
        commentService = new NoteRequests(getHttpManager());
        NoDataViewUtils.showCommentEmpty(activity, getNoDataView());
        showNoDataText(getResources().getString(R.string.no_comment_data));
        toolbarLayout.resetBackground();
        findView(R.id.item_nurse_comment_reply_ll).setOnClickListener(replyClickListener);
        initDialogs();
        // createAdapter has already built commentAdapter when this runs, so the header wrapper can
        // take it. initDialogs runs just before, so replyDialog and moreActionDialog exist
        // before any click listener can use them.
        headerAdapter = new HeaderViewRecyclerAdapter(commentAdapter);
        // Inflated with a null parent, so the header view gets no layout params from a container.
        hotHeadView = (CommentListHotHeadView) LayoutInflater.from(activity).inflate(R.layout.layout_comment_list_hot_head_view, null);
        hotHeadView.setOnTopicCommentOperaListener(commentOperaListener);
        headerAdapter.addHeaderView(hotHeadView);
    }

    /**
     * With create true the helper is built only if the field is null; with false an existing
     * helper is released.
     */
    private void togglePraiseHelper(boolean create) {
        if (create) {
            if (praiseHelper == null) {
                praiseHelper = new ResponseLoader(activity, commentService, 3, examId);
            }
        } else {
            if (praiseHelper != null) {
                praiseHelper.release();
            }
        }
    }

    @Override
    public void initData() {
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // A null page key asks for the first page, which listCallback treats as a fresh
                // list.
                loadComments(null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (commentService != null) {
            commentService.flushPendingUrls();
        }
        if (replyDialog != null) {
            replyDialog.release();
            replyDialog = null;
        }
        if (moreActionDialog != null) {
            moreActionDialog.release();
            moreActionDialog = null;
        }
        // The praise helper is released here but the field is kept.
        togglePraiseHelper(false);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        commentAdapter = new CommentListAdapter(activity);
        commentAdapter.setOnItemClickListener(commentOperaListener);
        return commentAdapter;
    }

    @Override
    public void refreshData() {
        loadComments(null);
    }

    @Override
    public void loadData(boolean loadMore) {
        // The loadMore flag is not read; the page key stored by the last successful page picks the
        // next page.
        loadComments(getPageKey());
    }

    /**
     * Shared by commentAdapter and hotHeadView, so clicks in the header and in the list take the
     * same paths.
     */
    CommentListAdapter.CommentActionListener commentOperaListener = new CommentListAdapter.CommentActionListener() {
        @Override
        public void onCommentSend(int position, String topic_id, String comment_id, UserInfo user_info, String user_name) {//回复评论
            // replyMode 2 makes sendReply route the next send to replyToComment with this
            // parentCommentId.
            replyMode = 2;
            selectedPosition = position;
            parentCommentId = comment_id;
            // The hint is replaced only while the dialog holds no text, so an earlier draft
            // survives; for user_name "tom" the hint becomes "@tom: ".
            if (TextUtils.isEmpty(replyDialog.getContent())) {
                if (TextUtils.isEmpty(user_name)) {
                    replyDialog.showHint("");
                } else {
                    replyDialog.showHint("@" + user_name + ": ");
                }
            }
            replyDialog.show();
        }

        @Override
        public void onCommentReply(int position, String topic_id, String comment_id, UserInfo replier_user_info, UserInfo replied_user_info) {
        }

        @Override
        public void onPraiseClick(int parent_position, String comment_id) {//点击评论
            togglePraiseHelper(true);
            praiseHelper.load(comment_id);
        }

        @Override
        public void onSubCommentAction(int position, int type, int _status, String comment_id, String content) {
            // These fields are read later, when the dialog's local button is pressed, by
            // onMoreActionDelete and onDeleteSuccess.
            selectedPosition = position;
            operationType = type;
            commentStatus = _status;
            commentId = comment_id;
            moreActionDialog.setCopyText(content);
            // Type 2 hides the local button, so no delete can start for that row.
            switch (operationType) {
                case 1:
                    moreActionDialog.setLocalText("删除");
                    break;
                case 2:
                    moreActionDialog.hideLocal();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onUserClick(int position, Feed feed) {

        }
    };

    private void initDialogs() {
        if (replyDialog == null) {
            // Empty content shows a tip and sends nothing; otherwise sendReply picks the target
            // from replyMode.
            replyDialog = new CommentReplyDialog(activity) {
                @Override
                public void onSend(String content, boolean is_anonymous, boolean validation) {
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showToastResource(activity, R.string.input_reply_content_tip);
                    } else {
                        sendReply(content);
                    }
                }

                @Override
                public void onAttachmentClick() {

                }

                @Override
                public void onAttachImgClick() {
                }


            };
            // The attachment row is hidden, which matches the empty attachment hooks below.
            replyDialog.setAttachVisible(false);
        }
        if (moreActionDialog == null) {
            moreActionDialog = new ImageSelectDialog(activity) {
                @Override
                public void onLocalClick() {
                    // This button hook is where the delete runs, by way of operationType.
                    onMoreActionDelete();
                }
            };
        }
    }

    private void onMoreActionDelete() {
        // Only type 1 sends a delete request; other types do nothing here.
        switch (operationType) {
            case 1:
                deleteComment();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after the server confirms a delete. For example, with status 2, no hot header and
     * selectedPosition 4, row 4 is removed, and the empty view appears if no rows remain. With the
     * hot header attached, the list is reloaded from the first page. Other statuses still set
     * needsResultRefresh but leave the list as it is.
     */
    private void onDeleteSuccess() {
        needsResultRefresh = true;
        switch (operationType) {
            case 1:
                if (commentStatus == 2 || commentStatus == 3) {
                    if (hasHotHeader) {
                        this.finishLoading();
                        loadComments(null);
                    } else {
                        commentAdapter.removeItem(selectedPosition);
                        if (commentAdapter.getItemCount() == 0) {
                            setNoDataVisible(true);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void sendReply(String content) {
        // Mode 1 comes from the bottom reply bar and mode 2 from a comment's send action; the
        // initial 0 sends nothing.
        switch (replyMode) {
            case 1:
                replyToTopic(content);
                break;
            case 2:
                replyToComment(content);
                break;
            default:
                break;
        }
    }

    /**
     * A null item changes nothing. Otherwise the new comment goes to the top, the dialog is reset,
     * the empty view is hidden, the list scrolls up and the header count is told a comment was
     * added.
     */
    private void insertComment(NewsItem newsItem) {
        if (newsItem == null) {
            return;
        }
        needsResultRefresh = true;
        if (replyDialog != null) {
            replyDialog.reset();
        }
        commentAdapter.insertItem(0, newsItem);
        setNoDataVisible(false);
        scrollToPosition(0);


        hotHeadView.setAddCommentsCount(true);
    }

    View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_nurse_comment_reply_ll:
                    // Without a token, the login screen opens with request code 28 and the reply
                    // dialog stays closed.
                    if (ToastUtils.isTokenEmpty(activity)) {
                        ActivityNavigator.openLoginForResult(activity, 28);
                        return;
                    }
                    replyMode = 1;
                    if (TextUtils.isEmpty(replyDialog.getContent())) {
                        // A top-level reply gets the dialog's default hint instead of the "@name:
                        // " hint used for comment replies.
                        replyDialog.showDefaultHint();
                    }
                    replyDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    private void replyToTopic(String content) {
        String url = ApiUrls.examinationCommentsUrl;
        // Both reply paths post to the same URL with request type 5 and commentCallback; here the
        // parent id is null, which makes a top-level comment.
        request(5, false, url, url,
                commentService.paramBuilder.examContentParentParams(examId, content, null), commentCallback);
    }

    private void replyToComment(String content) {
        String url = ApiUrls.examinationCommentsUrl;
        request(5, false, url, url,
                commentService.paramBuilder.examContentParentParams(examId, content, parentCommentId), commentCallback);
    }

    private void loadComments(String pageKey) {
        commentService.loadExamComments(pageKey, examId, listCallback);
    }

    private void deleteComment() {
        // The comment id is appended to the base URL, signed common params are added by formatUrl,
        // and the request goes out as type 4 with no body.
        String url = ApiUrls.examinationCommentUrl + "" + commentId;
        url = commentService.formatUrl(url, commentService.paramBuilder.signedCommonParams());
        request(4, false, url, url, null, deleteCallback);
    }

    NewsPageCallback listCallback = new NewsPageCallback() {

        @Override public String getKey() {
            return null;
        }

        @Override
        public void onError(Call call, Exception e) {
            finishLoadMore();
            commentAdapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onResponse(Object response) {
            handlePage((NewsPage) response);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Stops the swipe spinner whether the load succeeded or failed.
            setRefreshing(false);
        }

        // On failure only the message shows, and hasMore stays false, so finishLoading runs and
        // load-more is turned off. On success the items are appended or replace the list,
        // depending on isLoadingMore.
        public void handlePage(NewsPage newsPage) {
            ResponseChecker.showMessage(activity, newsPage);
            boolean success = ResponseChecker.isSuccess(newsPage);
            boolean hasMore = false;
            if(success){
                // The new page key is stored first, so the isLoadingMore checks below already see
                // the key for this page.
                setPageKey(newsPage.title);
                if (ListUtil.isNotEmpty(newsPage.items)) {
                    setNoDataVisible(false);
                    commentAdapter.updateData(newsPage.items, isLoadingMore());
                } else if (commentAdapter.getItemCount() == 0 || !isLoadingMore()) {
                    setNoDataVisible(true);
                    commentAdapter.setData((List) null);
                }
                // When a page has no top items, hasHotHeader keeps its previous value.
                if (ListUtil.isNotEmpty(newsPage.topItems)) {
                    // The hot header is attached only when isLoadingMore is false. That also swaps
                    // the RecyclerView onto headerAdapter. hasHotHeader records this for delete
                    // handling.
                    if (!isLoadingMore()) {
                        {//generate hotHeadView data
                            hotHeadView.setTitleAndCount(allTabName, newsPage.page);
                        }
                        hotHeadView.setData(newsPage.topItems);
                        recyclerView.setAdapter(headerAdapter);
                        // The adapter receives the wrapper's header count; initViews adds one
                        // header, hotHeadView.
                        commentAdapter.setHeaderWrapper(headerAdapter.getHeadersCount());
                        hasHotHeader = true;
                    } else {
                        hasHotHeader = false;
                    }
                }
                // The adapter decides from the new page key and this page's items whether another
                // page may follow.
                hasMore = commentAdapter.isValidData(getPageKey(), newsPage.items);
            }
            finishLoading();
            commentAdapter.setLoadMoreEnabled(hasMore);
        }
    };

    /**
     * Shared by both reply paths; onError does nothing, so after a failed post the dialog keeps
     * its text.
     */
    ExamInfoCallback commentCallback = new ExamInfoCallback() {
        @Override
        public void onResponse(Object response) {
            handleExamInfo((ExamInfoResponse)response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleExamInfo(ExamInfoResponse examInfoResponse) {
            ResponseChecker.showMessage(activity, examInfoResponse);
            if (ResponseChecker.isSuccess(examInfoResponse)) {
                // On success the returned text content is passed to ContentSaver.saveIfValid, and
                // examInfoResponse.user, a NewsItem, is inserted at the top as the new comment.
                ContentSaver.saveIfValid(activity, examInfoResponse.textContent);
                insertComment(examInfoResponse.user);
            }
        }
    };

    BaseResponseCallback deleteCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);

        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResponse(BaseResponse baseResponse) {
            ResponseChecker.showMessage(activity, baseResponse);
            if (ResponseChecker.isSuccess(baseResponse)) {
                onDeleteSuccess();
            }
        }
    };

    @Override
    public void notifyBackClick() {
        // RESULT_OK is set only if a comment was added or deleted while the screen was open.
        if (needsResultRefresh) {
            activity.setResult(Activity.RESULT_OK);
        }
        super.notifyBackClick();
    }

    /**
     * These base hooks return null or do nothing here; this screen's requests go through
     * commentService and explicit request calls.
     */
    @Override public String getRequestUrl() {
        return null;
    }

    @Override public String getRequestTag() {
        return null;
    }

    @Override public void onRequestResult(boolean cache, String url) {
    }
}
