/*
 * Shows one question-and-answer item: a header view loads the question, and when it reports the
 * author and other-user ids the fragment requests the first page of answers into a RecyclerView,
 * then loads further pages through the cursor each response returns. Answering, rewarding credits,
 * raising the question's reward, accepting, deleting, reporting, collecting and font size all run
 * through lazily created dialogs and NoteRequests calls, whose callbacks update the list, the
 * counts and the header. Shared fields such as selectedPosition, actionType, targetType, targetId,
 * rewardType and rewardRemark are set when a menu or dialog opens and read when the matching
 * response arrives, so each flow depends on them still holding those values. On back press, a
 * changed answer count is returned to the calling activity.
 */
package com.melleno.android.fragment.discovery;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.easydone.swiperefreshendless.EndlessScrollListener;

import com.common.util.ListUtil;
import com.bratevel.media.bean.SendDataBean;
import com.melleno.android.R;
import com.melleno.android.account.ResponseLoader;
import com.melleno.android.adapter.QACommentAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseUploadImgFragment;
import com.melleno.android.bean.Attachment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.Comment;
import com.melleno.android.bean.CommentList;
import com.melleno.android.bean.ExamInfoResponse;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.data.ContentSaver;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.CommentReplyDialog;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.dialog.CreditsRewardDialog;
import com.melleno.android.dialog.ImageSelectDialog;
import com.melleno.android.dialog.QaReplySelectDialog;
import com.melleno.android.dialog.ReadSizeDialog;
import com.melleno.android.dialog.ReportSelectDialog;
import com.melleno.android.img.GalleryActivity;
import com.melleno.android.listener.SettingsListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.ExamInfoCallback;
import com.melleno.android.net.callback.ConfigBasedCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.BaseToolbarLinearLayout;
import com.melleno.android.view.CommentBottomBarView;
import com.melleno.android.view.CommentListLabelItemView;
import com.melleno.android.view.CommonNoDataView;
import com.melleno.android.view.DragScrollContainer;
import com.melleno.android.view.DragTopScrollView;
import com.melleno.android.view.QADetailHeadView;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as the pull-to-refresh listener, so a swipe reloads the header. It also acts as the
 * ScrollableContainer that hands the answer list to the drag scroll view.
 */
public class QADetailFragment extends BaseUploadImgFragment
        implements SwipeRefreshLayout.OnRefreshListener, DragScrollContainer.ScrollableContainer {

    public static final int pageSize = 15;
    /**
     * Extra keys for the result Intent that notifyBackClick sets when the answer count changed.
     */
    public static final String resultCodeQaCommentChange = "result_code_qa_comment_change";
    public static final String resultCodeQaComment = "result_code_qa_comment";

    /**
     * Request code for the reply detail screen that openCommentEditor starts; the matching
     * onActivityResult case copies the returned reply and praise changes into the selected answer.
     */
    private static final int requestCodeComment = 16;
    /**
     * Id of the item the last opened menu refers to: qaId when targetType is 4 (question menu), or
     * a reply id when targetType is 5 (answer menu). performAction and submitReport read it.
     */
    private String targetId;
    private SwipeRefreshColorLayout swipeRefreshLayout;
    private DragTopScrollView dragTopScrollView;
    private RecyclerView recyclerView;
    private QADetailHeadView headView;
    private CommonNoDataView noDataView;
    private CommentListLabelItemView commentsCountView;
    private CommentBottomBarView bottomBarView;
    private QaReplySelectDialog moreActionDialog;
    private ReportSelectDialog reportDialog;
    private CreditsRewardDialog rewardDialog;
    private CommonTipDialog confirmDialog;
    private ImageSelectDialog actionSheetDialog;
    private ReadSizeDialog fontSizeDialog;
    private CommentReplyDialog replyInputDialog;
    private String attachmentId;
    private String attachmentTitle;
    private int attachmentType;
    private boolean withAttachment;
    private boolean withPicture;
    private String picPath;
    /**
     * Next-page URL taken from response.nextUrl. While it is empty, the endless scroll listener
     * requests nothing more.
     */
    private String nextCursor;
    private EndlessScrollListener endlessScrollListener;
    /**
     * Set to 1 when the bottom bar opens the reply dialog; submitReply posts an answer only in
     * that mode.
     */
    private int commentMode = 0;
    /**
     * 1 means delete and 2 means report. It is chosen by whether the current user owns the target,
     * then read by performAction and onDeleteSuccess.
     */
    private int actionType = 0;
    private int targetType = 0;
    private String qaId;
    private String checksum;
    /**
     * Blocks overlapping page requests from the scroll listener, and tells adapter.updateData to
     * append instead of replace.
     */
    private boolean isLoadingMore = false;
    private boolean isCollected = false;
    /**
     * Set by changeCommentCount; notifyBackClick returns the count to the caller only when this is
     * true.
     */
    private boolean isCommentCountChanged = false;
    /**
     * Adapter position of the answer last touched. Reward, accept, delete and reply-detail results
     * use it after their async round trip, so it must still point at the same row.
     */
    private int selectedPosition;
    /**
     * 1 rewards the question, 2 rewards an answer and 3 adds credits to the question's own reward;
     * showRewardDialog and onRewardResult branch on it.
     */
    private int rewardType = 1;
    /**
     * Id of the reward target. acceptAnswer also sends it as the answer to accept.
     */
    private String rewardRemark;
    private int rewardCredits;
    private String authorId;
    private String otherUserId;
    /**
     * Becomes true once an answer is accepted. It hides accept and reward options and makes new
     * answers insert below the accepted one.
     */
    private boolean answered;
    private UserInfo replyTarget;
    private UserInfo replyToComment;
    private String replyContent;
    private QACommentAdapter adapter;
    private NoteRequests discoverManager;
    private ShareActionController shareManager;
    private ResponseLoader praiseHelper;
    private int commentCount;
    /**
     * Receives the adapter's per-answer clicks and records the position and ids that later dialogs
     * and callbacks need.
     */
    QACommentAdapter.CommentOperaListener answerActionCallback = new QACommentAdapter.CommentOperaListener() {
        @Override
        public void onSubReplyClick(int position, String parentReplyId, String replyId, String replyName, UserInfo replyTarget, UserInfo replyToComment) {
            if (needLogin()) {
                return;
            }
            selectedPosition = position;
            QADetailFragment.this.replyTarget = replyTarget;
            QADetailFragment.this.replyToComment = replyToComment;
            // The answer's text is passed to the action dialog; it is empty when the item is
            // missing.
            Comment comment = (Comment) adapter.getItem(position);
            String original = comment != null ? comment.content : "";
            rewardRemark = replyId;
            // Accept is offered only when canReward holds for the answer's author: not yet
            // answered, viewer is the question author, and the answer is someone else's.
            boolean canReward = canReward(replyToComment != null ? replyToComment.accountId : "");
            // The default is report (2); it switches to delete (1) only when the answer belongs to
            // the current user, who then gets no report option.
            actionType = 2;
            String userId = replyToComment != null ? replyToComment.accountId : "";
            boolean canReport;
            if (ToastUtils.isCurrentUser(activity, userId)) {
                canReport = false;
                actionType = 1;
            } else {
                canReport = true;
            }
            // Marks the target as an answer, so performAction deletes it through deleteAnswer and
            // onDeleteSuccess removes the row.
            targetType = 5;
            targetId = replyId;
            showCommentDialog(canReward, canReport, original);
        }

        @Override
        public void onRewardClick(int position, String commentId, String accountId) {
            selectedPosition = position;
            // false selects rewardType 2, an answer reward, for this comment id.
            rewardComment(false, accountId, commentId);
        }

        @Override
        public void onReplyClick(int position, String commentId) {
            if (needLogin()) {
                return;
            }
            // openCommentEditor reads selectedPosition, so it has to be stored first.
            selectedPosition = position;
            openCommentEditor();
        }

        @Override
        public void onPraiseClick(int position, String commentId, boolean hasPraised) {
            if (needLogin()) {
                return;
            }
            selectedPosition = position;
            // Creates the praise helper on first use; load then sends the praise for this answer
            // id.
            togglePraiseHelper(true);
            praiseHelper.load(commentId);
        }

        @Override
        public void onSubItemAction(int depth, int position, int type, String subId, String replyId) {

        }

    };


    @Override
    public String getRequestTag() {
        // Builds the first-page URL of answers for qaId. It serves as both the request tag and the
        // URL on a fresh load.
        return buildUrl(ApiUrls.interlocutionAnswerUrl, getApiService().answerMap(qaId, null));
    }

    @Override
    public void onRequestResult(boolean cache, final String url) {
        // Loads a page of answers with request id 3 into commentListCallback. It takes either the
        // first-page URL or nextCursor, and uses the URL as both tag and address.
        request(3, cache, url, url, null, commentListCallback);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_qa_detail, container, false);
    }

    public void setQaId(String qaId) {
        this.qaId = qaId;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    @Override
    public void initViews() {
        setTitle("问答详情", true);
        setRightIcon(R.mipmap.ic_more, rightIconClickListener);
        BaseToolbarLinearLayout rootView = findView(R.id.fragment_qa_detail_rootView);
        rootView.resetBackground();
        // discoverManager exists only after initViews, which is why the action methods check it
        // for null.
        discoverManager = new NoteRequests(getHttpManager());
        shareManager = new ShareActionController(activity);
        noDataView = findView(R.id.dialog_search_tv_no_data);
        // The empty view is configured for comments and given the Q&A text, but stays hidden until
        // a page comes back empty.
        NoDataViewUtils.showCommentEmpty(activity, noDataView);
        noDataView.setText(getResources().getString(R.string.no_qa_comment_data));
        NoDataViewUtils.setViewVisible(false, noDataView);
        initCommentBar();
        commentsCountView = findView(R.id.fragment_qa_details_tv_commentsCount);
        // Must run after initCommentBar and the count view lookup, because updateCommentCount
        // writes to both views.
        updateCommentCount(commentCount);

        swipeRefreshLayout = findView(R.id.fragment_qa_detail_swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        dragTopScrollView = findView(R.id.fragment_qa_details_drag_layout);
        // The drag container asks this fragment for its scrollable child, which getScrollableView
        // answers with the RecyclerView.
        dragTopScrollView.setCurrentScrollableContainer(this);
        dragTopScrollView.setInitBottomHeight(true);
        recyclerView = findView(R.id.fragment_qa_details_recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setFocusable(false);
        // Starts a next-page request only when a cursor exists and no page is in flight.
        // isLoadingMore is cleared by the list callback, or on error.
        endlessScrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPageNo) {
                if (!TextUtils.isEmpty(nextCursor) && !isLoadingMore) {
                    isLoadingMore = true;
                    onRequestResult(false, nextCursor);
                }
            }
        };
        recyclerView.addOnScrollListener(endlessScrollListener);
        adapter = new QACommentAdapter(activity);
        adapter.setCurUi(1);
        recyclerView.setAdapter(adapter);
        adapter.setCommentListener(answerActionCallback);

        headView = findView(R.id.layout_qa_detail_head_view);
        // The header shares the fragment's request and share managers and the swipe layout, and
        // reports back through the listener below.
        headView.setQaId(qaId);
        headView.setChecksum(checksum);
        headView.setShareOKRequestManager(shareManager);
        headView.setLoadDiscoverManager(discoverManager);
        headView.setSwipeRefreshLayout(swipeRefreshLayout);
        headView.setOnQADetailHeadViewListener(new SettingsListener() {
            @Override
            public void onUserIdsChanged(String otherUserId, String authorId) {
                QADetailFragment.this.otherUserId = otherUserId;
                QADetailFragment.this.authorId = authorId;
                isLoadingMore = false;
                onRequestResult(false, getRequestTag());
            }

            @Override
            public void onContentLongClick(String copyText) {
                showMoreMenu(copyText);
            }

            @Override
            public void onRewardClick(String commentId, String accountId, boolean incognito) {
                rewardComment(true, accountId, commentId);
            }

            @Override
            public void onReplyCountChanged(int count) {
                // The header's reply count becomes the fragment's count and refreshes both count
                // labels.
                commentCount = count;
                updateCommentCount(commentCount);
            }

            @Override
            public void onCollectedChanged(boolean collected) {
                isCollected = collected;
                updateCollectStatus();
            }

            @Override
            public void onAnsweredChanged(boolean progressDone) {
                // Records whether an answer is already accepted; this gates reward and accept
                // options and where new answers are inserted.
                answered = progressDone;
            }


        });
    }


    private void initCommentBar() {
        bottomBarView = findView(R.id.item_news_comment_reply_rootView);
        bottomBarView.setPublishCommentTip(activity.getString(R.string.i_want_to_answer));
        bottomBarView.setOnOperaListener(new CommentBottomBarView.OnOperaListener() {
            @Override
            public void onCommentClick() {
                if (needLogin()) {
                    return;
                }
                // Puts submitReply into answer-posting mode before the dialog opens.
                commentMode = 1;
                // The default hint is shown only for an empty input, so an unsent draft stays when
                // the dialog reopens.
                if (TextUtils.isEmpty(getReplyInputDialog().getContent())) {
                    replyInputDialog.showDefaultHint();
                }
                getReplyInputDialog().show();
            }

            @Override
            public void onShareClick() {
                if (headView != null) {
                    headView.share();
                }
            }

            @Override
            public void onCollectClick() {
                if (needLogin()) {
                    return;
                }
                requestCollect();
            }

            @Override
            public void onCommentCountClick() {
                // Moves the drag layout to show the answer list, then jumps to its first item.
                dragTopScrollView.moveToTarget();
                scrollToTop();
            }
        });
    }


    @Override
    public void initData() {
        super.initData();
        // First load of the header. The answer list follows once the header calls
        // onUserIdsChanged.
        headView.loadData(true, false);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the header; the answer list reloads from page one through
        // onUserIdsChanged, and commentListCallback.onAfter stops the spinner.
        headView.loadData(false, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs, the praise helper, pending URLs and the share controller are released after the
        // base class tears down.
        releaseDialogs();
        togglePraiseHelper(false);
        if (discoverManager != null) {
            discoverManager.flushPendingUrls();

        }
        if (shareManager != null) {
            shareManager.unregister();
            shareManager = null;
        }
    }

    @Override
    public void notifyBackClick() {
        Logger.logInfo("info", "clickBack------------>");
        // Only a changed count is reported, as RESULT_OK with a flag and the new count.
        if (isCommentCountChanged) {
            Logger.logInfo("info", "clickBack------------>isChangeCommentCount");
            Intent data = new Intent();
            data.putExtra(resultCodeQaCommentChange, true);
            data.putExtra(resultCodeQaComment, commentCount);
            activity.setResult(Activity.RESULT_OK, data);
        }
        super.notifyBackClick();
    }

    private void showMoreMenu(String copyText) {
        if (needLogin()) {
            return;
        }
        // Only the question's owner gets delete, and canDelete also requires headView.canReward().
        boolean canDelete = canDelete(authorId);
        String menuText;
        if (canDelete) {
            menuText = "删除";
            actionType = 1;
            // Delete mode lets the owner add to the reward only while no answer is accepted and
            // the header allows sharing; report mode hides it.
            getActionSheetDialog().setRewardVisible(!answered && headView.canShare());
        } else {
            menuText = "举报";
            actionType = 2;
            getActionSheetDialog().setRewardVisible(false);
        }
        // Points the pending action at the question, so performAction deletes through the item URL
        // and onDeleteSuccess finishes the activity.
        targetType = 4;
        targetId = qaId;
        getActionSheetDialog().setCopyText(copyText);
        getActionSheetDialog().setLocalText(menuText);
    }


    private boolean canReward(String accountId) {
        // Example: the question's author viewing another user's answer before any acceptance gets
        // true; on their own answer, or after acceptance, false.
        return !answered && ToastUtils.isCurrentUser(activity, authorId) && !ToastUtils.isCurrentUser(activity, accountId);
    }

    private boolean canDelete(String accountId) {
        return ToastUtils.isCurrentUser(activity, accountId) && headView.canReward();
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    private void togglePraiseHelper(boolean enable) {
        // Enabling creates the loader once with qaId; disabling releases it.
        if (enable) {
            if (praiseHelper == null) {
                praiseHelper = new ResponseLoader(activity, discoverManager, 4, qaId);
            }
        } else {
            if (praiseHelper != null) {
                praiseHelper.release();
            }
        }
    }

    private void scrollToTop() {
        // Scrolls only when the list has items.
        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void openCommentEditor() {
        // The tapped answer is stored globally for the reply detail screen. Its result returns
        // under requestCodeComment.
        AppGlobals.currentCourse = (Comment) adapter.getItem(selectedPosition);
        ActivityNavigator.openQAReplyDetail(activity, qaId, AppGlobals.currentCourse.commentId, otherUserId, authorId, requestCodeComment);
    }

    /**
     * Decrements stop at zero, so deleting with a count of 0 leaves 0. Any call marks the count as
     * changed for the back result.
     */
    private void changeCommentCount(boolean add) {
        isCommentCountChanged = true;
        if (add) {
            commentCount++;
        } else if (commentCount > 0) {
            commentCount--;
        }
        updateCommentCount(commentCount);
    }

    private void updateCommentCount(int commentCount) {
        String formattedCount = TextFormatUtil.formatCount(commentCount);
        // The label shows the raw count alongside the formatted one, while the bottom bar gets
        // only the formatted string.
        String text = "全部回答 " + commentCount;
        commentsCountView.setLabelText(text, formattedCount);
        bottomBarView.setCommentCount(formattedCount);
    }

    private void updateCollectStatus() {
        bottomBarView.setCollectStatus(isCollected);
    }

    private void releaseDialogs() {
        if (reportDialog != null) {
            reportDialog.release();
            reportDialog = null;
        }
        if (moreActionDialog != null) {
            moreActionDialog.release();
            moreActionDialog = null;
        }
        if (rewardDialog != null) {
            rewardDialog.release();
            rewardDialog = null;
        }
        if (replyInputDialog != null) {
            replyInputDialog.release();
            replyInputDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.release();
            confirmDialog = null;
        }
        if (actionSheetDialog != null) {
            actionSheetDialog.release();
            actionSheetDialog = null;
        }
        if (fontSizeDialog != null) {
            fontSizeDialog.release();
            fontSizeDialog = null;
        }
    }

    /**
     * Handles submitReward responses for rewardType 1 and 2; success runs onRewardResult.
     */
    BaseResponseCallback rewardCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse response) {
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                onRewardResult();
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }
    };

    // Opens the login page and returns true when no user is logged in
    private boolean needLogin() {
        if (ToastUtils.isNotLoggedIn(activity)) {
            ActivityNavigator.openLoginForResult(activity, 31);
            return true;
        }
        return false;
    }

    private ImageSelectDialog getActionSheetDialog() {
        if (actionSheetDialog == null) {
            // Created once and reused; each showMoreMenu call only reconfigures its texts and
            // reward visibility.
            actionSheetDialog = new ImageSelectDialog(activity) {
                @Override
                public void onLocalClick() {
                    if (needLogin()) {
                        return;
                    }
                    // Runs the delete or report that showMoreMenu selected through actionType and
                    // targetType.
                    performAction();
                }

                @Override
                public void onFontSizeClick() {
                    super.onFontSizeClick();
                    showFontSizeDialog();
                }

                @Override
                public void onRewardClick() {
                    super.onRewardClick();
                    // rewardType 3 makes a confirmed amount go to submitRewardCredits instead of
                    // submitReward.
                    rewardType = 3;
                    showRewardDialog("追加悬赏");
                }
            };
            actionSheetDialog.setFontSizeVisible(true);
        }
        return actionSheetDialog;
    }

    private void showFontSizeDialog() {
        if (fontSizeDialog == null) {
            fontSizeDialog = new ReadSizeDialog(activity) {
                @Override
                public void onSizeChanged(int size) {
                    // Applies the new size to the header and saves it under the same key read when
                    // the dialog opens.
                    headView.setFontSize(size);
                    AppPreferences.setFontSize(QADetailFragment.this.getContext(), size, "fontsize_qa_value");
                }
            };
        }
        fontSizeDialog.setSeekProgress(AppPreferences.getFontSize(activity, "fontsize_qa_value"));
        fontSizeDialog.show();
    }


    private void showRewardDialog(String title) {
        if (rewardDialog == null) {
            rewardDialog = new CreditsRewardDialog(getContext()) {
                @Override
                public void onRewardConfirmed(int selectedCountAtomic) {
                    // A selection of 0 is rejected and the dialog stays open.
                    if (selectedCountAtomic == 0) {
                        ToastUtils.showToast(QADetailFragment.this.activity, "请选择或输入积分");
                        return;
                    }
                    rewardDialog.hide();
                    rewardCredits = selectedCountAtomic;
                    // Type 3 adds to the question's reward; types 1 and 2 send a direct reward.
                    if (rewardType == 3) {
                        submitRewardCredits();
                    } else {
                        submitReward();
                    }
                }
            };
        }
        // Clears the previous selection so each opening starts fresh.
        rewardDialog.resetSelection();
        rewardDialog.setRewardTitle(title);
        rewardDialog.show();
    }

    private void rewardComment(boolean reward, String accountId, String commentId) {
        if (needLogin()) {
            return;
        }
        // Rewarding yourself is refused before any dialog opens.
        if (ToastUtils.isCurrentUser(activity, accountId)) {
            ToastUtils.showToast(activity, "不可以给自己打赏哦");
            return;
        }
        // true rewards the question (type 1) with no title; false rewards an answer (type 2) with
        // a thanks title. Either way, commentId becomes the target.
        rewardType = reward ? 1 : 2;
        rewardRemark = commentId;
        if (reward) {
            showRewardDialog(null);
        } else {
            showRewardDialog(activity.getString(R.string.thanks_to_reward_credits_answer));
        }
    }

    private void submitReward() {
        if (discoverManager != null) {
            // Sends the type, target id and chosen credits; rewardCallback handles the reply.
            discoverManager.loadCounted(rewardType, rewardRemark, rewardCredits, rewardCallback);
        }
    }

    private void onRewardResult() {
        // A question reward bumps the header's count. An answer reward marks the answer at
        // selectedPosition and increments its count.
        switch (rewardType) {
            case 1:
                ToastUtils.showToast(activity, "已打赏该问答" + rewardCredits + "积分");
                headView.addRewardCount();
                break;
            case 2: {
                ToastUtils.showToast(activity, "已打赏该回答" + rewardCredits + "积分");
                Comment comment = (Comment) adapter.getItem(selectedPosition);
                if (comment != null) {
                    comment.rewarded = true;
                    comment.rewardCount++;
                    adapter.refreshItem(selectedPosition);
                }
                break;
            }
            default:
                break;
        }
    }


    private CommentReplyDialog getReplyInputDialog() {
        if (replyInputDialog == null) {
            replyInputDialog = new CommentReplyDialog(activity) {
                @Override
                public void onSend(String reply, boolean withAttachment, boolean withPicture) {
                    // Empty text is refused with a tip and nothing is sent.
                    if (TextUtils.isEmpty(reply)) {
                        ToastUtils.showToastResource(QADetailFragment.this.activity, R.string.input_reply_content_tip);
                        return;
                    }
                    Logger.logInfo("info", "updateStr: " + reply + "====> " + withAttachment + "====> " + withPicture);
                    // Kept for sendReply and buildAttachments, which read them after the dialog
                    // call returns.
                    QADetailFragment.this.withAttachment = withAttachment;
                    QADetailFragment.this.withPicture = withPicture;
                    sendReply(reply);
                }

                @Override
                public void onAttachmentClick() {
                    // Picks an attachment with request code 18, which onActivityResult stores.
                    ActivityNavigator.openSearchWithAttach(QADetailFragment.this.activity, 18, true);
                }

                @Override
                public void onAttachImgClick() {
                    // Without storage permission, the request is made first and
                    // onPermissionGranted opens the gallery afterwards.
                    if (lacksStoragePermission()) {
                        requestStoragePermission();
                    } else {
                        openGallery();
                    }
                }
            };
        }
        return replyInputDialog;
    }

    private void sendReply(String content) {
        this.replyContent = content;
        if (withPicture) {
            // the picture is uploaded first, the answer is posted in onUploadSuccess
            showLoading();
            List<String> list = new ArrayList<>();
            list.add(picPath);
            uploadImages(list);
        } else {
            // With no picture, the answer is posted at once with no image list.
            submitReply((List) null);
        }
    }

    @Override
    public void onUploadSuccess(List<String> list) {
        hideLoading();
        // Loading ends and the posting continues with uploadedUrls from the base class.
        submitReply(uploadedUrls);
    }

    private void submitReply(List<String> imageUrls) {
        // Only answer mode (1) posts anything.
        if (commentMode == 1) {
            postAnswer(imageUrls);
        }
    }

    private List<Attachment> buildAttachments() {
        List<Attachment> list;
        // A single attachment is built from the picked id and type, with an empty id when none was
        // picked. An unchecked attachment gives null.
        if (withAttachment) {
            list = new ArrayList<>();
            if (TextUtils.isEmpty(attachmentId)) {
                attachmentId = "";
            }
            Attachment attachment = new Attachment();
            attachment.id = attachmentId;
            attachment.type = attachmentType;
            list.add(attachment);
        } else {
            list = null;
        }
        return list;
    }

    private void postAnswer(List<String> imageUrls) {
        // Posts the text, attachments and images; replyCallback adds the created answer on
        // success.
        discoverManager.postInterlocutionAnswer(qaId, replyContent, buildAttachments(), imageUrls, replyCallback);
    }

    private void addAnswer(Comment comment) {
        if (comment == null) {
            return;
        }
        // The draft is cleared only after the server accepted the answer.
        if (replyInputDialog != null) {
            replyInputDialog.clearText();
        }
        // Recomputes the drag layout's bottom height for the new list size.
        dragTopScrollView.updateBottomHeight();
        markAuthor(comment.user);
        NoDataViewUtils.setViewVisible(false, noDataView);
        // An accepted answer stays first, so a new answer goes at index 1. Example: an accepted
        // answer plus 3 others puts the new one second. Otherwise it goes at index 0.
        if (answered && adapter.getItemCount() > 0) {
            adapter.addItem(1, comment);
        } else {
            adapter.addItem(0, comment);
        }
        recyclerView.scrollToPosition(0);
        // Counts the new answer and flags the change for the back result.
        changeCommentCount(true);
    }

    private void markAuthor(UserInfo user) {
        if (user == null) {
            return;
        }
        // A user is the author only if authorId is non-empty and equals their accountId; otherwise
        // the flag is cleared.
        if (user != null && !TextUtils.isEmpty(authorId) && authorId.equals(user.accountId)) {
            user.isAuthor = true;
        } else {
            user.isAuthor = false;
        }
    }


    private void showAcceptDialog() {
        if (confirmDialog == null) {
            // Created once. The right button hides it and sends the accept request, while the left
            // only hides it.
            confirmDialog = new CommonTipDialog(activity, "是否采纳为最佳答案？") {
                @Override
                public void onLeftClick() {
                    confirmDialog.hide();
                }

                @Override
                public void onRightClick() {
                    confirmDialog.hide();
                    acceptAnswer();
                }
            };
            confirmDialog.setLeftText("否");
            confirmDialog.setRightText("是");
        }
        confirmDialog.show();
    }

    private void acceptAnswer() {
        if (discoverManager != null) {
            String acceptUrl = ApiUrls.interlocutionAdoptionUrl;
            // Request id 5 sends qaId and rewardRemark, the answer id stored when its menu opened;
            // acceptCallback updates the list.
            request(5, false, acceptUrl, acceptUrl, discoverManager.paramBuilder.answerAcceptParams(qaId, rewardRemark), acceptCallback);
        }
    }

    private void submitReport() {
        if (reportDialog == null) {
            // Reuses one report dialog, passing the current targetId and targetType.
            reportDialog = new ReportSelectDialog(activity);
        }
        reportDialog.showReport(targetId, targetType);
    }

    private void showCommentDialog(boolean canReward, boolean canReport, String content) {
        if (moreActionDialog == null) {
            moreActionDialog = new QaReplySelectDialog(activity) {
                @Override
                public void onReplyClick() {
                    openCommentEditor();
                }

                @Override
                public void onRewardClick() {
                    rewardComment(false, replyToComment != null ? replyToComment.accountId : "", rewardRemark);
                }

                @Override
                public void onAcceptClick() {
                    showAcceptDialog();
                }

                @Override
                public void onActionClick() {
                    performAction();
                }
            };
        }
        // Accept shows under the same rule as canReward, and report only for others' answers.
        moreActionDialog.setAcceptVisible(canReward);
        moreActionDialog.setContent(content);
        moreActionDialog.setReportVisible(canReport);
        moreActionDialog.show();
    }

    private void requestCollect() {
        if (discoverManager != null) {
            // Requests the opposite of the current state; isCollected flips only when
            // reportCallback sees success.
            discoverManager.setFavorite(!isCollected, 8, qaId, reportCallback);
        }
    }

    /**
     * Handles submitRewardCredits. The header gets rewardCredits, which by then holds the new
     * total.
     */
    BaseResponseCallback rewardCreditsCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        public void handleResponse(BaseResponse response) {
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                ToastUtils.showToast(activity, "已追加悬赏");
                headView.setRewardCredits(rewardCredits);
            }
        }
    };
    BaseResponseCallback deleteCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse response) {
            // Shows the server message, and on success removes the answer or closes the screen in
            // onDeleteSuccess.
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                onDeleteSuccess();
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }
    };

    private void requestQuestionDelete() {
        String url = ApiUrls.interlocutionItemUrl + qaId;
        // Deletes the question by its item URL, signed with common parameters.
        String realUrl = discoverManager.formatUrl(url, discoverManager.paramBuilder.signedCommonParams());
        // Request id 4 with no body; deleteCallback handles it.
        discoverManager.send(4, false, realUrl, realUrl, null, deleteCallback);
    }

    /**
     * actionType and targetType come from the last menu that was opened, either the question or an
     * answer. Deleting a question goes through the item URL. Deleting an answer goes through
     * deleteAnswer with its id.
     */
    private void performAction() {
        switch (actionType) {
            case 1:
                if (targetType == 4) {
                    requestQuestionDelete();
                    break;
                }
                // Any target other than the question is deleted as an answer by targetId.
                if (discoverManager != null) {
                    discoverManager.deleteAnswer(targetId, deleteCallback);
                }
                break;
            case 2:
                submitReport();
                break;
            default:
                break;
        }
    }


    private void onDeleteSuccess() {
        // Only delete actions need follow-up. An answer row is removed, while a deleted question
        // closes the screen with RESULT_OK.
        switch (actionType) {
            case 1:
                if (targetType == 5) {
                    // The bottom height is reset before recomputing, so the drag layout fits the
                    // shorter list.
                    dragTopScrollView.resetBottomHeight();
                    dragTopScrollView.updateBottomHeight();
                    adapter.removeItem(selectedPosition);
                    // Removing the last answer shows the empty view.
                    if (adapter.getItemCount() == 0) {
                        NoDataViewUtils.setViewVisible(true, noDataView);
                    }
                    changeCommentCount(false);
                    break;
                }
                if (targetType == 4) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }

    private void submitRewardCredits() {
        if (discoverManager != null) {
            String url = ApiUrls.interlocutionItemUrl + qaId;
            // The amount sent is the total, not the increase. Example: a header reward of 20 plus
            // 10 selected sends and displays 30.
            rewardCredits = headView.getReward() + rewardCredits;
            String params = discoverManager.paramBuilder.rewardParams(rewardCredits);
            // Request id 6, answered by rewardCreditsCallback.
            discoverManager.send(6, false, url, url, params, rewardCreditsCallback);
        }
    }


    ExamInfoCallback replyCallback = new ExamInfoCallback() {
        @Override
        public void onResponse(Object response) {
            handleExamInfo((ExamInfoResponse) response);
        }

        public void handleExamInfo(ExamInfoResponse response) {
            ResponseChecker.showMessage(activity, response);
            // Loading ends whether or not the post succeeded.
            hideLoading();
            if (ResponseChecker.isSuccess(response)) {
                // Saves the returned text when valid, then inserts the created answer from
                // response.group.
                ContentSaver.saveIfValid(activity, response.textContent);
                addAnswer(response.group);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            hideLoading();
        }
    };


    BaseResponseCallback acceptCallback = new BaseResponseCallback() {

        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse response) {
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                // The accepted answer is marked done with progressRate 2 and answered set to true.
                // It is then moved to the top, e.g. from position 3 to 0.
                Comment comment = (Comment) adapter.getItem(selectedPosition);
                comment.progressRate = 2;
                comment.progressDone = true;
                answered = true;
                adapter.refreshItem(selectedPosition);
                adapter.moveItem(selectedPosition, 0);
                scrollToTop();
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }
    };

    View.OnClickListener rightIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the toolbar's right icon opens the question menu, with the header's copy text.
            if (v.getId() == R.id.toolbar_iv_right) {
                showMoreMenu(headView.getCopyString());
            }
        }
    };
    /**
     * Handles setFavorite responses from requestCollect. Success flips isCollected and the bottom
     * bar icon.
     */
    BaseResponseCallback reportCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse response) {
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                isCollected = !isCollected;
                updateCollectStatus();
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }
    };
    /**
     * Handles every answer page, first or later, and reports authorId and otherUserId as its
     * categories.
     */
    ConfigBasedCallback commentListCallback = new ConfigBasedCallback() {
        @Override
        public void onResponse(Object response) {
            handleCommentList((CommentList) response);
        }

        @Override
        public String getCategory() {
            return authorId;
        }

        @Override
        public String getSubCategory() {
            return otherUserId;
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failed page clears the in-flight flag and resets the scroll listener, so scrolling
            // can request it again.
            if (isLoadingMore) {
                isLoadingMore = false;
                endlessScrollListener.reset();
            }
            // Turns load-more off after any error.
            adapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Stops the refresh spinner after success or failure.
            swipeRefreshLayout.setRefreshing(false);
        }

        public void handleCommentList(CommentList response) {
            ResponseChecker.showMessage(activity, response);
            boolean hasLoadMore = false;
            if (ResponseChecker.isSuccess(response)) {
                // The cursor is replaced on every successful page; an empty value ends paging.
                nextCursor = response.nextUrl;
                dragTopScrollView.updateBottomHeight();
                if (ListUtil.isNotEmpty(response.items)) {
                    NoDataViewUtils.setViewVisible(false, noDataView);
                    // Appends when a next page was requested, and replaces on a fresh load.
                    adapter.updateData(response.items, isLoadingMore);
                } else {
                    // An empty page shows the empty view only when nothing is listed, so items
                    // from earlier pages stay.
                    if (adapter.getItemCount() == 0) {
                        NoDataViewUtils.setViewVisible(true, noDataView);
                        adapter.setData((List) null);
                    }
                }
                isLoadingMore = false;
                // The adapter decides from the cursor and items whether more pages exist.
                hasLoadMore = adapter.isValidData(nextCursor, response.items);
            }
            // Applied on failure too, where it stays false.
            adapter.setLoadMoreEnabled(hasLoadMore);
        }
    };


    private void openGallery() {
        // Request code 102 opens the picker with a count of 1; its result is read in
        // onActivityResult.
        ActivityNavigator.startPickerActivity(activity, GalleryActivity.class, 102, 1);
    }

    @Override
    public void onUploadFailed() {

    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestCodeComment:
                    Comment comment = (Comment) adapter.getItem(selectedPosition);
                    if (comment != null) {
                        // The reply count changes only when the flag is set, falling back to the
                        // current value.
                        if (data.getBooleanExtra("code_comment_change", false)) {
                            comment.replyCount = data.getIntExtra("code_comment", comment.replyCount);
                            comment.replyText = TextFormatUtil.formatCount(comment.replyCount);
                        }
                        if (data.getBooleanExtra("code_praise_change", false)) {
                            comment.hasPraised = data.getBooleanExtra("code_praise", comment.hasPraised);
                            // When the praise flag is set, the praised state comes from the extras
                            // and the count goes up by one.
                            comment.praiseCount++;
                            comment.praiseText = TextFormatUtil.formatCount(comment.praiseCount);
                        }
                        adapter.refreshItem(selectedPosition);
                    }
                    break;
                case 102:
                    // Takes the first picked image's path for sendReply, then clears the picker's
                    // pending list.
                    List<SendDataBean> temps = getPendingItems();
                    if (ListUtil.isNotEmpty(temps)) {
                        picPath = temps.get(0).picPath;
                        Logger.logInfo("info", "picPath: " + picPath);
                        replyInputDialog.setAttachImgShown(true);
                    }
                    clearPendingItems();
                    break;
                case 18:
                    if (data != null) {
                        // The picked id, title and type (default 1) feed buildAttachments when the
                        // answer is sent.
                        attachmentId = data.getStringExtra("id");
                        attachmentTitle = data.getStringExtra("title");
                        attachmentType = data.getIntExtra("type", 1);
                        Logger.logInfo("info", "attachmentTitle: " + attachmentTitle);
                        replyInputDialog.setAttachmentShown(true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // Continues the image pick that was waiting on the storage permission.
        openGallery();
    }

    @Override
    public void onPermissionRationale() {
        super.onPermissionRationale();
    }

    @Override
    public void onPermissionNeverAsk() {
        super.onPermissionNeverAsk();
    }


}
