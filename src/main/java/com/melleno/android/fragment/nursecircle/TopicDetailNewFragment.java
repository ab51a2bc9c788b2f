/*
 * Shows one topic or group post with its comment thread. A head view loads the topic and reports
 * its author, collect, praise and comment-count state through a listener; the author report starts
 * the first comment request. Comment pages come by cursor through pageCallback into
 * commentAdapter, and hot comments appear only on a first page. Replies go through a dialog, an
 * optional image upload and a post call; delete and report run from shared operationType,
 * operationSubType and selectedCommentId fields. On destroy, praise and comment-count changes are
 * sent as local broadcasts.
 */
package com.melleno.android.fragment.nursecircle;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.ListUtil;
import com.bratevel.media.bean.SendDataBean;
import com.melleno.android.R;
import com.melleno.android.adapter.CommentListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.account.ResponseLoader;
import com.melleno.android.base.BaseUploadImgFragment;
import com.melleno.android.bean.ExamInfoResponse;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.bean.Feed;
import com.melleno.android.bean.Attachment;
import com.melleno.android.bean.NewsItem;
import com.melleno.android.bean.NewsPage;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.listener.CourseActionListener;
import com.melleno.android.data.ContentSaver;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.img.GalleryActivity;
import com.melleno.android.net.callback.ExamInfoCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.NewsPageCallback;
import com.melleno.android.dialog.ReportSelectDialog;
import com.melleno.android.dialog.ReadSizeDialog;
import com.melleno.android.dialog.CommentReplyDialog;
import com.melleno.android.dialog.ImageSelectDialog;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.log.Logger;
import com.melleno.android.view.BaseToolbarLinearLayout;
import com.melleno.android.view.CommentBottomBarView;
import com.melleno.android.view.CommentListLabelItemView;
import com.melleno.android.view.CommonNoDataView;
import com.melleno.android.view.DragScrollContainer;
import com.melleno.android.view.DragTopScrollView;
import com.melleno.android.view.SwipeRefreshColorLayout;
import com.melleno.android.view.TopicDetailsHeadView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 圈子- 话题详情模块 动态详情
 */

public class TopicDetailNewFragment extends BaseUploadImgFragment implements SwipeRefreshLayout.OnRefreshListener,
        DragScrollContainer.ScrollableContainer {

    /**
     * Extra key that carries topicId on the "all refresh" broadcasts sent from
     * sendRefreshBroadcasts.
     */
    public static final String TOPIC_ID_EXTRA = "topicId";
    public static final String COMMENT_COUNT_EXTRA = "commentCount";

    /**
     * onActivityResult handles this code on RESULT_OK by removing the comment at pendingPosition
     * from commentAdapter.
     */
    public static final int REPLY_REQUEST_CODE = 30;//回复 动态 请求的RequestCode

    /**
     * dispatchReply only sends for 1 or 2, so a send while this is still 0 posts nothing.
     */
    private int replyMode = 0;// 封装 参数用  0代表没有评论，1 代表评论整个动态，2代表评论一条评论

    private String topicId;//圈子话题Id 评论列表接口使用
    private String currentUserId;

    private DragTopScrollView dragScrollView;
    private RecyclerView commentRecyclerView;//全部 评论 列表

    private CommentListAdapter commentAdapter;
    /**
     * Set from each successful page. An empty value stops onLoadMore, and a non-empty one is
     * passed to onRequestResult as the url of the next page.
     */
    private String nextPageCursor;//下次请求游标

    private TopicDetailsHeadView topicDetailsHeadView;//动态话题详情头布局

    /**
     * performOperation treats 1 as delete and 2 as report; other values do nothing.
     */
    private int operationType = 0; //代表操作类型
    /**
     * In onOperationSuccess, 1 means the topic itself was deleted and 2 or 3 mean a comment was.
     */
    private int operationSubType = 0; //代表操作子类型
    private String selectedCommentId;//当前被操作的 评论Id

    /**
     * Index of the tapped comment, used to remove it from commentAdapter after a delete when no
     * hot comments are showing.
     */
    private int selectedPosition;
    private int pendingPosition;
    private ImageSelectDialog commentOperationDialog;//复制、删除 举报 对话框
    private ReportSelectDialog reportDialog;//举报对话框
    private ReadSizeDialog fontSizeHelper;

    /**
     * Set true by the scroll listener and passed to addData as the append flag. It is cleared on a
     * successful page or a full reload, and while true the hot list is left as it is.
     */
    private boolean isLoadingMore = false;//是否正在进行 加载更多

    private CourseRequests topicManager;//操作{添加动态收藏、删除收藏、获取回复列表、动态详情、添加评论、删除评论}管理类

    private boolean isCollected = false;//是否被收藏
    /**
     * Praise state the head view reported at load; hasPraiseChanged compares it with the head
     * view's state at destroy.
     */
    private boolean initialPraised = false;
    /**
     * Set only by updateCommentCount, so counts pushed by the head view alone do not trigger the
     * comment-count broadcast.
     */
    private boolean commentCountChanged = false;

    private CommonNoDataView noDataView;//没有评论 结果集
    private CommentListLabelItemView commentsLabel; //评论条目
    private SwipeRefreshColorLayout swipeRefreshLayout; //下拉刷新布局
    private CommentBottomBarView commentBottomBar;// 整个评论 底部 操作栏

    //评论 回复类
    private CommentReplyDialog replyInputHelper;//回复弹出框

    private RecyclerView hotCommentRecyclerView; //热度 评论 列表
    private CommentListAdapter hotCommentAdapter;
    private CommentListLabelItemView hotCommentsLabel; //热度评论条目
    private String allCommentsLabelText; //用来保存评论条目中的"全部"文案

    private UserInfo unusedComment;// 目前实例 中未用到
    private String unusedTargetId;// 目前实例 中未用到

    private String replyToCommentId;//回复的 评论Id
    private UserInfo replyTargetComment;//回复一条评论

    /**
     * Starts from the head view's count and then moves by one per local post or delete; it is
     * shown in the label and bottom bar and broadcast on destroy.
     */
    private int commentCount;// 评论总数

    //文件上传相关
    private boolean replyHasAttachment;//代表回复中 是否包含附着
    /**
     * Set from the reply dialog on each send; when true, onReplyContent uploads replyImagePath
     * before posting.
     */
    private boolean replyHasImage;
    private String replyContent;
    private String replyImagePath;

    /**
     * Created lazily by togglePraiseHelper(true) on the first comment praise and released in
     * onDestroy.
     */
    private ResponseLoader praiseHelper;
    /**
     * Filled from the attachment picker result (request code 18) and read by buildAttachments.
     */
    private String attachmentId;
    private String attachmentTitle;
    private int attachmentType;
    private ShareActionController shareOkManager;

    private String checksum;

    private int uiMode;//3 代表圈子动态

    /**
     * These setters store values that are read while views and helpers are built, so setting them
     * afterwards does not reach the head view, bottom bar or reply dialog.
     */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setUiMode(int uiMode) {
        this.uiMode = uiMode;
    }

    /**
     * Shared by the main and hot comment adapters, so a position reported here may index either
     * list.
     */
    CommentListAdapter.CommentActionListener commentActionListener = new CommentListAdapter.CommentActionListener() {

        @Override
        public void onPraiseClick(int position, String commentId) {
            // Ensures the loader exists, choosing its mode from uiMode, then sends the praise for
            // this comment.
            togglePraiseHelper(true);
            praiseHelper.load(commentId);
        }

        @Override
        public void onCommentReply(int position, String commentId, String authorId, UserInfo userInfo, UserInfo
                commentUserInfo) {
        }

        @Override
        public void onUserClick(int position, Feed feed) {
        }

        // Prepares a reply to one comment: replyMode 2 makes dispatchReply call sendCommentReply
        // with replyToCommentId. The input is pre-filled only when empty, so an unsent draft is
        // kept; for message "Ann" the input becomes "@Ann: ".
        @Override
        public void onCommentSend(int position, String momentId, String commentId, UserInfo userInfo, String
                message) {
            replyMode = 2;
            selectedPosition = position;
            replyToCommentId = commentId;
            replyTargetComment = userInfo;
            if (TextUtils.isEmpty(replyInputHelper.getInputText())) {
                if (TextUtils.isEmpty(message)) {
                    replyInputHelper.setInputText("");
                }else {
                    replyInputHelper.setInputText("@" + message + ": ");
                }
            }
            replyInputHelper.show();
        }

        // Records the target comment and sets up the operation dialog; the action runs later from
        // onLocalClick. Font size is turned off here, while the head view's detail menu turns it
        // on.
        @Override
        public void onSubCommentAction(int position, int type, int subType, String commentId, String content) {
            //评论内容删除、评论内容复制 举报

            selectedPosition = position;
            operationType = type;
            operationSubType = subType;
            selectedCommentId = commentId;

            commentOperationDialog.setFontSizeEnabled(false);
            commentOperationDialog.setCopyContent(content);
            // Only sets the dialog's action label; the operation itself runs later from the
            // dialog's onLocalClick through performOperation.
            switch (operationType) {
                case 1:
                    commentOperationDialog.setOperationText("删除");
                    break;
                case 2:
                    commentOperationDialog.setOperationText("举报");
                    break;
            }
        }
    };

    /**
     * Handles the toolbar "more" icon and the comments label taps.
     */
    SafeClickListener safeClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            switch (v.getId()) {
                case R.id.toolbar_iv_right:
                    // In experience mode this returns before the topic menu opens.
                    if (ExpModeConfig.checkExperienceMode(activity)) {
                        return;
                    }
                    topicDetailsHeadView.showTopicOperaDialog();
                    break;
                case R.id.fragment_topic_details_tv_commentsCount:
                    //点击列表 "评论"文字触发滑动到评论列表
                    scrollToTop();
                    break;
            }
        }
    };

    /**
     * Result of deleteTopic; onOperationSuccess reads the current operationType and
     * operationSubType to decide what to update.
     */
    BaseResponseCallback topicDeleteCallback = new BaseResponseCallback() {

        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse response) {
            ResponseChecker.showMessage(activity, response);

            if (ResponseChecker.isSuccess(response)) {
                ToastUtils.showToast(activity, "已删除");
                //刷新数据
                onOperationSuccess();
            }
        }

        @Override
        public void onError(Call call, Exception e) {

        }
    };

    /**
     * Result of deleteComment; on success onOperationSuccess removes or reloads the comment and
     * lowers the count.
     */
    BaseResponseCallback commentDeleteCallback = new BaseResponseCallback() {

        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse response) {
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                //刷新数据
                onOperationSuccess();
            }
        }

        @Override
        public void onError(Call call, Exception e) {

        }
    };

    /**
     * Result of setFavorite. The state is flipped only after success, because onCollectClick sent
     * the inverse of isCollected as the new value.
     */
    BaseResponseCallback praiseCallback = new BaseResponseCallback() {

        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse response) {
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                isCollected = !isCollected;
                refreshCollectStatus();
            }
        }

        @Override
        public void onError(Call call, Exception e) {

        }
    };

    /**
     * Receives every comment page, for full reloads and load-more alike; in experience mode
     * onRequestResult feeds it a local response instead.
     */
    NewsPageCallback pageCallback = new NewsPageCallback() {

        @Override
        public void onResponse(Object response) {
            handlePage((NewsPage) response);
        }

        // In experience mode the page is read locally, using topicId as the asset path and
        // currentUserId as the key.
        @Override
        public boolean isLocal() {
            return ExpModeConfig.experienceMode;
        }

        @Override
        public String getAssetPath() {
            return topicId;
        }

        @Override
        public String getKey() {
            return currentUserId;
        }

        // Stops the pull-to-refresh spinner once the request finishes.
        @Override
        public void onAfter() {
            super.onAfter();
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failed page turns off further load-more for the list.
            commentAdapter.setHasMore(false);
        }

        // Merges one page into the lists. Example: the first page has 20 items and 3 top items, so
        // the main list gets 20, the hot list shows 3, and hasMore comes from the adapter using
        // the new cursor. A failed response only sets hasMore to false.
        public void handlePage(NewsPage page) {
            boolean success = ResponseChecker.isSuccess(page);
            boolean hasMore = false;
            if (success) {
                nextPageCursor = page.cursor;
                dragScrollView.updateBottomHeight();
                if (ListUtil.isNotEmpty(page.items)) {
                    NoDataViewUtils.setViewVisible(false, noDataView);
                    commentAdapter.addData(page.items, isLoadingMore);
                } else if (commentAdapter.getItemCount() == 0) {
                    NoDataViewUtils.setViewVisible(true, noDataView);
                    commentAdapter.setData((List) null);
                }
                // Top items are applied only on a full reload, so load-more pages never change the
                // hot list.
                if (!isLoadingMore) {
                    if (ListUtil.isNotEmpty(page.topItems)) {
                        hotCommentRecyclerView.setVisibility(View.VISIBLE);
                        hotCommentsLabel.setVisibility(View.VISIBLE);
                        hotCommentsLabel.setCommentContent(activity.getResources().getString(R.string.comment_hot));
                        hotCommentAdapter.setData(page.topItems);
                    } else {
                        hotCommentAdapter.setData((List) null);
                        hotCommentRecyclerView.setVisibility(View.GONE);
                        hotCommentsLabel.setVisibility(View.GONE);
                    }
                }
                isLoadingMore = false;
                hasMore = commentAdapter.hasMore(nextPageCursor, page.items);
            }
            commentAdapter.setHasMore(hasMore);
        }
    };

    /**
     * Result of postComment and postReply; on success the returned comment is inserted at the top
     * of the main list.
     */
    ExamInfoCallback replyCallback = new ExamInfoCallback() {

        @Override
        public void onResponse(Object response) {
            handleResponse((ExamInfoResponse) response);
        }

        // Hides the upload or send loader on failure, so the reply dialog stays usable.
        @Override
        public void onError(Call call, Exception e) {
            hideLoading();
        }

        public void handleResponse(ExamInfoResponse response) {
            ResponseChecker.showMessage(activity, response);
            hideLoading();
            if (ResponseChecker.isSuccess(response)) {
                ContentSaver.saveIfValid(activity, response.textContent);
                //在首位插入数据
                onNewCommentAdded(response.user);
            }
        }
    };

    /**
     * Comment requests go through getRequestTag and onRequestResult rather than this url.
     */
    @Override
    public String getRequestUrl() {
        return null;
    }

    /**
     * Builds the first-page url: group posts (uiMode 3) use the group comments endpoint and other
     * topics the general one, each with the topic's limit parameters.
     */
    @Override
    public String getRequestTag() {
        String url = uiMode == 3 ? ApiUrls.groupDynamicCommentsUrl : ApiUrls.commentsUrl;
        return buildUrl(url, getApiService().topicLimitParams(topicId));
    }

    /**
     * In experience mode, after a 600 ms delay, a local page is read through readResponse(null)
     * and pushed through onResponse and onAfter by hand; exceptions are printed, and in that case
     * onAfter is skipped. Otherwise it makes a network request with pageCallback.
     */
    @Override
    public void onRequestResult(boolean cache, String url) {
        if (ExpModeConfig.experienceMode && pageCallback != null) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        NewsPage newsPage = pageCallback.readResponse((Response) null);
                        pageCallback.onResponse(newsPage);
                        pageCallback.onAfter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 600);

        } else {
            // The url is the cursor for a load-more or the value from getRequestTag for a full
            // reload; it is passed as both the cache key and the request tag.
            request(3, cache, url, url, null, pageCallback);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_talk_detail_new, container, false);
    }

    @Override
    public View getScrollableView() {
        return commentRecyclerView;
    }

    /**
     * Builds the toolbar, refresh layout, bottom bar, both comment lists and the head view, and
     * wires the head view's listener that drives later loading.
     */
    @Override
    public void initViews() {
        setTitle("", true);

        setRightIcon(R.mipmap.ic_more, safeClickListener);

        topicManager = new CourseRequests(getHttpManager());
        shareOkManager = new ShareActionController(activity);

        ((BaseToolbarLinearLayout) findView(R.id.fragment_talk_detail_rootView)).resetBackground();

        swipeRefreshLayout = findView(R.id.fragment_talk_detail_swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        initBottomBar();

        noDataView = findView(R.id.dialog_search_tv_no_data);
        NoDataViewUtils.showCommentEmpty(activity, noDataView);
        noDataView.setText(activity.getResources().getString(R.string.no_comment_data));

        commentsLabel = findView(R.id.fragment_topic_details_tv_commentsCount);
        commentsLabel.setOnClickListener(safeClickListener);

        //圈子 全部 评论 列表
        dragScrollView = findView(R.id.fragment_talk_details_drag_layout);
        commentRecyclerView = findView(R.id.fragment_talk_details_recyclerView);
        commentRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Makes the drag container ask getScrollableView for the comment list when it decides who
        // scrolls.
        dragScrollView.setCurrentScrollableContainer(this);
        dragScrollView.setInitBottomHeight(true);

        NoDataViewUtils.setViewVisible(true, noDataView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        commentRecyclerView.setLayoutManager(layoutManager);
        commentRecyclerView.setFocusable(false);

        commentAdapter = new CommentListAdapter(activity);

        commentRecyclerView.setAdapter(commentAdapter);
        // Loads the next page near the end of the list. The guard skips the call when there is no
        // cursor or a load is already running.
        commentRecyclerView.addOnScrollListener(new cn.easydone.swiperefreshendless.EndlessScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int currentPage) {

                if (TextUtils.isEmpty(nextPageCursor) || isLoadingMore) {
                    return;
                }
                Logger.logDebug("info", "onLoadMore.........");
                isLoadingMore = true;
                onRequestResult(false, nextPageCursor);
            }
        });
        commentAdapter.setOnItemClickListener(commentActionListener);

        allCommentsLabelText = activity.getResources().getString(R.string.comment_all);
        //hot label
        hotCommentsLabel = findView(R.id.item_comment_list_label_hot);

        //hot news detail comment list
        hotCommentRecyclerView = findView(R.id.fragment_talk_details_recyclerView_hot);
        LinearLayoutManager hotLinearLayoutManager = new LinearLayoutManager(activity);
        hotCommentRecyclerView.setLayoutManager(hotLinearLayoutManager);
        hotCommentRecyclerView.setFocusable(false);

        hotCommentAdapter = new CommentListAdapter(activity);
        hotCommentAdapter.setOnItemClickListener(commentActionListener);
        // Only the hot list shows the adapter's extra content.
        hotCommentAdapter.setShowExtra(true);
        hotCommentRecyclerView.setAdapter(hotCommentAdapter);
        hotCommentRecyclerView.setVisibility(View.GONE);

        topicDetailsHeadView = findView(R.id.layout_topic_details_head_view);
        // The head view gets the shared request manager, share controller, refresh layout and the
        // ids set before init, because it loads the topic and runs its own share and operation
        // menus.
        topicDetailsHeadView.setLoadTopicManager(topicManager);
        topicDetailsHeadView.setTopicId(topicId);
        topicDetailsHeadView.setShareOkManager(shareOkManager);
        topicDetailsHeadView.setSwipeRefreshLayout(swipeRefreshLayout);
        topicDetailsHeadView.setChecksum(checksum);
        topicDetailsHeadView.setUIMode(uiMode);
        topicDetailsHeadView.setTopicDetailsOperaListener(new CourseActionListener() {

            // Runs the operation at once, with no dialog and no experience-mode check.
            @Override
            public void onItemChanged(int type, int subType, String commentId) {
                //删除、举报
                operationType = type;
                operationSubType = subType;
                selectedCommentId = commentId;
                performOperation();
            }

            // Sets up the operation dialog for the topic body, with font size turned on. For group
            // posts (uiMode 3), a report hides the operation entry. If the dialog is not built
            // yet, the call returns after storing the target.
            @Override
            public void onItemDetailChanged(int type, int subType, String commentId, String content) {
                if (ExpModeConfig.checkExperienceMode(activity)) {
                    return;
                }
                //详情内容 操作对话框{删除、举报}
                operationType = type;
                operationSubType = subType;
                selectedCommentId = commentId;
                if (commentOperationDialog == null) {
                    return;
                }
                commentOperationDialog.setFontSizeEnabled(true);
                commentOperationDialog.setCopyContent(content);
                switch (operationType) {
                    case 1:
                        commentOperationDialog.setOperationText("删除");
                        break;
                    case 2:
                        commentOperationDialog.setOperationText("举报");

                        if (uiMode == 3) {
                            commentOperationDialog.setOperationVisible(false);
                        }

                        break;
                }
            }

            @Override
            public void onCollectedChanged(boolean collected) {
                //当前事件的是否被 收藏
                isCollected = collected;
                refreshCollectStatus();
            }

            @Override
            public void onPraisedChanged(boolean praised) {
                //是否被点赞，流程进入初始化 是否被点赞
                initialPraised = praised;
            }

            // Takes the head view's total as the base for later local changes, without marking the
            // count as changed.
            @Override
            public void onCommentCountChanged(int count) {
                commentCount = count;
                showCommentCount(commentCount);
            }

            // The head view's author report starts the first comment request, after currentUserId
            // is set, so pageCallback's key and markOwnComment use it. The request is a full
            // reload from getRequestTag.
            @Override
            public void onAuthorChanged(String userId) {
                swipeRefreshLayout.setRefreshing(false);
                currentUserId = userId;
                isLoadingMore = false;
               onRequestResult(false, getRequestTag());
            }
        });
    }

    /**
     * true creates the loader once, with mode 7 for uiMode 3 and 1 otherwise; false releases any
     * existing one. The field is not cleared on release.
     */
    private void togglePraiseHelper(final boolean enable) {

        if (enable) {
            if (praiseHelper == null) {
                if (uiMode == 3) {
                    praiseHelper = new ResponseLoader(activity, topicManager, 7, topicId);
                } else {
                    praiseHelper = new ResponseLoader(activity, topicManager, 1, topicId);
                }
            }
        } else {
            if (praiseHelper != null) {
                praiseHelper.release();
            }
        }
    }

    @Override
    public void onUploadFailed() {
    }

    /**
     * Tears down the dialogs, flushes the request manager, unregisters sharing and releases the
     * praise loader, then sends any pending refresh broadcasts.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (fontSizeHelper != null) {
            fontSizeHelper.destroy();
            fontSizeHelper = null;
        }
        if (commentOperationDialog != null) {
            commentOperationDialog.destroy();
            commentOperationDialog = null;
        }

        if (reportDialog != null) {
            reportDialog.destroy();
            reportDialog = null;
        }
        if (replyInputHelper != null) {
            replyInputHelper.destroy();
            replyInputHelper = null;
        }

        if (topicManager != null) {
            topicManager.flushPendingUrls();
        }
        if (shareOkManager != null) {
            shareOkManager.unregister();
            shareOkManager = null;
        }

        // Passing false releases the loader created by togglePraiseHelper(true), if there is one.
        togglePraiseHelper(false);

        sendRefreshBroadcasts();
    }

    /**
     * True when the head view's praise state at this moment differs from the one reported at load.
     */
    public boolean hasPraiseChanged() {
        return !(initialPraised == topicDetailsHeadView.isPraised());
    }

    /**
     * Each change sends a list-refresh broadcast. When AppGlobals.isPlaying is set, a second "all"
     * broadcast also carries topicId; the count broadcasts include the final commentCount.
     */
    private void sendRefreshBroadcasts() {
        if (hasPraiseChanged()) {
            Logger.logDebug("info", "sendRefreshUIBroast...0..");
            Intent intent = new Intent("com.melleno.android.topic_list_praise_status_refresh");
            LocalBroadcastHelper.sendBroadcast(activity, intent);


            if (AppGlobals.isPlaying) {
                Logger.logDebug("info", "sendRefreshUIBroast...1..");
                Intent toAll = new Intent("com.melleno.android.topic_list_praise_status_all_refresh");
                toAll.putExtra(TOPIC_ID_EXTRA, topicId);
                LocalBroadcastHelper.sendBroadcast(activity, toAll);
            }
        }

        if (commentCountChanged) {
            Intent intent = new Intent("com.melleno.android.topic_list_comment_count_refresh");
            intent.putExtra(COMMENT_COUNT_EXTRA, commentCount);
            LocalBroadcastHelper.sendBroadcast(activity, intent);
            if (AppGlobals.isPlaying) {
                Logger.logDebug("info", "sendRefreshUIBroast...1..");
                Intent toAll = new Intent("com.melleno.android.topic_list_comment_count_all_refresh");
                toAll.putExtra(TOPIC_ID_EXTRA, topicId);
                toAll.putExtra(COMMENT_COUNT_EXTRA, commentCount);
                LocalBroadcastHelper.sendBroadcast(activity, toAll);
            }
        }
    }

    /**
     * Builds the reply and operation dialogs, then asks the head view to load the topic; this
     * needs topicDetailsHeadView from initViews.
     */
    @Override
    public void initData() {
        super.initData();
        initReplyHelpers();
        requestHeadRefresh();
    }

    /**
     * Wires the bottom bar. For group posts (uiMode 3), share and collect are hidden.
     */
    private void initBottomBar() {

        commentBottomBar = findView(R.id.item_news_comment_reply_rootView);

        commentBottomBar.setOnOperaListener(new CommentBottomBarView.OnOperaListener() {
            @Override
            public void onCommentClick() {
                //评论整个动态
                if (ExpModeConfig.checkExperienceMode(activity)) {
                    return;
                }
                // A logged-out user goes to login for a result instead of the reply dialog.
                if (ToastUtils.needLogin(activity)) {
                    ActivityNavigator.openLoginForResult(activity, 28);
                    return;
                }
                // replyMode 1 sends the reply to the whole topic through sendReply.
                replyMode = 1;
                // The input is reset only when empty, so a draft typed earlier stays.
                if (TextUtils.isEmpty(replyInputHelper.getInputText())) {
                    replyInputHelper.resetInput();
                }

                replyInputHelper.show();
            }

            @Override
            public void onShareClick() {
                //分享 详情 界面上的分享
                topicDetailsHeadView.showShareDialog();
            }

            @Override
            public void onCollectClick() {
                //收藏 、取消收藏
                if (ToastUtils.needLogin(activity)) {
                    ActivityNavigator.openLoginForResult(activity, 29);
                    return;
                }
                // Requests the inverse of the current state; praiseCallback flips isCollected only
                // on success.
                topicManager.setFavorite(!isCollected, 1, topicId, praiseCallback);
            }

            // Moves the drag container to its target, then scrolls the comment list to its first
            // item.
            @Override
            public void onCommentCountClick() {
                dragScrollView.moveToTarget();
                scrollToTop();
            }
        });

        if (uiMode == 3) {
            commentBottomBar.setShareVisible(false);
            commentBottomBar.setCollectVisible(false);
        }
    }

    private void requestHeadRefresh() {
        topicDetailsHeadView.loadTopicDetail(true);
    }

    /**
     * In experience mode the spinner just stops; otherwise only the head view is asked to reload.
     */
    @Override
    public void onRefresh() {

        if (ExpModeConfig.experienceMode) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            topicDetailsHeadView.loadTopicDetail(false);
        }
    }

    private void refreshCollectStatus() {
        commentBottomBar.setCollectStatus(isCollected);
    }

    /**
     * Builds the font-size dialog once. Each size change resizes the head view's text and stores
     * the size under the topic font-size preference, which is read back each time the dialog
     * opens.
     */
    private void showFontSizeDialog() {
        if (fontSizeHelper == null) {
            fontSizeHelper = new ReadSizeDialog(activity) {

                @Override
                public void onSizeChanged(int size) {
                    topicDetailsHeadView.setContentTextSize(size);
                    AppPreferences.setFontSize(TopicDetailNewFragment.this.getContext(), size, "fontsize_topic_value");
                }
            };
        }

        fontSizeHelper.setFontSize(AppPreferences.getFontSize(activity, "fontsize_topic_value"));
        fontSizeHelper.show();
    }

    /**
     * Creates the reply and operation dialogs once; later calls keep the existing ones.
     */
    private void initReplyHelpers() {
        if (replyInputHelper == null) {
            replyInputHelper = new CommentReplyDialog(activity) {

                @Override
                public void onSend(String str, boolean hasAttachment, boolean hasImage) {
                    if (TextUtils.isEmpty(str)) {
                        ToastUtils.showToastRes(activity, R.string.input_reply_content_tip);
                        return;
                    }
                    Logger.logDebug("info", "updateStr: " + str + "====> " + hasAttachment + "====> " + hasImage);
                    replyHasAttachment = hasAttachment;
                    replyHasImage = hasImage;

                    onReplyContent(str);
                }

                @Override
                public void onAttachmentClick() {
                    ActivityNavigator.openSearchWithAttach(activity, 18, true);
                }

                @Override
                public void onAttachImgClick() {
                    // Asks for storage permission first when it is missing; onPermissionGranted
                    // then opens the gallery.
                    if (lacksStoragePermission()) {
                        requestStoragePermission();
                    } else {
                        openGallery();
                    }
                }
            };

            if (uiMode == 3) {
                // Group posts (uiMode 3) cannot attach files to replies.
                replyInputHelper.setAttachFileEnabled(false);
            }
        }

        if (commentOperationDialog == null) {
            commentOperationDialog = new ImageSelectDialog(activity) {

                @Override
                public void onLocalClick() {
                    //对话框消失之前 触发 点击了 操作{举报、删除}
                    if (ToastUtils.needLogin(activity)) {
                        ActivityNavigator.openLoginForResult(activity, 28);
                        return;
                    }
                    performOperation();
                }

                @Override
                public void onFontSizeClick() {
                    super.onFontSizeClick();
                    showFontSizeDialog();
                }
            };
        }
    }

    /**
     * Opens the gallery with request code 102 and a count of 1; onActivityResult takes the first
     * picked path.
     */
    private void openGallery() {
        ActivityNavigator.openForResult(activity, GalleryActivity.class, 102, 1);
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        openGallery();
    }

    @Override
    public void onPermissionRationale() {
        super.onPermissionRationale();
    }

    @Override
    public void onPermissionDenied() {
        super.onPermissionDenied();
    }

    @Override
    public void onPermissionNeverAsk() {
        super.onPermissionNeverAsk();
    }

    /**
     * Shows the report dialog for selectedCommentId with operationSubType, creating it on first
     * use.
     */
    private void openShareMenu() {
        if (reportDialog == null) {
            reportDialog = new ReportSelectDialog(activity);
        }
        reportDialog.showReport(selectedCommentId, operationSubType);
    }

    /**
     * Marks the count as changed for the destroy broadcast. A decrease stops at zero: a count of 0
     * stays 0.
     */
    private void updateCommentCount(boolean increase) {
        commentCountChanged = true;
        if (increase) {
            commentCount++;
        } else {
            if (commentCount > 0) {
                commentCount--;
            }
        }
        showCommentCount(commentCount);
    }

    /**
     * The same formatted total goes to the label, after the "all" text, and to the bottom bar.
     */
    private void showCommentCount(int total) {
        String totalStr = TextFormatUtil.formatCount(total);
        String labelTxt = allCommentsLabelText + " " + totalStr;
        commentsLabel.setLabelText(labelTxt, totalStr);
        commentBottomBar.setCommentCount(totalStr);
    }

    /**
     * Runs the stored operation: delete with subType 1 removes the topic, other delete subtypes
     * remove selectedCommentId, and a report opens the report dialog.
     */
    private void performOperation() {
        switch (operationType) {
            case 1:
                if (operationSubType == 1) {
                    topicManager.deleteTopic(uiMode, topicId, topicDeleteCallback);
                } else {
                    topicManager.deleteComment(uiMode, selectedCommentId, commentDeleteCallback);
                }
                break;
            case 2:
                openShareMenu();
                break;
        }
    }

    /**
     * Runs after a successful delete and uses the stored operationType and operationSubType to
     * choose the update.
     */
    private void onOperationSuccess() {
        switch (operationType) {
            case 1:
                if (operationSubType == 2
                        || operationSubType == 3) {
                    dragScrollView.resetBottomHeight();
                    dragScrollView.updateBottomHeight();
                    // When hot comments are showing, selectedPosition may belong to either list,
                    // so the whole list is reloaded from the first page instead of removing that
                    // index.
                    if (hasHotComments()) {
                        isLoadingMore = false;
                        // Cleared first, so an empty page leaves no deleted comment in place.
                        commentAdapter.setData((List) null);
                        onRequestResult(false, getRequestTag());
                    } else {
                        commentAdapter.removeItem(selectedPosition);
                        // After the last comment is removed, the no-data view is shown.
                        if (commentAdapter.getItemCount() == 0) {
                            NoDataViewUtils.setViewVisible(true, noDataView);
                        }
                    }

                    //更新评论
                    updateCommentCount(false);
                } else if (operationSubType == 1) {
                    //回到列表
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                break;
        }
    }

    /**
     * Called after the reply image uploads; the uploaded urls go to whichever reply is pending.
     */
    @Override
    public void onUploadSuccess(List<String> list) {
        hideLoading();
        dispatchReply(list);
    }

    private void dispatchReply(List<String> uploadedUrls) {
        switch (replyMode) {
            case 1:
                sendReply(uploadedUrls);
                break;
            case 2:
                sendCommentReply(uploadedUrls);
                break;
        }
    }

    /**
     * With an image, the single picked path is uploaded first and sending continues in
     * onUploadSuccess; without one, the reply is sent at once with no urls.
     */
    private void onReplyContent(String str) {
        replyContent = str;
        if (replyHasImage) {
            showLoading();
            List<String> paths = new ArrayList<String>();
            paths.add(replyImagePath);
            uploadImages(paths);
        } else {
            dispatchReply((List) null);
        }
    }

    /**
     * Returns null when the reply has no attachment; otherwise it returns one Attachment named by
     * attachmentId with attachmentType.
     */
    private List<Attachment> buildAttachments() {
        List<Attachment> list = null;
        if (replyHasAttachment) {
            list = new ArrayList<Attachment>();
            if (TextUtils.isEmpty(attachmentId)) {
                attachmentId = "";
            }

            Attachment attachments = new Attachment();
            attachments.name = attachmentId;
            attachments.type = attachmentType;

            list.add(attachments);
        }
        return list;
    }

    /**
     * Posts a comment on the whole topic with the stored text, attachments and uploaded urls.
     */
    private void sendReply(List<String> uploadedUrls) {
        topicManager.postComment(uiMode, topicId, replyContent, buildAttachments(), uploadedUrls, replyCallback);
    }

    /**
     * Posts a reply to replyToCommentId; the result also lands in replyCallback.
     */
    private void sendCommentReply(List<String> uploadedUrls) {
        topicManager.postReply(uiMode, topicId, replyContent, replyToCommentId,
                buildAttachments(), uploadedUrls, replyCallback);
    }

    /**
     * A null item changes nothing. Otherwise it clears the input, marks the author, hides the
     * no-data view, puts the item first, scrolls to it and raises the count.
     */
    private void onNewCommentAdded(NewsItem item) {
        if (item == null) {
            return;
        }
        if (replyInputHelper != null) {
            replyInputHelper.clearAfterSend();
        }

        dragScrollView.updateBottomHeight();
        markOwnComment(item.userInfo);
        NoDataViewUtils.setViewVisible(false, noDataView);
        commentAdapter.insertItem(0, item);
        commentRecyclerView.scrollToPosition(0);
        updateCommentCount(true);
    }

    /**
     * isSelf is true only when currentUserId is set and equals the item's userId; otherwise it is
     * false.
     */
    private void markOwnComment(UserInfo item) {
        if (item == null) {
            return;
        }
        if (item != null && !TextUtils.isEmpty(currentUserId) && currentUserId.equals(item.userId)) {
            item.isSelf = true;
        } else {
            item.isSelf = false;
        }
    }

    /**
     * Scrolls only when both views exist and the list has items.
     */
    private void scrollToTop() {
        if (commentRecyclerView == null || commentAdapter == null) {
            return;
        }
        if (commentAdapter.getItemCount() > 0) {
            commentRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * The hot list counts as showing while its adapter has any item.
     */
    private boolean hasHotComments() {
        return hotCommentAdapter.getItemCount() != 0;
    }

    /**
     * Only RESULT_OK is handled. Code 18 stores the picked attachment, with type defaulting to 1;
     * 102 takes the first picked image path and always clears the pending items;
     * REPLY_REQUEST_CODE removes a comment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 18:
                        if (data != null) {
                            attachmentId = data.getStringExtra("id");
                            attachmentTitle = data.getStringExtra("title");
                            attachmentType = data.getIntExtra("type", 1);

                            Logger.logDebug("info", "attachmentTitle: " + attachmentTitle);
                            replyInputHelper.setAttachFileSelected(true);
                        }
                        break;
                    case 102:
                        List<SendDataBean> sendDataBeen = getPendingItems();
                        if (ListUtil.isNotEmpty(sendDataBeen)) {
                            replyImagePath = sendDataBeen.get(0).picPath;
                            Logger.logDebug("info", "picPath: " + replyImagePath);
                            replyInputHelper.setImageSelected(true);
                        }

                        clearPendingItems();
                        break;
                    case REPLY_REQUEST_CODE:
                        commentAdapter.removeItem(pendingPosition);
                        break;
                }
                break;
        }
    }

    private void handleImageList(List<String> list) {
    }

}
