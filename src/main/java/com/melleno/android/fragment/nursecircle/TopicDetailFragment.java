/*
 * Shows a topic post with its header and its comment list, and lets the user comment, reply,
 * delete, report and like. A swipe or the first refresh asks the header view to load the topic.
 * The header reports back through onTopicLoaded, which records the comment count and praise state
 * and then requests the comment list into topicAdapter. Typed text goes from commentHelper to
 * sendAction. On success, handleBack either reloads the list (mode 1) or inserts the reply locally
 * (modes 2 and 3). Menu choices are stored in actionType, targetId and actionStatus, sent by
 * praiseTopic and applied by deleteTopic once the server confirms. onDestroy releases the helpers
 * and broadcasts praise or comment-count changes so that topic lists can refresh.
 */
package com.melleno.android.fragment.nursecircle;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.TopicCommentAdapter;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.ReplyUser;
import com.melleno.android.bean.TalkComment;
import com.melleno.android.bean.TalkReply;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.helper.ActionMenuHelper;
import com.melleno.android.helper.CommentInputHelper;
import com.melleno.android.helper.ReportHelper;
import com.melleno.android.listener.OnRecyclerViewScrollListener;
import com.melleno.android.log.Logger;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.manager.CacheHelper;
import com.melleno.android.net.callback.InviteListCallback;
import com.melleno.android.net.callback.ReplyCallback;
import com.melleno.android.net.callback.TopicDetailCallback;
import com.melleno.android.news.fragment.view.NoDoubleClickListener;
import com.melleno.android.share.ScheduleShareLoader;
import com.melleno.android.util.TopicListState;
import com.melleno.android.util.ViewHelper;
import com.melleno.android.view.DragTopScrollView;
import com.melleno.android.view.MyMaskImageView;
import com.melleno.android.view.MyRecyclerView;
import com.melleno.android.view.ScrollableContainer;
import com.melleno.android.view.SwipeRefreshColorLayout;
import com.melleno.android.view.TopicDetailsHeadView;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener, ScrollableContainer {

    DragTopScrollView scrollView;
    TopicCommentAdapter topicAdapter;
    TopicDetailsHeadView detailsHeadView;
    /**
     * userId is compared with reply authors in updateFollowState. While it is empty, every author
     * is marked as not self.
     */
    String topicId, topicTitle, targetId, userId;
    String replyToId, replyToName;
    /**
     * itemIndex holds the adapter position from the last onReply. addCommentLocally uses it to
     * find the comment to extend, and deleteTopic uses it to find the item to remove.
     */
    int itemIndex, mode = 0;
    int actionType = 0, actionStatus = 0;
    ActionMenuHelper deleteHelper;
    CommentInputHelper commentHelper;
    private ReportHelper shareHelper;
    boolean isFollowed = false, isLiked = false;
    TextView emptyView;
    /**
     * commentCount starts from onTopicLoaded and then changes locally. currentPosition is the row
     * that onActivityResult removes.
     */
    int commentCount, currentPosition;
    /**
     * The praise state at load time. hasCommentChanged compares it with the header's current
     * state.
     */
    boolean initialCommentState = false;
    CacheHelper topicLoader;
    private ScheduleShareLoader shareOkHelper;
    private MyRecyclerView recyclerView;
    SwipeRefreshColorLayout refreshLayout;
    private MyMaskImageView editIcon, likeIcon, shareIcon;
    private TextView actionText;
    private int iconColor;
    ReplyUser replyUser, replyTarget;
    private String pendingText;
    /**
     * Set by every updateCommentCount call. Only when it is set does onDestroy send the
     * comment-count broadcasts.
     */
    private boolean commentCountChanged = false;

    NoDoubleClickListener headerClickListener = new NoDoubleClickListener() {
        @Override
        public void onClick(View v) {
            // Both the toolbar text and the reply icon start a top-level comment in mode 1. Other
            // ids, such as those of the like and share icons, fall to default and do nothing.
            switch (v.getId()) {
                case R.id.toolbar_right_text:
                case R.id.reply_icon:
                    mode = 1;
                    if (commentHelper != null) {
                        commentHelper.showInput();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Both this listener and deleteListener end in deleteTopic. deleteTopic decides what to remove
     * from the stored actionType and actionStatus, not from which listener fired.
     */
    InviteListCallback praiseListener = new InviteListCallback() {

        @Override
        protected void onRequestStart(boolean isFirstPage) {

        }

        @Override
        protected void onRequestFinished(String msg, boolean success) {
            if (success) {
                deleteTopic();
            }

        }
    };

    InviteListCallback deleteListener = new InviteListCallback() {

        @Override
        protected void onRequestStart(boolean isFirstPage) {

        }

        @Override
        protected void onRequestFinished(String msg, boolean success) {
            if (success) {
                deleteTopic();
            }
        }

    };

    /**
     * isLiked is flipped only after the server confirms, and then the icon is redrawn to match.
     */
    InviteListCallback commentListener = new InviteListCallback() {

        @Override
        protected void onRequestStart(boolean isFirstPage) {

        }

        @Override
        protected void onRequestFinished(String msg, boolean success) {
            if (success) {
                isLiked = !isLiked;
                refreshLikeIcon();
            }

        }
    };

    TopicDetailCallback topicCallback = new TopicDetailCallback() {

        @Override
        protected void onDataGet(List<TalkComment> comments) {
            // The empty view follows the adapter count after each load. For example, a list with
            // zero comments shows it.
            topicAdapter.setData(comments);
            ViewHelper.toggleEmptyView(topicAdapter.getCount() == 0, emptyView);
        }
    };

    /**
     * The server message, not the typed text, is passed on as the reply content. The typed text
     * travels separately in pendingText.
     */
    ReplyCallback refreshActionListener = new ReplyCallback() {

        @Override
        protected void onRequestStart(boolean isFirstPage) {

        }

        @Override
        protected void onRequestFinished(String msg, boolean success) {
            if (success) {
                handleBack(msg);
            }
        }
    };


    /**
     * Marks isSelf true only when userId is non-empty and equals target.userId. A null target is
     * ignored.
     */
    private void updateFollowState(ReplyUser target) {
        if (target == null) {
            return;
        }
        if (TextUtils.isEmpty(userId) || !userId.equals(target.userId)) {
            target.isSelf = false;
        } else {
            target.isSelf = true;
        }
    }

    // Mode 1 comments on the topic, 2 replies to a comment, 3 replies to a user inside a comment
    private void sendAction(String commentBody) {
        // The typed text is saved before the asynchronous request, so buildComment can still
        // attach it when the result arrives.
        pendingText = commentBody;
        switch (mode) {
            case 1:
                topicLoader.comment(topicId, commentBody, refreshActionListener);
                break;
            case 2:
                topicLoader.replyComment(topicId, commentBody, replyToId, refreshActionListener);
                break;
            case 3:
                topicLoader.replyUser(topicId, commentBody, replyToId, replyToName, refreshActionListener);
                break;
            default:
                break;
        }
    }

    /**
     * The decrement stops at zero, so 0 stays 0. Every call sets commentCountChanged and pushes
     * the new count to the header.
     */
    private void updateCommentCount(boolean add) {
        commentCountChanged = true;
        if (add) {
            commentCount++;
        } else {
            if (commentCount > 0) {
                commentCount--;
            }
        }
        detailsHeadView.setCommentCount(commentCount);
    }

    /**
     * Mode 1 reloads the whole list and adds one to the count. Modes 2 and 3 recompute the scroll
     * height and insert the reply locally, leaving the count unchanged.
     */
    final void handleBack(String text) {
        switch (mode) {
            case 1:
                submitRequest(false, getShareText());
                updateCommentCount(true);
                break;
            case 2:
            case 3:
                scrollView.updateHeight();
                addCommentLocally(text);
                break;
            default:
                break;
        }
    }

    private void addCommentLocally(String text) {
        // The cast assumes the adapter holds TalkComment objects at itemIndex.
        TalkComment topicCommentEntity = (TalkComment) topicAdapter.getData().get(itemIndex);
        List<TalkReply> comments = topicCommentEntity.replies;
        TalkReply reply = buildComment(text);
        // Start a new reply list when the comment has no replies yet
        if (!ListUtil.isNotEmpty(comments)) {
            topicCommentEntity.replies = new ArrayList<TalkReply>();
            comments = topicCommentEntity.replies;
        }
        // Index 0 puts the new reply at the top of that comment's reply list.
        comments.add(0, reply);
        topicAdapter.notifyDataChanged();
    }

    private TalkReply buildComment(String replyBody) {
        TalkReply reply = new TalkReply();
        // Only mode 3 sets toUser, taken from replyTarget. commentId comes from replyToId in every
        // mode.
        switch (mode) {
            case 3:
                reply.toUser = replyTarget;
                updateFollowState(reply.toUser);
                break;
            default:
                break;
        }
        reply.content = replyBody;
        reply.topicId = topicId;
        reply.inputText = pendingText;
        reply.commentId = replyToId;
        reply.fromUser = replyUser;
        updateFollowState(reply.fromUser);
        return reply;
    }

    // Tells the topic lists to refresh the praise state and the comment count
    private void broadcastChanges() {
        // The praise broadcast goes out only when the praise state differs from the state at load.
        // When TopicListState.isAllList is set, a second variant carrying topicId is also sent.
        // The count broadcasts work the same way but carry commentCount, for example 4 after one
        // local delete from 5.
        if (hasCommentChanged()) {
            Logger.logInfo("info", "sendRefreshUIBroast...0..");
            Intent broadcastIntent = new Intent("com.melleno.android.topic_list_praise_status_refresh");
            LocalBroadcastHelper.sendBroadcast(activity, broadcastIntent);
            if (TopicListState.isAllList) {
                Logger.logInfo("info", "sendRefreshUIBroast...1..");
                broadcastIntent = new Intent("com.melleno.android.topic_list_praise_status_all_refresh");
                broadcastIntent.putExtra("topicId", topicId);
                LocalBroadcastHelper.sendBroadcast(activity, broadcastIntent);
            }
        }
        if (commentCountChanged) {
            Intent broadcastIntent = new Intent("com.melleno.android.topic_list_comment_count_refresh");
            broadcastIntent.putExtra("commentCount", commentCount);
            LocalBroadcastHelper.sendBroadcast(activity, broadcastIntent);
            if (TopicListState.isAllList) {
                Logger.logInfo("info", "sendRefreshUIBroast...1..");
                broadcastIntent = new Intent("com.melleno.android.topic_list_comment_count_all_refresh");
                broadcastIntent.putExtra("topicId", topicId);
                broadcastIntent.putExtra("commentCount", commentCount);
                LocalBroadcastHelper.sendBroadcast(activity, broadcastIntent);
            }
        }
    }

    /**
     * The edit icon is hidden while the like and share icons are shown. All three icons get
     * iconColor, and all four views share headerClickListener.
     */
    private void initHeaderIcons() {
        iconColor = ContextCompat.getColor(activity, R.color.topic_details_icon);
        editIcon = findView(R.id.reply_icon);
        likeIcon = (MyMaskImageView) findView(R.id.like_icon);
        shareIcon = (MyMaskImageView) findView(R.id.share_icon);
        actionText = findView(R.id.toolbar_right_text);
        editIcon.setVisibility(View.GONE);
        likeIcon.setVisibility(View.VISIBLE);
        shareIcon.setVisibility(View.VISIBLE);
        editIcon.setColor(iconColor);
        likeIcon.setColor(iconColor);
        shareIcon.setColor(iconColor);
        editIcon.setImage(R.mipmap.ic_create, true);
        likeIcon.setImage(R.mipmap.ic_thumb_up, true);
        shareIcon.setImage(R.mipmap.ic_share, true);
        actionText.setOnClickListener(headerClickListener);
        editIcon.setOnClickListener(headerClickListener);
        likeIcon.setOnClickListener(headerClickListener);
        shareIcon.setOnClickListener(headerClickListener);
    }

    private void initRefreshLayout() {
        // The first load runs through onRefresh, the same path a swipe uses.
        refreshLayout.startRefresh(new Runnable() {

            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    /**
     * When liked, the icon uses the orange colour and the favourite image. Otherwise it goes back
     * to iconColor and the thumb image.
     */
    final void refreshLikeIcon() {
        if (isLiked) {
            int stockColor = ContextCompat.getColor(activity, R.color.orange_ff537e);
            likeIcon.setColor(stockColor);
            likeIcon.setImage(R.mipmap.ic_favorite, true);
        } else {
            likeIcon.setColor(iconColor);
            likeIcon.setImage(R.mipmap.ic_thumb_up, true);
        }
    }


    private void initHelpers() {
        if (commentHelper == null) {
            commentHelper = new CommentInputHelper(activity) {

                @Override
                protected void onSend(String text) {
                    sendAction(text);
                }
            };
        }
        // onConfirm stores its arguments in fields before praiseTopic runs, so deleteTopic can
        // read them after the server replies.
        if (deleteHelper == null) {
            deleteHelper = new ActionMenuHelper(activity) {

                @Override
                protected void onConfirm(int type, String id, int status) {
                    actionType = type;
                    targetId = id;
                    actionStatus = status;
                    praiseTopic();
                }
            };
        }
    }

    private void initShareHelper() {
        if (shareHelper == null) {
            shareHelper = new ReportHelper(activity);
        }
    }

    /**
     * With actionType 1, status 1 deletes the whole topic and any other status deletes targetId as
     * a comment. actionType 2 creates the ReportHelper on first use and reports targetId.
     */
    final void praiseTopic() {
        switch (actionType) {
            case 1:
                if (actionStatus == 1) {
                    topicLoader.deleteTopic(topicId, praiseListener);
                } else {
                    topicLoader.deleteComment(targetId,deleteListener);
                }
                break;
            case 2:
                initShareHelper();
                shareHelper.report(targetId, actionStatus);
                break;
            default:
                break;
        }
    }

    // Status 1 is the topic itself, 2 a comment, 3 a reply inside a comment
    final void deleteTopic() {
        switch (actionType) {
            case 1:
                // For a comment or reply deletion, the scroll is reset and the height recomputed
                // before the list changes.
                if (actionStatus == 2
                        || actionStatus == 3) {
                    scrollView.resetScroll();
                    scrollView.updateHeight();
                }
                if (actionStatus == 2) {
                    topicAdapter.removeItem(itemIndex);
                    // Removing the last comment shows the empty view again.
                    if (topicAdapter.getCount() == 0) {
                        ViewHelper.toggleEmptyView(true, emptyView);
                    }
                    updateCommentCount(false);
                } else if (actionStatus == 3) {
                    // Removes only the reply whose id matches targetId from the comment at
                    // itemIndex, so the comment count stays the same.
                    topicAdapter.removeReply(itemIndex, targetId);
                } else if (actionStatus == 1) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_topic_detail, container, false);
    }

    /**
     * Has to be called before initView, which passes topicId on to the header view.
     */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void submitRequest(boolean isRefresh, String url) {
        submitInvite(3, isRefresh, url, url, null, topicCallback);
    }

    /**
     * Builds the group dynamic detail url for topicId. submitRequest uses it as the comment-list
     * request.
     */
    public String getShareText() {
        return httpClient.buildGetUrl(ApiUrls.groupDynamicDetailUrl, getParamsBuilder().buildTopicDetail(topicId));
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * Returns true when praise has changed since load, for example loaded as false and now true.
     */
    public boolean hasCommentChanged() {
        return initialCommentState != detailsHeadView.isPraised();
    }

    @Override
    public void initView() {
        topicLoader = new CacheHelper(httpClient);
        shareOkHelper = new ScheduleShareLoader(activity);
        refreshLayout = findView(R.id.swipe_refresh_layout_container);
        refreshLayout.setOnRefreshListener(this);
        initHeaderIcons();
        emptyView = findView(R.id.topic_detail_empty_view);
        ViewHelper.initEmptyView(activity, emptyView);
        emptyView.setText(getResources().getString(R.string.neighbor_empty_reply));
        scrollView = findView(R.id.topic_root_layout);
        recyclerView = findView(R.id.topic_detail_recycler);
        // scrollView gets recyclerView as its inner scrollable view through getScrollableView.
        scrollView.setCurrentScrollableContainer(this);
        scrollView.setInitBottomHeight(true);
        // The empty view starts visible and stays so until the first list result arrives.
        ViewHelper.toggleEmptyView(true, emptyView);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        topicAdapter = new TopicCommentAdapter(activity);
        recyclerView.setAdapter(topicAdapter);
        // onLoadMore is empty, so reaching the end of the list loads nothing more.
        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener(manager) {

            @Override
            public void onLoadMore() {
            }
        });

        detailsHeadView = findView(R.id.topic_details_header);
        detailsHeadView.setLoadTopicManager(topicLoader);
        detailsHeadView.setTopicId(topicId);
        detailsHeadView.setShareOkManager(shareOkHelper);
        detailsHeadView.setSwipeRefreshLayout(refreshLayout);
        detailsHeadView.setTopicDetailsOperaListener(new TopicDetailsHeadView.OnTopicDetailsOperaListener() {

            // The chain runs in this order: the header loads the topic, then the count and praise
            // baseline are stored, then the comment list is requested.
            @Override
            public void onTopicLoaded(int count, boolean praised) {
                commentCount = count;
                initialCommentState = praised;
                submitRequest(false, getShareText());
            }

        });

        topicAdapter.setOnCommentOperaListener(new TopicCommentAdapter.OnCommentOperaListener() {

            @Override
            public void onReply(int position, String commentId, String replyUserId, int replyMode) {
                itemIndex = position;
                mode = replyMode;
                replyToId = commentId;
                replyToName = replyUserId;
                if (commentHelper != null) {
                    commentHelper.showInput();
                }
            }
        });
    }

    @Override
    public void initData() {
        setToolbarTitle("帖子详情", true);
        initHelpers();
        initRefreshLayout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // On RESULT_OK for request code 30, the row at currentPosition is removed.
                case 30:
                    topicAdapter.removeItem(currentPosition);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (commentHelper != null) {
            commentHelper.release();
            commentHelper = null;
        }
        if (deleteHelper != null) {
            deleteHelper.release();
            deleteHelper = null;
        }
        if (shareHelper != null) {
            shareHelper.release();
            shareHelper = null;
        }
        if (topicLoader != null) {
            topicLoader.cancelAll();
        }
        // shareOkHelper has no null check and relies on initView having created it.
        shareOkHelper.release();
        // The broadcasts go out last and read detailsHeadView and commentCount as they stand at
        // destroy time.
        broadcastChanges();
    }

    @Override
    public void onRefresh() {
        detailsHeadView.loadTopic(false);
    }

}
