/*
 * Shows one answer at the top, with a hot-reply list and a paged reply list under it, and lets the
 * user praise, reply to, delete or report entries. The header starts from the shared
 * AppGlobals.currentCourse, which onDestroy clears, and each list response replaces it. The first
 * page is loaded from a URL built from parentId and targetUserId, so the setters must run before
 * initData. Later pages follow the response's nextUrl. New replies and local deletions change
 * replyCount, and notifyBackClick sends the count and praise changes back to the host activity.
 */
package com.melleno.android.fragment.discovery;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.easydone.swiperefreshendless.EndlessScrollListener;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.ResponseLoader;
import com.melleno.android.adapter.QACommentAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.Comment;
import com.melleno.android.bean.CommentList;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.ExamInfoResponse;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.data.ContentSaver;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.CommentReplyDialog;
import com.melleno.android.dialog.ImageSelectDialog;
import com.melleno.android.dialog.ReportSelectDialog;
import com.melleno.android.listener.FormListener;
import com.melleno.android.net.callback.ExamInfoCallback;
import com.melleno.android.net.callback.ConfigBasedCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.TextSpanUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.BaseToolbarLinearLayout;
import com.melleno.android.view.CommonNoDataView;
import com.melleno.android.view.DragScrollContainer;
import com.melleno.android.view.DragTopScrollView;
import com.melleno.android.view.QACommentListItemView;
import com.melleno.android.view.SwipeRefreshColorLayout;

import okhttp3.Call;

/**
 * Acts as the pull-to-refresh listener, and as the scrollable container the drag view queries for
 * its inner list.
 */
public class QAReplyDetailFragment extends BaseNetFragment
        implements SwipeRefreshLayout.OnRefreshListener, DragScrollContainer.ScrollableContainer {

    private View replyLayout;
    private TextView replyShowText;
    private CommentReplyDialog replyDialog;

    private View hotLayout;
    private TextView hotCommentsCountView;
    private RecyclerView hotRecyclerView;
    private QACommentAdapter hotAdapter;
    private TextView commentsCountView;
    private RecyclerView recyclerView;
    private QACommentAdapter adapter;
    private EndlessScrollListener scrollListener;
    private SwipeRefreshColorLayout refreshLayout;
    private DragTopScrollView dragScrollView;

    /**
     * Set to 2 by showReplyInput (reply to the answer) or 3 by onSubReplyClick (reply to a
     * person); sendReply reads it to pick the request.
     */
    private int loadType = 0;
    /**
     * Next-page URL from the last list response; onLoadMore passes it to onRequestResult as the
     * URL to load.
     */
    private String cursor;
    /**
     * Adapter position of the last praised, replied-to or operated item; afterDelete removes the
     * row at this position.
     */
    private int position;
    private UserInfo replyTarget;
    private String parentId;
    private Comment commentBean;

    private String targetUserId;
    private String sourceId;
    private String authorId;
    private int replyCount;
    /**
     * Set by every local add or delete so a result is still reported when the count returns to its
     * start, e.g. add one and delete one from 5 leaves 5 but still sends code_comment.
     */
    private boolean commentChanged;
    private String targetName;

    /**
     * True only between a header praise in onPraise and the praise loader's onSuccess.
     */
    private boolean praised;
    private String replyContent;
    private String replyToId;

    private NoteRequests replyPresenter;
    private ResponseLoader praiseHelper;
    private UserInfo hotReply;
    private boolean currentPraised = false;
    private int initialReplyCount;
    private boolean initialPraised;
    public boolean authorFlag = false;
    private ReportSelectDialog reportHelper;
    private ImageSelectDialog operationDialog;
    private String selectedId;
    private int operationType = 0;//1删除  2举报
    private int operationPosition = 0;
    /**
     * Guards against overlapping page loads and tells the list callback to append instead of
     * replace; the callback clears it on success or error.
     */
    private boolean loadingMore = false;
    private CommonNoDataView noDataView;
    private QACommentListItemView commentItemView;
    /**
     * Doubles as the first-page URL and the request tag; reload paths pass it to onRequestResult.
     */
    @Override
    public String getRequestTag() {
        return buildUrl(ApiUrls.interlocutionAnswerUrl, getApiService().answerMap(parentId, targetUserId));
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        // Every load, first page or later page, ends here with the URL also used as the tag, and
        // commentListCallback handles the result.
        request(3, cache, url, url, null, commentListCallback);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_qa_reply_detail, parent, false);
    }

    /**
     * Read when the request URL is built, so it must be set before the first load.
     */
    public void setParentId(String id){
        this.parentId = id;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    @Override
    public void initViews() {
        setTitle("详情", true);
        ((BaseToolbarLinearLayout) findView(R.id.fragment_qa_reply_detail_rootView)).resetBackground();
        replyPresenter = new NoteRequests(getHttpManager());
        // Captures the answer's starting reply count and praise state; notifyBackClick compares
        // against them. Without a comment or author they stay 0 and false.
        commentBean = AppGlobals.currentCourse;
        if(null != commentBean && null != commentBean.author ){
            initialReplyCount = commentBean.replyCount;
            initialPraised = commentBean.hasPraised;
            authorFlag = commentBean.author.isSelf;
        }
        noDataView = findView(R.id.dialog_search_tv_no_data);
        NoDataViewUtils.showCommentEmpty(activity,noDataView);
        noDataView.setText(getResources().getString(R.string.no_comment_data));
        // Kept hidden until a successful response shows there are no replies.
        NoDataViewUtils.setViewVisible(false,noDataView);
        replyLayout = findView(R.id.item_nurse_comment_reply_ll);
        replyLayout.setOnClickListener(replyClickListener);

        replyShowText = findView(R.id.item_nurse_comment_reply_show);
        refreshLayout = findView(R.id.fragment_qa_reply_detail_swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        dragScrollView = findView(R.id.fragment_qa_reply_details_drag_layout);
        // The drag view gets the reply list from getScrollableView.
        dragScrollView.setCurrentScrollableContainer(this);
        dragScrollView.setInitBottomHeight(true);
        commentItemView = findView(R.id.item_qa_comment_list);
        commentItemView.setCurUI(3);
        commentItemView.setDividerVisible(false);
        commentItemView.setOnQACommentOperaListener(commentOperaListener);
        commentItemView.setPraiseColors(ColorUtils.getCommonColor(activity),ColorUtils.getGreyNormalColor(activity));
        commentItemView.setDefaultTexts(getResources().getString(R.string.reply),getResources().getString(R.string.give_a_like),getResources().getString(R.string.reward));
        hotLayout = findView(R.id.fragment_qa_reply_details_ll_hot);
        // The hot section stays hidden until a first-page response carries hot comments.
        setHotVisible(false);
        hotCommentsCountView = findView(R.id.fragment_qa_reply_details_tv_commentsCount_hot);
        showHotTitle(0);
        hotRecyclerView = findView(R.id.fragment_qa_reply_details_recyclerView_hot);
        hotRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        hotAdapter = new QACommentAdapter(activity);
        hotAdapter.setShowLine(true);
        hotAdapter.setCurUi(2);
        hotRecyclerView.setAdapter(hotAdapter);
        hotAdapter.setCommentListener(adapterListener);
        commentsCountView = findView(R.id.fragment_qa_reply_details_tv_commentsCount);
        updateReplyCount(0);
        recyclerView = findView(R.id.fragment_qa_reply_details_recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        // Fires a page load only when the refresh layout accepts the current cursor and no load is
        // running; setting loadingMore first makes the callback append the page.
        scrollListener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int currentPage) {
                if (refreshLayout.canRefresh(cursor) && !loadingMore) {
                    loadingMore = true;
                    onRequestResult(false, cursor);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new QACommentAdapter(activity);
        adapter.setCurUi(2);
        recyclerView.setAdapter(adapter);
        adapter.setCommentListener(adapterListener);
    }

    @Override
    public void initData() {
        // Shows the cached answer at once, then starts the delayed first-page request behind the
        // refresh spinner.
        bindComment(commentBean);
        refreshLayout.refreshDelayed(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                onRequestResult(false, getRequestTag());
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh during a page load is dropped, so an appended page and a replaced list
        // never race.
        if (!loadingMore) {
            //从第一页开始
            onRequestResult(false, getRequestTag());
        }
    }

    @Override
    public void notifyBackClick() {
        // Example: start at 5 replies, add one and leave praise unchanged; the intent carries
        // code_comment=6 and code_comment_change only. With no change, no result is set.
        boolean commentFlag = commentChanged || replyCount != initialReplyCount;
        boolean praiseFlag = initialPraised != currentPraised;
        if(commentFlag || praiseFlag) {
            Intent intent = new Intent();
            if (commentFlag) {
                intent.putExtra("code_comment",replyCount);
                intent.putExtra("code_comment_change",true);
            }
            if (praiseFlag) {
                intent.putExtra("code_praise",currentPraised);
                intent.putExtra("code_praise_change",true);
            }
            activity.setResult(Activity.RESULT_OK, intent);
        }
        super.notifyBackClick();
    }

    /**
     * Null keeps the current header. Otherwise the server's replyCount and hasPraised overwrite
     * the local counters, so each list response resets them.
     */
    private void bindComment(Comment source) {
        if(source == null){
            return;
        }
        commentBean = source;
        replyCount = commentBean.replyCount;
        currentPraised = commentBean.hasPraised;
        commentItemView.setData(commentBean);
        commentItemView.setAuthorNameColor(authorFlag);
        updateReplyCount(commentBean.replyCount);
    }

    private void setHotVisible(boolean show) {
        hotLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showHotTitle(int count) {
        hotCommentsCountView.setText("热门回复");
    }

    /**
     * Builds "回复 " followed by the formatted count and colours only the number in the common
     * colour.
     */
    private void updateReplyCount(int count) {
        String value = TextFormatUtil.formatCount(count);
        String source = "回复 " + value;
        SpannableString spanString = TextSpanUtils.createColorTextAt(source, value, ColorUtils.getCommonColor(activity));
        commentsCountView.setText(spanString);
    }

    /**
     * Decrement stops at zero: deleting at 0 leaves 0 but still marks commentChanged.
     */
    private void changeReplyCount(boolean add) {
        commentChanged = true;
        if (add) {
            replyCount++;
        } else {
            if (replyCount > 0) {
                replyCount--;
            }
        }
        updateReplyCount(replyCount);
    }

    /**
     * isSelf becomes true only when authorId is non-empty and equals the user's accountId; every
     * other case sets it false.
     */
    private void markAuthor(UserInfo userInfo){
        if(null == userInfo){
            return;
        }
        if(userInfo != null && !TextUtils.isEmpty(authorId) && authorId.equals(userInfo.accountId)){
            userInfo.isSelf = true;
        } else {
            userInfo.isSelf = false;
        }
    }
    /**
     * 检查登录
     * @return true 表示没有登录,false 登录
     */
    private boolean checkLogin() {
        // Callers abandon their action when this returns true, after the login screen is opened
        // for a result.
        if (ToastUtils.isNotLogin(activity)) {
            ActivityNavigator.openLoginForResult(activity, 31);
            return true;
        } else {
            return false;
        }
    }
    /**
     * Creates at most one loader, shared by header and list praises, and bound to parentId as it
     * was at creation; disabling releases it.
     */
    private void togglePraiseHelper(boolean enable) {
        if (enable) {
            if (null == praiseHelper) {
                praiseHelper = new ResponseLoader(activity, replyPresenter, 4,parentId) {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        // Only a praise on the answer itself (flag set in onPraise) updates the
                        // header view; praises from list items clear the flag first and change
                        // nothing here.
                        if(praised){
                            currentPraised = true;
                            commentItemView.setPraise(commentBean);
                        }
                        praised = false;
                    }
                };
            }
        } else {
            if (null != praiseHelper) {
                praiseHelper.release();
            }
        }
    }
    /**
     * Listener for the header item view: a row click opens the reply input, and a praise marks the
     * header as the target before loading.
     */
    FormListener commentOperaListener = new FormListener(){

        @Override
        public void onRowClick(String type,String id,String content,UserInfo userInfo,UserInfo target) {

            showReplyInput();
        }

        @Override
        public void onRowLongClick(int index, int state, String id, String text) {

        }

        @Override
        public void onCommentsClick(String commentText) {

        }

        @Override
        public void onRewardAreaClick(String key, String value) {

        }

        @Override
        public void onPraise(final String targetId, final boolean like) {
            praised = true;
            togglePraiseHelper(true);
            praiseHelper.load(targetId);
        }
    };
    /**
     * Used by both the hot and the normal adapter, so a stored position may belong to either list.
     */
    QACommentAdapter.CommentOperaListener adapterListener = new QACommentAdapter.CommentOperaListener() {
        @Override
        public void onPraiseClick(int position, String parentId, boolean isUnPraise) {
            praised = false;
            QAReplyDetailFragment.this.position = position;
            togglePraiseHelper(true);
            praiseHelper.load(parentId);

        }

        @Override
        public void onRewardClick(int position, String parentId, String rewardUrl) {
        }

        @Override
        public void onSubReplyClick(int position, String src, String userId, String subParentId, UserInfo user,UserInfo target) {
            // Stores the sub-item id as the reply target. The "@nickname: " hint is set only when
            // the draft is empty, so typed text is kept; target "A" gives "@A: ".
            loadType = 3;
            QAReplyDetailFragment.this.position = position;
            replyToId = subParentId;
            hotReply = user;
            replyTarget = target;
            String replyName = "";
            if(null != replyTarget && !TextUtils.isEmpty(replyTarget.nickname)){
                replyName = replyTarget.nickname;
            }
            if(TextUtils.isEmpty(getReplyDialog().getContent())){
                if(TextUtils.isEmpty(replyName)){
                    getReplyDialog().showHint("");
                } else {
                    getReplyDialog().showHint("@"+replyName + ": ");
                }
            }
            getReplyDialog().show();
        }

        @Override
        public void onSubItemAction(int position, int action, int clickPos, String parentId, String src) {

            // Needs login. It stores the row, the action (1 delete, 2 report) and the click
            // position for handleOperation, then labels the operation dialog.
            if (checkLogin()) {
                return;
            }
            QAReplyDetailFragment.this.position = position;
            QAReplyDetailFragment.this.operationType = action;
            QAReplyDetailFragment.this.operationPosition = clickPos;
            selectedId = parentId;
            getOperationDialog().setFontSizeVisible(false);
            getOperationDialog().setCopyText(src);
            switch (operationType) {
                case 1://删除
                    getOperationDialog().setLocalText("删除");
                    break;
                case 2://举报
                    getOperationDialog().setLocalText("举报");
                    break;
            }

        }

        @Override
        public void onReplyClick(int position, String id) {
        }
    };
        /**
         * Handles the delete result; only a successful response runs afterDelete.
         */
        BaseResponseCallback commentCallback = new BaseResponseCallback() {
        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }

        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse response) {
            ResponseChecker.showError(activity,response);
            if(ResponseChecker.isSuccess(response)){
                afterDelete();
            }
        }
    };
    /**
     * Handles a posted reply: on success it saves the returned text content and inserts
     * response.group; network errors are not shown here.
     */
    ExamInfoCallback replyCallback = new ExamInfoCallback() {
        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(Object response) {
            handleResponse((ExamInfoResponse) response);
        }

        public void handleResponse(ExamInfoResponse response) {
            ResponseChecker.showError(activity,response);
            if(ResponseChecker.isSuccess(response)){
                ContentSaver.saveIfValid(activity,response.textContent);
                addReply(response.group);
            }
        }

    };
    View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.item_nurse_comment_reply_ll) {
                showReplyInput();
            }
        }
    };
    /**
     * Supplies authorId and sourceId as category values to the callback base class.
     */
    ConfigBasedCallback commentListCallback = new ConfigBasedCallback(){

        @Override
        public String getCategory() {
            return authorId;
        }

        @Override
        public String getSubCategory() {
            return sourceId;
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
            // Resets the endless listener after a failed page load so scrolling can ask for the
            // page again; load more is then disabled.
            if (loadingMore) {
                loadingMore = false;
                scrollListener.reset();
            }
            adapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onResponse(Object response) {
            handleResponse((CommentList) response);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            refreshLayout.setRefreshing(false);
        }

        // The cursor is stored before isValidData reads it. The header is rebound from each page.
        // A non-empty page replaces the list or, while loading more, is appended. An empty page
        // shows the empty view only if the list is also empty. Hot comments change only on the
        // first page, and hasMore stays false on failure.
        public void handleResponse(CommentList response) {
            ResponseChecker.showError(activity,response);
            boolean hasMore = false;
            if (ResponseChecker.isSuccess(response)) {
                cursor = response.nextUrl;
                bindComment(response.comment);
                dragScrollView.updateBottomHeight();
                if(ListUtil.isNotEmpty(response.items)){
                    NoDataViewUtils.setViewVisible(false,noDataView);
                    adapter.updateData(response.items, loadingMore);
                } else  if(adapter.getItemCount() == 0){
                    NoDataViewUtils.setViewVisible(true,noDataView);
                    adapter.setData(null);
                }
                if (!loadingMore) {
                    if (ListUtil.isNotEmpty(response.comments)) {
                        hotRecyclerView.setVisibility(View.VISIBLE);
                        setHotVisible(true);
                        showHotTitle(response.comments.size());
                        hotAdapter.setData(response.comments);
                    } else {
                        hotRecyclerView.setVisibility(View.GONE);
                        setHotVisible(false);
                        hotAdapter.setData(null);
                    }
                }
                loadingMore = false;
                hasMore = adapter.isValidData(cursor, response.items);
            }
            adapter.setLoadMoreEnabled(hasMore);
        }
    };

    @Override
    public View getScrollableView(){
        return recyclerView;
    }


    @Override
    public void onDestroy() {
        // Flushes pending requests, releases each lazily created dialog and the praise loader, and
        // clears the shared answer so a later screen doesn't pick it up.
        super.onDestroy();
        if (null != replyPresenter) {
            replyPresenter.flushPendingUrls();
        }
        if(null != replyDialog){
            replyDialog.release();
            replyDialog = null;
        }
        if(null != operationDialog){
            operationDialog.release();
            operationDialog = null;
        }
        if(null != reportHelper){
            reportHelper.release();
            reportHelper = null;
        }
        togglePraiseHelper(false);
        AppGlobals.currentCourse = null;
    }
    /**
     * 删除后更新界面
     */
    private void afterDelete(){
        // Only deletion (type 1) updates the screen here; report results take another path.
        switch (operationType){
            case 1:
                // Recomputes the drag container's bottom height for the changed content.
                dragScrollView.resetBottomHeight();
                dragScrollView.updateBottomHeight();
                // With hot replies shown, the stored position may point into either list, so the
                // whole first page is reloaded; otherwise the row is removed locally and the count
                // drops by one.
                if(hasReplies()){//有热门评论
                    loadingMore = false;
                    onRequestResult(false,getRequestTag());
                } else {//没有热门评论
                    adapter.removeItem(position);
                    if(adapter.getItemCount() == 0){
                        NoDataViewUtils.setViewVisible(true,noDataView);
                    }
                    changeReplyCount(false);
                }
                break;
        }
    }

    private boolean hasReplies(){
        //是否有热门回复
        return  hotAdapter.getItemCount() != 0;
    }
    /**
     * Creates the report dialog on first use and opens it for the selected id and click position.
     */
    private void reportComment() {

        if(null == reportHelper){
            reportHelper = new ReportSelectDialog(activity);
        }
        reportHelper.showReport(selectedId,operationPosition);
    }
    /**
     * Created on first use. onLocalClick re-checks login, then runs the action stored by
     * onSubItemAction.
     */
    private ImageSelectDialog getOperationDialog(){
        if(null == operationDialog){
            operationDialog = new ImageSelectDialog(activity){

                @Override
                public void onFontSizeClick() {
                    super.onFontSizeClick();

                }

                @Override
                public void onLocalClick() {
                    if (checkLogin()) {
                        return;
                    }
                    handleOperation();
                }
            };
        }
        return operationDialog;
    }
    /**
     * Type 1 deletes selectedId and reports to commentCallback, type 2 opens the report dialog,
     * and other values do nothing.
     */
    private void handleOperation(){
        switch (operationType){
            case 1://删除
                if(null != replyPresenter){
                    replyPresenter.deleteAnswer(selectedId,commentCallback);
                }
                break;
            case 2://举报
                reportComment();
            default:
                break;
        }
    }
    /**
     * Type 2 posts with no reply-to id (a reply to the answer), type 3 posts to replyToId, and any
     * other loadType sends nothing; both post replies go to replyCallback.
     */
    private void sendReply(String content) {
        replyContent = content;
        switch (loadType){
            case 2://评论
                if(null != replyPresenter){
                    replyPresenter.postAnswerComment(parentId,targetUserId,null,content,replyCallback);
                }
                break;
            case 3:// 回复某一个人
                if(null != replyPresenter){
                    replyPresenter.postAnswerComment(parentId,targetUserId,replyToId,content,replyCallback);
                }
                break;
        }

    }
    /**
     * Null replies are ignored. Otherwise the dialog draft is cleared and the author flag is set
     * from authorId.
     */
    private void addReply(Comment reply) {
        if (reply == null) {
            return;
        }
        if (replyDialog != null) {
            replyDialog.reset();
        }
        dragScrollView.updateBottomHeight();
        markAuthor(reply.author);
        //这里不是一个独立的界面，有可能是有没数据状态
        NoDataViewUtils.setViewVisible(false,noDataView);
        // Inserted at the top and scrolled to so the new reply is visible; changeReplyCount then
        // adds one and marks the change for the back result.
        adapter.insertItem(0,reply);
        recyclerView.scrollToPosition(0);
        changeReplyCount(true);
    }
    /**
     * Built on first use with attachments hidden. An empty send shows a toast and keeps the dialog
     * open.
     */
    private CommentReplyDialog getReplyDialog(){
        if(null == replyDialog){
            replyDialog =  new CommentReplyDialog(activity){

                @Override
                public void onSend(String content, boolean attachmentShown, boolean attachImgShown) {
                    if(TextUtils.isEmpty(content)){
                        ToastUtils.showToastResource(activity, R.string.input_reply_content_tip);
                        return;
                    }
                    sendReply(content);
                }

                @Override
                public void onAttachmentClick() {

                }

                @Override
                public void onAttachImgClick() {

                }
            };
            replyDialog.setAttachVisible(false);
        }
        return replyDialog;
    }
    /**
     * Without login, nothing opens. The getReplyDialog call in the condition creates replyDialog
     * before it is used directly; the default hint is applied only over an empty draft.
     */
    private void showReplyInput(){
        if(checkLogin()){
            return;
        }
        loadType = 2;
        if(TextUtils.isEmpty(getReplyDialog().getContent())){
            replyDialog.showDefaultHint();
        }
        getReplyDialog().show();

    }
}
