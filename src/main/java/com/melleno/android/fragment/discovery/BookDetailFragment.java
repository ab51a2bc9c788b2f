/*
 * Shows one book's detail screen: a head view that loads the book's info, a paged comment list, a
 * separate hot-comment list, and a bottom bar for writing a comment and sharing. setBookId and
 * setBookName must be called before initViews, which passes both to the head view and takes the
 * starting book from AppGlobals.currentBook. initData asks for the first comment page, and
 * detailCallback fills both lists and the comment count and stores the next page key that loadData
 * resumes from. Posting goes through the reply dialog and postCallback, and deleting goes through
 * the menu dialog and deleteCallback; each result edits the list and the local count. onDestroy
 * releases the dialogs and helpers and clears the shared book.
 */
package com.melleno.android.fragment.discovery;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.ResponseLoader;
import com.melleno.android.adapter.CommentListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.BookItemBean;
import com.melleno.android.bean.ExamInfoResponse;
import com.melleno.android.bean.Feed;
import com.melleno.android.bean.NewsItem;
import com.melleno.android.bean.NewsPage;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.data.CategoryRequests;
import com.melleno.android.data.ContentSaver;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.CommentReplyDialog;
import com.melleno.android.dialog.ImageSelectDialog;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.ExamInfoCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.NewsPageCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.BookDetailHeadView;
import com.melleno.android.view.CommentBottomBarView;
import com.melleno.android.view.CommentListLabelItemView;
import com.melleno.android.view.DragScrollContainer;
import com.melleno.android.view.DragTopScrollView;

import okhttp3.Call;

/**
 * 书籍详情
 */
public class BookDetailFragment extends BaseListFragment implements DragScrollContainer.ScrollableContainer {
    private DragTopScrollView dragScroll;
    private BookDetailHeadView headView;

    private CommentBottomBarView bottomBar;
    private CommentListAdapter commentAdapter;
    private NoteRequests discoverLoader;
    private CategoryRequests commentManager;
    private CommentReplyDialog replyDialog;
    private ImageSelectDialog menuDialog;
    private ShareActionController shareStatLogger;

    private BookItemBean bookItem;
    private ShareChooseDialog shareHelper;
    private ResponseLoader praiseHelper;
    private CommentListLabelItemView commentLabel;
    private RecyclerView hotRecycler;
    private CommentListAdapter hotCommentAdapter;

    private String bookId;
    private String bookName;
    private String commentTitle;
    private TextView hotTitleView;
    private String deleteCommentId;

    /**
     * Picks what submitReply sends: 1 posts a top-level book comment, 2 posts a reply to
     * replyToId, and any other value sends nothing.
     */
    private int replyMode = 0;
    /**
     * Adapter position from the last comment action. Both adapters share one listener, so it is
     * the position in whichever list raised the action.
     */
    private int commentPosition;
    /**
     * Set by onSubCommentAction. A delete request is sent, and its result applied, only when this
     * is 1.
     */
    private int operationType = 0;
    /**
     * After a delete, the list is updated only when this is 2 or 3.
     */
    private int operationStatus = 0;
    /**
     * Seeded from the first page's page field, then moved by one for each local post or delete.
     */
    private int commentCount;

    private String replyToId;
    private String replyContent;
    private String draftText;
    private UserInfo replyTarget;
    private UserInfo quotedComment;
    private boolean commentCountDirty;

    @Override
    public void initViews() {
        super.initViews();
        NoDataViewUtils.showCommentEmpty(activity, getNoDataView());
        showNoDataText(activity.getResources().getString(R.string.no_comment_data));
        discoverLoader = new NoteRequests(getHttpHelper());
        commentManager = new CategoryRequests(getHttpHelper());
        shareStatLogger = new ShareActionController(activity);
        setTitle("详情", true);
        setRefreshEnabled(false);
        // Must run before updateCommentCount below, because that method writes to bottomBar.
        initCommentBar();

        commentTitle = activity.getResources().getString(R.string.book_comment);
        commentLabel = findView(R.id.fragment_topic_details_tv_commentsCount);
        // The label and bottom bar show a zero count until the first page reply replaces it.
        updateCommentCount(0);

        hotTitleView = findView(R.id.fragment_book_detail_tv_commentsCount_hot);
        // The hot section stays hidden until a first-page reply carries topItems.
        hotTitleView.setVisibility(View.GONE);
        hotRecycler = findView(R.id.fragment_book_detail_recyclerView_hot);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        hotRecycler.setLayoutManager(layoutManager);
        hotRecycler.setFocusable(false);
        hotCommentAdapter = new CommentListAdapter(activity);
        hotCommentAdapter.setOnItemClickListener(commentActionListener);
        hotCommentAdapter.setShowExtra(true);
        hotRecycler.setAdapter(hotCommentAdapter);
        hotRecycler.setVisibility(View.GONE);

        dragScroll = findView(R.id.fragment_book_detail_drag_layout);
        // The drag layout scrolls whatever getScrollableView returns, which is the main comment
        // list.
        dragScroll.setCurrentScrollableContainer(this);
        dragScroll.setInitBottomHeight(true);

        headView = findView(R.id.layout_book_detail_head_view);
        headView.setBookId(bookId);
        headView.setBookName(bookName);
        headView.setLoadDiscoverManager(discoverLoader);
        // Keeps bookItem in step with the head view's latest book; a null book is ignored, and
        // bookName is filled from the book only if the caller left it empty.
        headView.setOnDetailOperaListener(new BookDetailHeadView.DetailOperaListener() {
            @Override
            public void onBookItemUpdated(BookItemBean book) {
                if (book == null) {
                    return;
                }
                bookItem = book;
                if (TextUtils.isEmpty(bookName)) {
                    bookName = book.getBookName();
                }
            }
        });

        // May be null, in which case showShareDialog falls back to generic share text.
        bookItem = AppGlobals.currentBook;
        headView.setData(bookItem);
    }

    @Override
    public void initData() {
        headView.loadBookInfo(true);
        // The first comment page is requested with cache false, using the URL from
        // getRequestTag() as its key.
        onRequestResult(false, getRequestTag());
    }

    @Override
    public String getRequestTag() {
        // Comments URL for this book, built from bookId. It is also the key used to reload the
        // first page after a delete.
        return buildUrl(ApiUrls.ebookCommentsUrl, getApiService().ebookIdMap(bookId));
    }

    @Override
    public void onRequestResult(boolean cache, String pageKey) {
        // The same key is passed for both of request's string arguments, and every reply goes to
        // detailCallback.
        request(3, cache, pageKey, pageKey, null, detailCallback);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_book_detail, container, false);
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.fragment_book_detail_recyclerView;
    }

    @Override
    protected int getSwipeLayoutId() {
        return R.id.fragment_book_detail_swipeLayout;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void loadData(boolean loadMore) {
        // Reload resumes from the stored page key. The loadMore argument is ignored, and
        // refreshData is empty.
        onRequestResult(false, getPageKey());
    }

    @Override
    protected int getRootViewId() {
        return R.id.fragment_book_detail_rootView;
    }

    @Override
    public View getScrollableView() {
        // Returns the base class's main comment list, which initViews registers with the drag
        // layout.
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // headView is null until initViews runs, so the download listener is only touched once
        // views exist; it is registered while the screen is resumed and dropped on pause.
        if (headView != null) {
            Logger.logInfo("info", "onResume-----------------");
            headView.registerDownListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (headView != null) {
            Logger.logInfo("info", "onPause-----------------");
            headView.unregisterDownListener();
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        commentAdapter = new CommentListAdapter(activity);
        commentAdapter.setOnItemClickListener(commentActionListener);
        return commentAdapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (replyDialog != null) {
            replyDialog.release();
            replyDialog = null;
        }
        if (menuDialog != null) {
            menuDialog.release();
            menuDialog = null;
        }
        if (discoverLoader != null) {
            discoverLoader.flushPendingUrls();
        }
        if (commentManager != null) {
            commentManager.flushPendingUrls();
        }
        if (shareStatLogger != null) {
            shareStatLogger.unregister();
            shareStatLogger = null;
        }
        if (headView != null) {
            headView.release();
        }
        // Clears the shared book so it does not remain in the global after this screen is
        // destroyed.
        AppGlobals.currentBook = null;
        // Releases the praise helper if one was ever created.
        togglePraiseHelper(false);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    private void initCommentBar() {
        bottomBar = findView(R.id.item_news_comment_reply_rootView);
        bottomBar.setPublishCommentTip(activity.getString(R.string.write_book_comment));
        bottomBar.setExtraVisible(false);
        bottomBar.setOnOperaListener(new CommentBottomBarView.OnOperaListener() {
            @Override
            public void onCommentClick() {
                // requireLogin has already opened the login screen when it returns true.
                if (requireLogin()) {
                    return;
                }
                replyMode = 1;
                // The default hint is shown only when there is no draft, so text typed earlier is
                // kept.
                if (TextUtils.isEmpty(getReplyDialog().getContent())) {
                    getReplyDialog().showDefaultHint();
                }
                getReplyDialog().show();
            }

            @Override
            public void onShareClick() {
                showShareDialog();
            }

            @Override
            public void onExtraClick() {

            }

            @Override
            public void onCommentCountClick() {
                // Moves the drag layout to its target position, then scrolls the comment list to
                // the top.
                dragScroll.moveToTarget();
                scrollToPosition(0);
            }
        });
    }

    private void togglePraiseHelper(boolean enable) {
        if (enable) {
            if (praiseHelper == null) {
                // The helper is created once and then reused. Turning it off only releases it and
                // does not null the field, so a later enable reuses the released instance.
                praiseHelper = new ResponseLoader(activity, commentManager, 6, bookId);
            }
        } else if (praiseHelper != null) {
            praiseHelper.release();
        }
    }

    /**
     * Shared by the main and hot comment adapters; it records which comment an action targets for
     * the dialogs and callbacks below.
     */
    CommentListAdapter.CommentActionListener commentActionListener = new CommentListAdapter.CommentActionListener() {
        @Override
        public void onUserClick(int position, Feed comment) {

        }

        @Override
        public void onCommentSend(int position, String topicId, String parentId, UserInfo userInfo, String nickName) {
            // Switches the dialog to reply mode and remembers parentId as the comment to reply to.
            // If there is no draft, the hint is set, e.g. "@Ann: " for nickName "Ann", or "" when
            // no name is given.
            replyMode = 2;
            commentPosition = position;
            replyToId = parentId;
            replyTarget = userInfo;
            if (TextUtils.isEmpty(getReplyDialog().getContent())) {
                if (TextUtils.isEmpty(nickName)) {
                    getReplyDialog().showHint("");
                } else {
                    getReplyDialog().showHint("@" + nickName + ": ");
                }
            }
            getReplyDialog().show();
        }

        @Override
        public void onSubCommentAction(int position, int type, int status, String commentId, String commentText) {
            // Stores the target for a later delete and sets the menu's copy text. Type 1 labels
            // the menu's local item "删除", type 2 hides that item, and other types leave it
            // unchanged.
            commentPosition = position;
            operationType = type;
            operationStatus = status;
            deleteCommentId = commentId;
            getMenuDialog().setCopyText(commentText);
            switch (operationType) {
                case 1:
                    getMenuDialog().setLocalText("删除");
                    break;
                case 2:
                    getMenuDialog().hideLocal();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPraiseClick(int position, String commentId) {
            // Enabling first guarantees that praiseHelper is non-null before load() is called.
            togglePraiseHelper(true);
            praiseHelper.load(commentId);
        }

        @Override
        public void onCommentReply(int position, String articleId, String articleTitle, UserInfo userInfo, UserInfo user2) {

        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    };

    /**
     * Created lazily on first use and then reused. onSend rejects empty text with a toast;
     * otherwise it passes the text to submitReply, which routes it by replyMode.
     */
    private CommentReplyDialog getReplyDialog() {
        if (replyDialog == null) {
            replyDialog = new CommentReplyDialog(activity) {
                @Override
                public void onAttachmentClick() {

                }

                @Override
                public void onAttachImgClick() {

                }

                @Override
                public void onSend(String content, boolean isAnonymous, boolean requestJoin) {
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showToastResource(BookDetailFragment.this.activity, R.string.input_reply_content_tip);
                        return;
                    }

                    Logger.logInfo("info", "updateStr: " + content + "====> " + isAnonymous + "====> " + requestJoin);
                    submitReply(content);
                }
            };
            // Attachment controls are hidden for book comments.
            replyDialog.setAttachVisible(false);
        }
        return replyDialog;
    }

    /**
     * Lazily built menu whose local item deletes the selected comment. A logged-out user is sent
     * to login with request code 28 instead.
     */
    private ImageSelectDialog getMenuDialog() {
        if (menuDialog == null) {
            menuDialog = new ImageSelectDialog(activity) {

                @Override
                public void onLocalClick() {
                    if (ToastUtils.isNotLoggedIn(BookDetailFragment.this.activity)) {
                        ActivityNavigator.openLoginForResult(BookDetailFragment.this.activity, 28);
                        return;
                    }
                    deleteComment();
                }
            };
            menuDialog.setFontSizeVisible(false);
        }
        return menuDialog;
    }

    /**
     * Sends the delete for deleteCommentId on this book only when operationType is 1; other types
     * do nothing.
     */
    private void deleteComment() {
        switch (operationType) {
            case 1:
                commentManager.deleteEbookComment(deleteCommentId, bookId, deleteCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Network errors are ignored. A valid reply applies the delete to the lists through
     * handleDeleteResult.
     */
    BaseResponseCallback deleteCallback = new BaseResponseCallback<BaseResponse>() {

        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(BaseResponse response) {
            handleResult(response);
        }

        public void handleResult(BaseResponse result) {
            ResponseChecker.checkResponse(activity, result);
            if (ResponseChecker.isValid(result)) {
                handleDeleteResult();
            }
        }
    };

    /**
     * For type 1 with status 2 or 3, the drag heights are recomputed. If the hot list has rows,
     * the first page is requested again; otherwise the row at commentPosition is removed from the
     * main list, and the empty view appears when that leaves it empty. The local count drops by
     * one right away; on the reload path, the first-page reply later overwrites it with the
     * server's page value.
     */
    private void handleDeleteResult() {
        switch (operationType) {
            case 1:
                switch (operationStatus) {
                    case 2:
                    case 3:
                        dragScroll.resetBottomHeight();
                        dragScroll.updateBottomHeight();
                        if (hasComments()) {
                            finishLoading();
                            onRequestResult(false, getRequestTag());
                        } else {
                            commentAdapter.removeItem(commentPosition);
                            if (commentAdapter.getItemCount() == 0) {
                                setNoDataVisible(true);
                            }
                        }
                        changeCommentCount(false);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * True when the hot comment list holds any rows.
     */
    private boolean hasComments() {
        return hotCommentAdapter.getItemCount() != 0;
    }

    /**
     * Returns true after opening login with request code 31 when the user is not logged in.
     * Callers must stop when it returns true.
     */
    private boolean requireLogin() {
        if (ToastUtils.isNotLoggedIn(activity)) {
            ActivityNavigator.openLoginForResult(activity, 31);
            return true;
        }
        return false;
    }

    /**
     * Keeps the text in replyContent. Mode 1 posts a new comment with bookId as both ids, mode 2
     * posts a reply under replyToId, and both report to postCallback.
     */
    private void submitReply(String content) {
        this.replyContent = content;
        switch (replyMode) {
            case 1:
                commentManager.postEbookComment(bookId, bookId, content, postCallback);
                break;
            case 2:
                commentManager.postEbookReply(bookId, bookId, content, replyToId, postCallback);
                break;
        }
    }

    /**
     * Network errors are ignored, so the dialog keeps its text. A valid reply saves textContent
     * through ContentSaver and inserts the returned user item at the top of the list.
     */
    ExamInfoCallback postCallback = new ExamInfoCallback<ExamInfoResponse>() {
        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(ExamInfoResponse response) {
            handleResult(response);
        }

        public void handleResult(ExamInfoResponse result) {
            ResponseChecker.checkResponse(activity, result);
            if (ResponseChecker.isValid(result)) {
                ContentSaver.saveIfValid(activity, result.textContent);
                addCommentToHead(result.user);
            }
        }
    };

    /**
     * A null item leaves the dialog and list unchanged. Otherwise the draft is cleared, the new
     * comment becomes row 0 and is scrolled into view, and the count goes up by one.
     */
    private void addCommentToHead(NewsItem item) {
        if (item == null) {
            return;
        }
        if (replyDialog != null) {
            replyDialog.reset();
        }
        dragScroll.updateBottomHeight();
        setNoDataVisible(false);
        commentAdapter.insertItem(0, item);
        scrollToPosition(0);
        changeCommentCount(true);
    }

    /**
     * The count never goes below zero: at 0 a delete leaves 0, and at 4 a post gives 5.
     */
    private void changeCommentCount(boolean add) {
        commentCountDirty = true;
        if (add) {
            commentCount = commentCount + 1;
        } else if (commentCount > 0) {
            commentCount = commentCount - 1;
        }
        updateCommentCount(commentCount);
    }

    private void updateCommentCount(int count) {
        // This local variable shadows the int field of the same name and holds the formatted text.
        String commentCount = TextFormatUtil.formatCount(count);
        // For example, if formatCount gives "12", the label reads the book_comment string followed
        // by " 12", and the bottom bar gets "12".
        String title = commentTitle + " " + commentCount;
        commentLabel.setLabelText(title, commentCount);
        bottomBar.setCommentCount(commentCount);
    }

    /**
     * The dialog is created once. Choosing a non-empty media type records action id "9", this
     * bookId and the media type on shareStatLogger, along with the host class name.
     */
    public void showShareDialog() {
        if (shareHelper == null) {
            shareHelper = new ShareChooseDialog(activity, new ShareChooseNewView.ShareChooseListener() {
                @Override
                public void onShareChosen(String mediaType) {
                    shareHelper.dismiss();
                    if (!TextUtils.isEmpty(mediaType)) {
                        ShareActionController.currentClassName = getContext().getClass().getSimpleName();
                        shareStatLogger.actionId = "9";
                        shareStatLogger.actionKey = bookId;
                        shareStatLogger.actionParam = mediaType;
                    }
                }
            });
        }
        String shareUrl;
        String shareImgUrl = null;
        String shareContent;
        String shareTitle;
        // With a book, its image, link, summary and name are shared. Without one, there is no
        // image, the link comes from an empty string, and the text and title are generic app
        // values.
        if (bookItem != null) {
            shareImgUrl = bookItem.getThumbnailUrl();
            shareUrl = ShareChooseDialog.normalizeUrl(bookItem.getRawUrl());
            shareContent = bookItem.getSummary();
            shareTitle = bookItem.getBookName();
        } else {
            shareUrl = ShareChooseDialog.normalizeUrl("");
            shareContent = ShareChooseDialog.buildShareText(activity);
            shareTitle = getResources().getString(R.string.app_name);
        }
        shareHelper.show(shareUrl, shareImgUrl, shareTitle, shareContent);
    }

    /**
     * Receives every comment page. On error, it ends loading and turns off load-more on the main
     * list.
     */
    NewsPageCallback detailCallback = new NewsPageCallback<NewsPage>() {

        @Override
        public void onError(Call call, Exception e) {
            finishLoading();
            commentAdapter.setLoadMoreEnabled(false);
        }

        @Override
        public String getKey() {
            return null;
        }

        @Override
        public void onResponse(NewsPage response) {
            handleResult(response);
        }

        // Non-empty items replace or append according to isLoadingMore. An empty page shows the
        // no-data view only when the list has no rows yet, so rows loaded earlier stay.
        public void handleResult(NewsPage result) {
            ResponseChecker.checkResponse(activity, result);

            boolean validData = false;
            if (ResponseChecker.isValid(result)) {
                // The server's title field is stored as the next page key.
                setPageKey(result.title);
                dragScroll.updateBottomHeight();
                if (ListUtil.isNotEmpty(result.items)) {
                    setNoDataVisible(false);
                    commentAdapter.updateData(result.items, isLoadingMore());
                } else if (commentAdapter.getItemCount() == 0) {
                    setNoDataVisible(true);
                    commentAdapter.setData(null);
                }

                // The total comment count and the hot list are only refreshed by a first-page reply.
                // A further page's reply leaves the current count and hot list unchanged.
                if (!isLoadingMore()) {
                    commentCount = result.page;
                    updateCommentCount(result.page);
                }

                if (!isLoadingMore()) {
                    if (ListUtil.isNotEmpty(result.topItems)) {
                        hotRecycler.setVisibility(View.VISIBLE);
                        hotTitleView.setVisibility(View.VISIBLE);
                        hotTitleView.setText(activity.getResources().getString(R.string.book_comment_hot));
                        hotCommentAdapter.setData(result.topItems);
                    } else {
                        hotCommentAdapter.setData(null);
                        hotRecycler.setVisibility(View.GONE);
                        hotTitleView.setVisibility(View.GONE);
                    }
                }

                // The load-more flag computed here is false whenever the reply is invalid;
                // finishLoading runs in both cases.
                validData = hotCommentAdapter.isValidData(getPageKey(), result.items);
            }
            finishLoading();
            hotCommentAdapter.setLoadMoreEnabled(validData);
        }
    };
}
