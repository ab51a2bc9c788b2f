/*
 * Shows one comment from a topic post or an article, reloads it, and lets the user reply to it,
 * delete it or report it. initData copies the ids from the comment given to setComment, binds that
 * comment, requests a fresh copy and wires the item view's callbacks. Pulling the scroll view to
 * its top requests the comment again. isArticle chooses the loader and the url: AdPresenter with
 * the news detail url for articles, CacheHelper with the group dynamic url otherwise. Replies go
 * from the input helper into sendComment and reload on success. Deletes and reports go from the
 * action menu into praiseComment, and a finished delete either closes the activity or reloads.
 */
package com.melleno.android.fragment.nursecircle;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melleno.android.R;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.TalkComment;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.helper.ActionMenuHelper;
import com.melleno.android.helper.CommentInputHelper;
import com.melleno.android.helper.ReportHelper;
import com.melleno.android.manager.AdPresenter;
import com.melleno.android.manager.CacheHelper;
import com.melleno.android.net.callback.CommentDetailCallback;
import com.melleno.android.net.callback.InviteListCallback;
import com.melleno.android.net.callback.ReplyCallback;
import com.melleno.android.view.BorderScrollView;
import com.melleno.android.view.OnBorderListener;
import com.melleno.android.view.TalkCommentListItemView;

public class CommentDetailFragment extends BaseNetFragment {

    /**
     * setComment must set this before initData, because initData and both url builders dereference
     * it. Each successful reload replaces it.
     */
    TalkComment comment;

    BorderScrollView scrollView;
    TalkCommentListItemView commentView;
    String topicId, articleId;
    String targetId, commentId, replyId, draftText;
    ActionMenuHelper actionMenuHelper;
    CommentInputHelper commentInputHelper;
    private ReportHelper praiseHelper;
    boolean isArticle;
    /**
     * Makes repeated onReachTop calls start only one request until refreshCallback clears the
     * flag.
     */
    boolean isRefreshing = false;

    /**
     * mode chooses the reply kind in sendComment. actionType and actionStatus keep the last menu
     * choice so finishAfterDelete can act on it when the asynchronous delete returns.
     */
    int mode = 0;
    int actionType = 0;
    int actionStatus = 0;
    private AdPresenter commentPresenter;
    private CacheHelper replyPresenter;
    /**
     * Read once in initData, so it has to be set before that for the toolbar text to appear.
     */
    private boolean showCommentButton = false;
    private LinearLayout commentButtonLayout;

    /**
     * Used only for deletes. Success hands over to finishAfterDelete, which reads the stored
     * actionType and actionStatus.
     */
    InviteListCallback commentListener = new InviteListCallback() {

        @Override
        protected void onRequestStart(boolean isFirstPage) {

        }

        @Override
        protected void onRequestFinished(String msg, boolean success) {
            if (success) {
                finishAfterDelete();
            }
        }

    };

    /**
     * Any successful reply, in either mode, leads to a full reload of the comment through
     * refreshComments.
     */
    ReplyCallback replyCallback = new ReplyCallback() {

        @Override
        protected void onRequestStart(boolean isFirstPage) {

        }

        @Override
        protected void onRequestFinished(String msg, boolean success) {
            if (success) {
                refreshComments();
            }
        }

    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Sets mode 2 so that the next send replies to the comment itself rather than to a
                // user inside it.
                case R.id.comment_button_layout:
                    mode = 2;
                    if (commentInputHelper != null) {
                        commentInputHelper.showInput();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    OnBorderListener borderListener = new OnBorderListener() {

        @Override
        public void onReachBottom() {

        }

        @Override
        public void onReachTop() {
            // Refreshing only starts from the top edge. Reaching the bottom does nothing.
            if (!isRefreshing) {
                isRefreshing = true;
                submitComment(null);
            }
        }
    };

    CommentDetailCallback refreshCallback = new CommentDetailCallback() {

        @Override
        protected void onDataGet(TalkComment topicCommentEntity, String error) {
            // The flag is cleared before the null check, so a failed reload still lets the next
            // pull try again. On failure the previously bound comment stays on screen.
            isRefreshing = false;
            if (topicCommentEntity != null) {
                comment = topicCommentEntity;
                commentView.bind(topicCommentEntity, 2);
            }
        }

    };

    // Mode 2 replies to the comment, mode 3 replies to a user inside it
    private void sendComment(String text) {
        switch (mode) {
            case 2:
                if (isArticle) {
                    commentPresenter.replyComment(articleId, text, commentId,replyCallback);
                } else {
                    replyPresenter.replyComment(topicId, text, commentId, replyCallback);
                }
                break;
            case 3:
                if (isArticle) {
                    commentPresenter.replyUser(articleId, text, commentId, replyId, replyCallback);
                } else {
                    replyPresenter.replyUser(topicId, text, commentId, replyId, replyCallback);
                }
                break;
            // Any other mode, including the starting value 0, sends nothing.
            default:
                break;
        }
    }

    /**
     * A null or empty url makes the chosen builder derive the detail url from comment.commentId.
     * Every caller in this class passes null.
     */
    private void submitComment(String url) {
        if (isArticle) {
            showArticleError(url);
        } else {
            showPostError(url);
        }
    }

    private void initHelpers() {
        if (actionMenuHelper == null) {
            // Created once and reused. onConfirm stores its three arguments in fields before
            // calling praiseComment, so the later asynchronous result can still read them.
            actionMenuHelper = new ActionMenuHelper(activity) {

                @Override
                protected void onConfirm(int type, String id, int status) {
                    actionType = type;
                    targetId = id;
                    actionStatus = status;
                    praiseComment();
                }
            };
        }
        if (commentInputHelper == null) {
            // The send button of the input box routes text to sendComment, which reads the current
            // mode.
            commentInputHelper = new CommentInputHelper(activity) {

                @Override
                protected void onSend(String text) {
                    sendComment(text);
                }
            };
        }
    }

    private void showPostError(String url) {
        String baseUrl = ApiUrls.groupDynamicDetailUrl;
        if (TextUtils.isEmpty(url)) {
            url = httpClient.buildGetUrl(baseUrl, getParamsBuilder().buildCommentDetail(comment.commentId));
        }
        // Both detail paths deliver their result to refreshCallback.
        submitInvite(3, false, url, url, null, refreshCallback);
    }

    /**
     * Each helper is set to null after release so that initHelpers or initShareHelper would build
     * new ones.
     */
    private void releaseHelpers() {
        if (actionMenuHelper != null) {
            actionMenuHelper.release();
            actionMenuHelper = null;
        }
        if (commentInputHelper != null) {
            commentInputHelper.release();
            commentInputHelper = null;
        }
        if (praiseHelper != null) {
            praiseHelper.release();
            praiseHelper = null;
        }
    }

    private void showArticleError(String url) {
        String articleBaseUrl = ApiUrls.newsDetailUrl;
        if (TextUtils.isEmpty(url)) {
            url = httpClient.buildGetUrl(articleBaseUrl, getParamsBuilder().buildCommentDetail(comment.commentId));
        }
        submitInvite(3, false, url, url, null, refreshCallback);
    }

    private void initShareHelper() {
        if (praiseHelper == null) {
            praiseHelper = new ReportHelper(activity);
        }
    }

    /**
     * actionType 1 deletes targetId through the loader that matches isArticle. actionType 2
     * creates the ReportHelper on first use and reports targetId with actionStatus. Any other
     * value does nothing.
     */
    final void praiseComment() {
        switch (actionType) {
            case 1:
                if (isArticle) {
                    commentPresenter.deleteComment(targetId, commentListener);
                } else {
                    replyPresenter.deleteComment(targetId,commentListener);
                }
                break;
            case 2:
                initShareHelper();
                praiseHelper.report(targetId, actionStatus);
                break;
            default:
                break;
        }
    }

    /**
     * After a delete with actionStatus 2, the activity finishes with RESULT_OK. Any other status
     * reloads the comment.
     */
    final void finishAfterDelete() {
        switch (actionType) {
            case 1:
                if (actionStatus == 2) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    submitComment(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both reply modes reload in the same way. Other modes, such as 0 before any reply, do
     * nothing.
     */
    final void refreshComments() {
        switch (mode) {
            case 2:
                submitComment(null);
                break;
            case 3:
                submitComment(null);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_comment_detail, container, false);
    }

    public void setComment(TalkComment comment) {
        this.comment = comment;
    }

    public void setShowCommentButton(boolean show) {
        showCommentButton = show;
    }

    @Override
    public void initView() {
        commentPresenter = new AdPresenter(httpClient);
        replyPresenter = new CacheHelper(httpClient);
        commentView = findView(R.id.nurse_comment_item_view);
        commentButtonLayout = findView(R.id.comment_button_layout);
        commentButtonLayout.setOnClickListener(clickListener);
        scrollView = findView(R.id.nurse_comment_orgin_layout);
        scrollView.setOnBorderListener(borderListener);
    }

    @Override
    public void initData() {
        setToolbarTitle("评论", true);
        if (showCommentButton) {
            // The toolbar text depends on comment.isArticle and uses the same clickListener.
            setToolbarRightText(comment.isArticle ? "文章" : "帖子", clickListener);
        }
        // The helpers are created before the item view callbacks that use them are wired.
        initHelpers();
        topicId = comment.topicId;
        articleId = comment.articleId;
        commentId = comment.commentId;
        // These copies are taken from the comment passed in and are not updated when a reload
        // replaces comment.
        isArticle = comment.isArticle;
        commentView.bind(comment, 2);
        submitComment(null);
        commentView.setTopicCommentOperaListener(new TalkCommentListItemView.OnTopicCommentOperaListener() {

            @Override
            public void onRootCommentClicked(String replyUserId, int replyMode) {
                mode = replyMode;
                replyId = replyUserId;
                if (commentInputHelper != null) {
                    commentInputHelper.showInput();
                }
            }

            @Override
            public void onRootContentClicked(String id, int status) {
                if (actionMenuHelper != null) {
                    actionMenuHelper.show(id, status);
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseHelpers();
        // The null checks cover a destroy that happens before initView created the loaders.
        if (commentPresenter != null) {
            commentPresenter.cancelAll();
        }
        if (replyPresenter != null) {
            replyPresenter.cancelAll();
        }
    }

}
