/*
 * Shows one news item's detail header, a paged list of comments and a separate hot-comment list,
 * plus a bottom bar for commenting, sharing and collecting. initViews builds the views and the
 * shared CategoryRequests; initData creates the dialogs and tells the head view to load the news,
 * and the head view's listener then starts the first comment request. newsCallback fills both
 * lists, keeps the next-page token, the collect state and the comment count, and the scroll
 * listener uses that token to fetch later pages. Posting and deleting comments go through
 * newsManager with callbacks that patch the adapter and the count in place. onDestroy broadcasts
 * any changed counts and releases dialogs and helpers.
 */
package com.melleno.android.fragment.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.ResponseLoader;
import com.melleno.android.adapter.CommentListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.ExamInfoResponse;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.bean.Feed;
import com.melleno.android.bean.NewsPage;
import com.melleno.android.data.ContentSaver;
import com.melleno.android.data.CategoryRequests;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.dialog.CommentReplyDialog;
import com.melleno.android.dialog.ImageSelectDialog;
import com.melleno.android.dialog.ReadSizeDialog;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.listener.SimpleListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.ExamInfoCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.NewsPageCallback;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.view.BaseToolbarLinearLayout;
import com.melleno.android.view.CommentBottomBarView;
import com.melleno.android.view.CommentListLabelItemView;
import com.melleno.android.view.CommonNoDataView;
import com.melleno.android.view.DragScrollContainer;
import com.melleno.android.view.DragTopScrollView;
import com.melleno.android.view.InformationDetailsHeadView;

import java.util.List;

import okhttp3.Call;

/**
 * Implements ScrollableContainer so the DragTopScrollView can ask for the inner scrolling view.
 * initViews registers this fragment as the container, and getScrollableView hands back the main
 * comment RecyclerView.
 */
public class InformationDetailsNewFragment extends BaseNetFragment implements DragScrollContainer.ScrollableContainer {

    /**
     * Handled in onActivityResult: on RESULT_OK the comment at deletePosition is removed from the
     * main adapter.
     */
    public static final int REQUEST_CODE_DELETE_COMMENT = 30;
    /**
     * Handled in onActivityResult: the head view is marked subscribed, but only when
     * AppGlobals.isInitialized is set.
     */
    public static final int REQUEST_CODE_LOGIN_REFRESH = 31;
    private InformationDetailsHeadView headView;
    private CommentListLabelItemView commentsCountLabel;
    private DragTopScrollView dragScrollView;
    private RecyclerView recyclerView;
    private CommentListAdapter commentAdapter;
    private CommonNoDataView noDataView;
    private ImageSelectDialog commentMenu;
    private ReadSizeDialog fontSizeDialog;
    private CommentReplyDialog replyDialog;
    private CommentBottomBarView bottomBar;
    private View commentLayout;
    private CategoryRequests newsManager;
    private ShareActionController shareManager;
    private String allCommentsLabel;
    private CommentListLabelItemView hotCommentsLabel;
    private RecyclerView hotRecyclerView;
    private CommentListAdapter hotCommentAdapter;
    private ResponseLoader praiseHelper;
    /**
     * Local comment total shown in the label and bottom bar. The first page sets it, addComment
     * adds one and a successful delete subtracts one.
     */
    private int commentCount;
    private String newsId;
    private NewsItem newsDetail;
    /**
     * Defaults to 1. initViews hides the toolbar's right (font size) icon for any other type.
     */
    private int contentType = 1;
    private boolean collected; //是否收藏 true 收藏 false 已取消收藏
    /**
     * Set after the first successful comment page. notifyCountChanged treats it as a sign that
     * comment counts may have changed.
     */
    private boolean hasLoaded;
    /**
     * Collect state taken from the first page, compared with collected at destroy time to decide
     * whether readCount moves.
     */
    private boolean initialCollected;
    private int selectedPosition; //当前选中条目
    private int deletePosition;
    private String replyContent;
    private String replyToId;
    private String shareText;
    /**
     * 1 sends a top-level comment (bottom bar), 2 sends a reply to replyToId (list item). Any
     * other value makes sendReply send nothing.
     */
    private int replyMode = 0;
    /**
     * True while a next-page request is pending. It blocks duplicate onLoadMore calls and tells
     * handleNewsPage to append instead of replacing the list.
     */
    private boolean loadingMore = false;
    /**
     * Set by onSubCommentAction; only value 1 leads to a delete request and a UI update.
     */
    private int actionType = 0;
    private int actionStatus = 0;
    private String deleteCommentId;
    /**
     * Next-page token from the last response; when empty, onLoadMore requests nothing.
     */
    private String nextPageToken;
    private UserInfo replyComment;
    private UserInfo subComment;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_information_details_new, container, false);
    }

    /**
     * newsId and contentType are copied only for a non-null item; null leaves them as they were.
     * initViews reads contentType, so call this before initViews if it should affect the toolbar
     * icon.
     */
    public void setBackListener(NewsItem newsItem) {
        newsDetail = newsItem;
        if (null != newsItem) {
            newsId = newsItem.newsId;
            contentType = newsItem.type;
        }
    }

    /**
     * Leaves newsDetail null, so onDestroy skips notifyCountChanged and the priority checks behave
     * as for priority 0.
     */
    public void setNewsInfo(String newsId, int contentType) {
        this.newsId = newsId;
        this.contentType = contentType;
    }

    @Override
    public void onResume() {
        super.onResume();
        // headView is only assigned in initViews, so lifecycle calls before that must skip the web
        // view.
        if (headView != null) {
            headView.resumeWebView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (headView != null) {
            headView.pauseWebView();
        }
    }

    /**
     * Writes into the shared newsDetail and broadcasts a list refresh only if something changed.
     * Any successful comment load adds exactly one to commentCount. A collect change moves
     * readCount by one: for example, initialCollected false and collected true gives readCount +1
     * and a broadcast. Callers must ensure newsDetail is non-null.
     */
    private void notifyCountChanged() {
        boolean dataChanged = false;
        if (hasLoaded) {
            dataChanged = true;
            newsDetail.commentCount += 1;
        }
        if (initialCollected != collected) {
            dataChanged = true;
            if (collected) {
                newsDetail.readCount += 1;
            } else {
                newsDetail.readCount -= 1;
            }
        }
        if (dataChanged) {
            LocalBroadcastHelper.sendBroadcast(
                    activity, new Intent("com.melleno.android.information_list_refresh"));
        }
    }

    @Override
    public void onDestroy() {
        if (null != headView) {
            // The web view is torn down first, before any broadcasts or dialog releases.
            headView.destroyWebView();
        }
        if (newsDetail != null) {
            notifyCountChanged();
        }
        // The subscribe bean is published to AppGlobals.selectedCategory before the broadcast, so
        // receivers of the refresh can read it.
        if (headView != null && headView.isSubscribed()) {
            AppGlobals.selectedCategory = headView.getSubscribeBean();
            LocalBroadcastHelper.sendBroadcast(
                    activity, new Intent("com.melleno.android.information_main_refresh_and_upload"));
        }
        // Each dialog is released and nulled, so a later initDialogs call would build fresh ones.
        if (commentMenu != null) {
            commentMenu.release();
            commentMenu = null;
        }
        if (fontSizeDialog != null) {
            fontSizeDialog.release();
            fontSizeDialog = null;
        }
        if (newsManager != null) {
            newsManager.flushPendingUrls();
        }
        if (replyDialog != null) {
            replyDialog.release();
            replyDialog = null;
        }
        if (shareManager != null) {
            shareManager.unregister();
            shareManager = null;
        }
        // This only releases the praise helper; its reference is kept.
        togglePraiseHelper(false);
        super.onDestroy();
        System.gc();
    }

    @Override
    public String getRequestTag() {
        // URL of the first comment page for newsId. It is also passed as the request URL whenever
        // the list restarts from the top (head view trigger, delete with hot comments).
        return buildUrl(ApiUrls.newCommentsUrl, getApiService().newIdParams(newsId));
    }

    /**
     * Called with getRequestTag for the first page and with nextPageToken for later pages. Every
     * call in this class passes cache as false.
     */
    @Override
    public void onRequestResult(boolean cache, String url) {
        // Request type 3. The same token is passed in both the URL and tag slots, and the
        // result goes to newsCallback.
        request(3, cache, url, url, null, newsCallback);
    }

    @Override
    public void initViews() {
        //设置标题
        setTitle("", true);
        setRightIcon(R.mipmap.ic_more, clickListener);
        // The right icon opens the font size dialog, so it is shown only for content type 1.
        if (contentType != 1) {
            setRightIconVisible(false);
        }
        // newsManager is shared by the head view, bottom bar, dialogs and praise helper, so all of
        // those need initViews to have run first.
        newsManager = new CategoryRequests(getHttpManager());
        shareManager = new ShareActionController(activity);

        BaseToolbarLinearLayout toolbarLinearLayout = findView(R.id.fragment_information_details_ll);
        toolbarLinearLayout.resetBackground();

        initBottomBar();
        commentsCountLabel = findView(R.id.fragment_information_details_tv_commentsCount);
        commentsCountLabel.setOnClickListener(clickListener);
        noDataView = findView(R.id.dialog_search_tv_no_data);
        NoDataViewUtils.showCommentEmpty(activity, noDataView);
        noDataView.setText(getResources().getString(R.string.no_comment_data));
        dragScrollView = findView(R.id.fragment_information_details_drag_layout);
        recyclerView = findView(R.id.fragment_information_details_recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Lets the drag container drive the comment RecyclerView as its inner scroller.
        dragScrollView.setCurrentScrollableContainer(this);
        dragScrollView.setInitBottomHeight(true);
        // The empty view stays visible until a page with items arrives.
        NoDataViewUtils.setViewVisible(true, noDataView);
        commentLayout = findView(R.id.fragment_information_details_commet_ll);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        commentAdapter = new CommentListAdapter(activity);
        recyclerView.setAdapter(commentAdapter);
        recyclerView.addOnScrollListener(
                new cn.easydone.swiperefreshendless.EndlessScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int currentPage) {
                        Logger.logInfo("info", "onLoadMore............");
                        // A request starts only when a token exists and no page load is pending.
                        // handleNewsPage clears loadingMore after a successful response.
                        if (!TextUtils.isEmpty(nextPageToken) && !loadingMore) {
                            loadingMore = true;
                            onRequestResult(false, nextPageToken);
                        }
                    }
                }
        );
        // Both the main and hot adapters share this listener, so positions from either list reach
        // the same handlers.
        commentAdapter.setOnItemClickListener(commentActionListener);
        allCommentsLabel = activity.getResources().getString(R.string.comment_all);

        hotCommentsLabel = findView(R.id.item_comment_list_label_hot);
        hotRecyclerView = findView(R.id.fragment_information_details_recyclerView_hot);
        LinearLayoutManager hotLayoutManager = new LinearLayoutManager(activity);
        hotRecyclerView.setLayoutManager(hotLayoutManager);
        hotRecyclerView.setFocusable(false);
        hotCommentAdapter = new CommentListAdapter(activity);
        hotCommentAdapter.setOnItemClickListener(commentActionListener);
        hotCommentAdapter.setShowExtra(true);
        hotRecyclerView.setAdapter(hotCommentAdapter);

        headView = findView(R.id.layout_information_details_head_rooView);
        headView.setLoadNewsManager(newsManager);

        // Fires when the head view is ready for comments and starts the first comment page. It is
        // skipped for items with non-zero priority, whose comment layout initData hides.
        headView.setIInformationDetailsHeadViewListener(new SimpleListener() {

            @Override
            public void onTriggered() {
                if (newsDetail != null && newsDetail.priority != 0) {
                    return;
                }
                // Cleared so the response replaces the lists instead of appending to them.
                loadingMore = false;
                onRequestResult(false, getRequestTag());
            }

        });
        headView.setShareOkManager(shareManager);
    }

    /**
     * Creates the helper lazily with the newsManager and newsId current at that moment; passing
     * false only releases it.
     */
    private void togglePraiseHelper(boolean show) {
        if (show) {
            if (praiseHelper == null) {
                praiseHelper = new ResponseLoader(
                        activity, newsManager, 2, newsId);
            }
        } else {
            if (praiseHelper != null) {
                praiseHelper.release();
            }
        }
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void initData() {
        initDialogs();
        headView.setInformationData(newsDetail);
        // Non-zero priority hides the whole comment area; the head view listener also stops
        // comment requests for such items.
        if (null != newsDetail && newsDetail.priority != 0) {
            commentLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(newsId)) {
            headView.setNewId(newsId);
        }
        headView.loadNews(true);
    }

    CommentListAdapter.CommentActionListener commentActionListener =
            new CommentListAdapter.CommentActionListener() {
                @Override
                public void onPraiseClick(int position, String commentId) {
                    togglePraiseHelper(true);
                    praiseHelper.load(commentId);
                }

                @Override
                public void onCommentSend(
                        int position, String topicId, String replyId, UserInfo userId, String userName) {
                    replyMode = 2;
                    selectedPosition = position;
                    replyToId = replyId;
                    replyComment = userId;
                    if (TextUtils.isEmpty(replyDialog.getContent())) {
                        if (TextUtils.isEmpty(userName)) {
                            replyDialog.showHint("");
                        } else {
                            replyDialog.showHint("@" + userName + ": ");
                        }
                    }
                    replyDialog.show();
                }

                @Override
                public void onUserClick(int position, Feed user) {}

                @Override
                public void onCommentReply(
                        int position,
                        String topicId,
                        String replyId,
                        UserInfo fromUserId,
                        UserInfo toUserId) {}

                @Override
                public void onSubCommentAction(
                        int position, int actionType, int status, String deleteCommentId, String copyStr) {
                    selectedPosition = position;
                    InformationDetailsNewFragment.this.actionType = actionType;
                    actionStatus = status;
                    InformationDetailsNewFragment.this.deleteCommentId = deleteCommentId;
                    commentMenu.setCopyText(copyStr);
                    switch (InformationDetailsNewFragment.this.actionType) {
                        case 1:
                            commentMenu.setLocalText("删除");
                            break;
                        case 2:
                            commentMenu.hideLocal();
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Wires the bottom bar. Comment and collect actions need a login and otherwise open the login
     * screen for a result, using 28 and 29.
     */
    private void initBottomBar() {
        bottomBar = findView(R.id.item_news_comment_reply_rootView);
        bottomBar.setOnOperaListener(
                new CommentBottomBarView.OnOperaListener() {
                    @Override
                    public void onCommentClick() {
                        // Comments disabled by the head view make the button do nothing, even for
                        // logged-in users.
                        if (!headView.isCommentEnabled()) {
                            return;
                        }
                        if (ToastUtils.isNotLoggedIn(activity)) {
                            ActivityNavigator.openLoginForResult(activity, 28);
                            return;
                        }
                        replyMode = 1;
                        // The default hint is applied only to an empty draft, so unsent text is
                        // kept.
                        if (TextUtils.isEmpty(replyDialog.getContent())) {
                            replyDialog.showDefaultHint();
                        }
                        replyDialog.show();
                    }

                    @Override
                    public void onShareClick() {
                        if (headView != null) {
                            headView.share();
                        }
                    }

                    @Override
                    public void onCollectClick() {
                        if (ToastUtils.isNotLoggedIn(activity)) {
                            ActivityNavigator.openLoginForResult(activity, 29);
                            return;
                        }
                        // Asks for the opposite of the current state. collected flips only when
                        // collectCallback sees success, so a failed request leaves the bar
                        // unchanged.
                        newsManager.setFavorite(
                                !collected, 2, newsId, collectCallback);
                    }

                    @Override
                    public void onCommentCountClick() {
                        // Moves the drag container to its target, then scrolls the comment list to
                        // the top.
                        dragScrollView.moveToTarget();
                        scrollToTop();
                    }
                });
    }

    /**
     * The null checks make repeated calls reuse the existing dialogs instead of building new ones.
     */
    private void initDialogs() {
        if (replyDialog == null) {
            replyDialog =
                    new CommentReplyDialog(activity) {
                        @Override
                        public void onSend(String commentText, boolean copyEcSel, boolean deleteEcSel) {
                            // Empty text only shows a toast; no request is sent and the dialog
                            // keeps its state.
                            if (TextUtils.isEmpty(commentText)) {
                                ToastUtils.showToastResource(activity, R.string.input_reply_content_tip);
                                return;
                            }
                            Logger.logInfo(
                                    "info", "updateStr: " + commentText + "====> " + copyEcSel + "====> " + deleteEcSel);
                            sendReply(commentText);
                        }

                        @Override
                        public void onAttachImgClick() {}

                        @Override
                        public void onAttachmentClick() {}
                    };
            replyDialog.setAttachVisible(false);
        }
        if (commentMenu == null) {
            commentMenu =
                    new ImageSelectDialog(activity) {
                        @Override
                        public void onLocalClick() {
                            // The menu's local button calls deleteComment each time. Only actionType 1
                            // actually sends a delete request.
                            deleteComment();
                        }
                    };
        }
    }

    /**
     * Created once and reused. Each opening moves the seek bar to the saved size, and each change
     * is applied to the web view and saved under the same preference key that is read here.
     */
    private void showFontSizeDialog() {
        if (fontSizeDialog == null) {
            fontSizeDialog = new ReadSizeDialog(activity) {
                @Override
                public void onSizeChanged(int size) {
                    headView.setWebFontSize(size);
                    AppPreferences.setFontSize(getContext(), size, "fontsize_news_value");
                }
            };
        }
        fontSizeDialog.setSeekProgress(
                AppPreferences.getFontSize(activity, "fontsize_news_value"));
        fontSizeDialog.show();
    }

    private void deleteComment() {
        switch (actionType) {
            case 1:
                // The result goes to deleteCallback, which calls onDeleteResult only on success.
                newsManager.deleteNewsComment(deleteCommentId, deleteCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Only type 1 with status 2 or 3 changes the UI. With hot comments present, the stored
     * position may belong to either list, so the first page is reloaded. Otherwise the row is
     * removed from the main list. The count drops at once either way: 5 becomes 4, and a reload
     * later overwrites it with the server value.
     */
    private void onDeleteResult() {
        switch (actionType) {
            case 1:
                if (actionStatus == 2
                        || actionStatus == 3) {
                    // The bottom height is reset and recomputed before the list content changes.
                    dragScrollView.resetBottomHeight();
                    dragScrollView.updateBottomHeight();
                    if (hasHotComments()) {
                        loadingMore = false;
                        onRequestResult(false, getRequestTag());
                    } else {
                        commentAdapter.removeItem(selectedPosition);
                        // Removing the last remaining comment brings back the empty view.
                        if (commentAdapter.getItemCount() == 0) {
                            NoDataViewUtils.setViewVisible(true, noDataView);
                        }
                    }
                    commentCount -= 1;
                    updateCommentCount(commentCount);
                }
                break;
            default:
                break;
        }
    }

    /**
     * SafeClickListener wraps the clicks. The toolbar right icon opens the font dialog and the
     * count label scrolls the list to the top.
     */
    SafeClickListener clickListener =
            new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    switch (v.getId()) {
                        case R.id.toolbar_iv_right:
                            showFontSizeDialog();
                            break;
                        case R.id.fragment_information_details_tv_commentsCount:
                            scrollToTop();
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Keeps the text in replyContent, then posts either a reply (mode 2, using replyToId) or a
     * top-level comment (mode 1). Both results go to examInfoCallback, which inserts the new
     * comment at the top of the main list.
     */
    private void sendReply(String newsCommonText) {
        replyContent = newsCommonText;
        switch (replyMode) {
            case 2:
                newsManager.postNewsReply(newsId, newsCommonText, replyToId, examInfoCallback);
                break;
            case 1:
                newsManager.postNewsComment(newsId, newsCommonText, examInfoCallback);
                break;
            default:
                break;
        }
    }

    private void refreshCollectStatus() {
        bottomBar.setCollectStatus(collected);
    }

    /**
     * A null comment is ignored, leaving the draft intact. Otherwise the draft is cleared, the
     * comment goes to row 0, the empty view hides, and the count rises: 9 becomes 10.
     */
    private void addComment(com.melleno.android.bean.NewsItem comment) {
        if (null == comment) {
            return;
        }
        if (replyDialog != null) {
            replyDialog.reset();
        }
        dragScrollView.updateBottomHeight();
        commentAdapter.insertItem(0, comment);
        NoDataViewUtils.setViewVisible(false, noDataView);
        recyclerView.scrollToPosition(0);
        commentCount += 1;
        updateCommentCount(commentCount);
    }

    /**
     * Shows the server message, and only on success flips collected and redraws the bar. Network
     * errors are ignored.
     */
    BaseResponseCallback collectCallback =
            new BaseResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    BaseResponse comment = (BaseResponse) response;
                    handleResult(comment);
                }

                public void handleResult(BaseResponse comment) {
                    ResponseChecker.showMessage(activity, comment);
                    if (ResponseChecker.isSuccess(comment)) {
                        collected = !collected;
                        refreshCollectStatus();
                    }
                }

                @Override
                public void onError(Call call, Exception e) {}
            };

    /**
     * On success, passes textContent to ContentSaver.saveIfValid and adds the returned user object
     * as the new comment. Errors are ignored, so the dialog keeps its text.
     */
    ExamInfoCallback examInfoCallback =
            new ExamInfoCallback() {

                @Override
                public void onResponse(Object response) {
                    ExamInfoResponse examInfo = (ExamInfoResponse) response;
                    handleExamInfo(examInfo);
                }

                public void handleExamInfo(ExamInfoResponse examInfo) {
                    ResponseChecker.showMessage(activity, examInfo);
                    if (ResponseChecker.isSuccess(examInfo)) {
                        ContentSaver.saveIfValid(activity, examInfo.textContent);
                        addComment(examInfo.user);
                    }
                }

                @Override
                public void onError(Call call, Exception e) {}
            };
    /**
     * Shows the server message and applies the delete to the UI only on success.
     */
    BaseResponseCallback deleteCallback =
            new BaseResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    BaseResponse category = (BaseResponse) response;
                    handleResult(category);
                }

                public void handleResult(BaseResponse category) {
                    ResponseChecker.showMessage(activity, category);
                    if (ResponseChecker.isSuccess(category)) {
                        onDeleteResult();
                    }
                }

                @Override
                public void onError(Call call, Exception e) {}
            };
    /**
     * Handles every comment page. A network error only turns off load-more.
     */
    NewsPageCallback newsCallback =
            new NewsPageCallback() {
                @Override
                public void onResponse(Object response) {
                    NewsPage newsPage = (NewsPage) response;
                    handleNewsPage(newsPage);
                }

                @Override
                public void onError(Call call, Exception e) {
                    commentAdapter.setLoadMoreEnabled(false);
                }

                // On success, the response's title becomes the next-page token and items are
                // appended or replaced depending on loadingMore. Only the first page sets the
                // collect state (from hasMore), the comment count (from page) and the hot list
                // (from topItems). On failure, condition stays false and load-more is disabled.
                public void handleNewsPage(NewsPage newsPage) {
                    ResponseChecker.showMessage(activity, newsPage);
                    boolean condition = ResponseChecker.isSuccess(newsPage);
                    if (condition) {
                        hasLoaded = true;
                        nextPageToken = newsPage.title;
                        dragScrollView.updateBottomHeight();
                        if (ListUtil.isNotEmpty(newsPage.items)) {
                            NoDataViewUtils.setViewVisible(false, noDataView);
                            commentAdapter.updateData(newsPage.items, loadingMore);
                        } else {
                            // An empty first page clears the list and shows the empty view; an
                            // empty later page keeps the existing comments.
                            if (!loadingMore || commentAdapter.getItemCount() == 0) {
                                NoDataViewUtils.setViewVisible(true, noDataView);
                                commentAdapter.setData((List) null);
                            }
                        }
                        // Later pages keep the collect state and count from the first page.
                        if (!loadingMore) {
                            //是否收藏
                            initialCollected = collected = newsPage.hasMore;
                            refreshCollectStatus();
                            commentCount = newsPage.page;
                            updateCommentCount(newsPage.page);
                        }
                        // The hot list is replaced only on the first page; when it has no items,
                        // the list and its label are hidden.
                        if (!loadingMore) {
                            if (ListUtil.isNotEmpty(newsPage.topItems)) {
                                hotRecyclerView.setVisibility(View.VISIBLE);
                                hotCommentsLabel.setVisibility(View.VISIBLE);
                                hotCommentsLabel.setCommentContent(activity.getResources().getString(R.string.comment_hot));
                                hotCommentAdapter.setData(newsPage.topItems);
                            } else {
                                hotCommentAdapter.setData((List) null);
                                hotRecyclerView.setVisibility(View.GONE);
                                hotCommentsLabel.setVisibility(View.GONE);
                            }
                        }
                        // Cleared before isValidData decides whether another page may be
                        // requested.
                        loadingMore = false;
                        condition = commentAdapter.isValidData(nextPageToken, newsPage.items);
                    }
                    commentAdapter.setLoadMoreEnabled(condition); //显示加载更多
                }

                @Override
                public String getKey() {
                    return null;
                }
            };

    /**
     * Does nothing before initViews or while the list is empty.
     */
    private void scrollToTop() {
        if (recyclerView != null && commentAdapter != null && commentAdapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Used by onDeleteResult to choose between a full reload and removing a single row.
     */
    private boolean hasHotComments() {
        return hotCommentAdapter.getItemCount() != 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_DELETE_COMMENT:
                if (resultCode == Activity.RESULT_OK) {
                    commentAdapter.removeItem(deletePosition);
                }
                break;
            case REQUEST_CODE_LOGIN_REFRESH:
                if (AppGlobals.isInitialized) {
                    headView.markSubscribed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Skipped once the fragment has no context. The formatted count is shown both after the "all
     * comments" label, separated by a space, and on the bottom bar.
     */
    private void updateCommentCount(int count) {
        if (null != getContext()) {
            String strCount = TextFormatUtil.formatCount(count);
            String allComment = allCommentsLabel + " " + strCount;
            commentsCountLabel.setLabelText(allComment, strCount);
            bottomBar.setCommentCount(strCount);
        }
    }

    @Override
    public String getRequestUrl() {
        return null;
    }
}
