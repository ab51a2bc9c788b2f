/*
 * The lower content panel of one exercise question shows the answer line, the error rate, the
 * explanation with an entry to contribute one, and a short preview of comments. setExamItemBean
 * fills the explanation part at once. Comments are fetched through NoteRequests only when the view
 * turns visible or loadComments is called, and the reply fills the adapter with at most two
 * entries plus a count. When ExamStatusChecks.hasTypeId accepts examMethod, the comment block is
 * hidden and comment loading is skipped. examWay and lookParsing further decide whether comments
 * load at all. The injected NoteRequests also backs a ResponseLoader that is created the first
 * time the praise action is used.
 */
package com.melleno.android.exam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.CommentListAdapter;
import com.melleno.android.bean.ChapterBean;
import com.melleno.android.bean.Feed;
import com.melleno.android.bean.NewsPage;
import com.melleno.android.bean.UserInfo;
import com.melleno.android.account.ResponseLoader;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.exam.ExamStatusChecks;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.NewsPageCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.TextSpanUtils;
import com.melleno.android.view.CommonNoDataView;

import okhttp3.Call;

// 做练习题的内容布局
public class ExamTestingContentLayout extends LinearLayout {

    public ExamTestingContentLayout(Context context) {
        this(context, null);
    }

    public ExamTestingContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamTestingContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Orientation and colors are set before inflation, so onFinishInflate and later text
        // updates can use them.
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExamTestingContentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    /**
     * Replies with more comments than this are cut to this count, and the more button is shown.
     */
    private static final int MAX_SHOWN_COMMENTS = 2;
    private RecyclerView commentList;
    private TextView commentCountText;
    private TextView commentButton;
    private TextView commitParseButton;
    private CommentListAdapter commentAdapter;
    private TextView moreButton;
    private CommonNoDataView noDataView;
    private TextView correctText;
    private TextView parsingText;
    private TextView errorRateText;
    private View commitParseLayout;
    private View commentLayout;

    private int greyColor;
    private int blackColor;
    /**
     * One-based question index set by setIndexText; it is used only in the visibility log line.
     */
    private int examIndex;

    /**
     * Created on the first praise click and released by hideComments.
     */
    private ResponseLoader commentLoader;

    /**
     * If this is still null, loadComments skips the request silently.
     */
    private NoteRequests discoverLoader;
    private ChapterBean examItem;

    private void initialize() {
        setOrientation(LinearLayout.VERTICAL);
        greyColor = ContextCompat.getColor(getContext(), R.color.grey_normal_color);
        blackColor = ContextCompat.getColor(getContext(), R.color.black);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        commitParseLayout = findViewById(R.id.layout_exam_testing_bottom_content_rl_commit_parse);
        commentLayout = findViewById(R.id.layout_exam_testing_bottom_content_ll_comment);
        errorRateText = findViewById(R.id.layout_exam_testing_bottom_content_tv_error_rate);
        correctText = findViewById(R.id.layout_exam_testing_bottom_content_tv_correct);
        parsingText = findViewById(R.id.layout_exam_testing_bottom_content_tv_parsing);
        commitParseButton = findViewById(R.id.layout_exam_testing_bottom_content_tv_commit_parse);
        commentCountText = findViewById(R.id.layout_exam_testing_bottom_content_tv_comment_count);
        commentButton = findViewById(R.id.layout_exam_testing_bottom_content_tv_comment_btn);
        moreButton = findViewById(R.id.layout_exam_testing_bottom_content_tv_more);
        commentButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        commitParseButton.setOnClickListener(clickListener);

        noDataView = findViewById(R.id.dialog_search_tv_no_data);
        // The empty view gets the comment-empty style and text before any data arrives.
        NoDataViewUtils.showCommentEmpty(getContext(), noDataView);
        noDataView.setText(getResources().getString(R.string.no_comment_data));

        commentList = findViewById(R.id.layout_exam_testing_bottom_content_recyclerView);
        commentList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        commentList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling and focus are turned off so the short list scrolls with its parent and
        // does not take focus when laid out.
        commentList.setNestedScrollingEnabled(false);
        commentList.setFocusable(false);

        commentAdapter = new CommentListAdapter(getContext());
        commentList.setAdapter(commentAdapter);

        // Initial placeholders: "考友点评 0" and "答案：" with an empty highlight.
        setCommentCountText(0);
        setCorrectText("");
        commentAdapter.setOnItemClickListener(new CommentListAdapter.CommentActionListener() {
            @Override
            public void onSubCommentAction(int position, int type, int actionType, String commentId, String cover) {

            }

            @Override
            public void onUserClick(int position, Feed item) {

            }

            @Override
            public void onCommentSend(int position, String type, String epid, UserInfo toUser, String coid) {
                // Sending a comment from a row opens the full comment list instead of posting
                // here.
                openCommentList();
            }

            @Override
            public void onPraiseClick(int postion, String topicId) {
                // Creates the loader on first use with the current examItem id and the type
                // argument 3, then loads the praised topic.
                setCommentLoading(true);
                commentLoader.load(topicId);
            }

            @Override
            public void onCommentReply(int postion, String coid, String cover, UserInfo rvUser, UserInfo ruUser) {

            }
        });


    }

    /**
     * true creates the loader only if none exists and a question is set; false releases an
     * existing one.
     */
    private void setCommentLoading(boolean need) {
        if (need) {
            if (commentLoader == null && examItem != null) {
                commentLoader = new ResponseLoader(getContext(), discoverLoader, 3, examItem.id);
            }
        } else {
            if (commentLoader != null) {
                commentLoader.release();
            }
        }

    }

    public void hideComments() {
        setCommentLoading(false);
    }

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_exam_testing_bottom_content_tv_comment_btn:
                case R.id.layout_exam_testing_bottom_content_tv_more:
                    // The comment button and the more button both open the full list.
                    openCommentList();
                    break;
                case R.id.layout_exam_testing_bottom_content_tv_commit_parse:
                    if (examItem != null) {
                        // Opens the contribute-explanation screen with the question's id and
                        // title.
                        ActivityNavigator.openExamContributeParse(
                                getContext(),
                                examItem.id,
                                examItem.title);
                    }
                    break;
            }
        }
    };

    private void openCommentList() {
        if (examItem != null) {
            // Request code 13, the same one used by the bottom bar's comment entry.
            ActivityNavigator.openExamCommentListForResult(getContext(), 13, examItem.id);
        }
    }

    /**
     * Defaults to 2; with 2 and lookParsing false, loadComments fetches nothing.
     */
    private int examWay = 2;
    private boolean lookParsing;

    public void setExamWay(int examWay) {
        this.examWay = examWay;
    }

    public void setLookParsing(boolean lookParsing) {
        this.lookParsing = lookParsing;
    }

    /**
     * Example: count 5 renders "考友点评 5", with "5" in the theme color.
     */
    public void setCommentCountText(int count) {
        String prefix = "考友点评 ";
        String text = prefix + count;
        SpannableString commentSpan = buildHighlightText(text, count + "");
        commentCountText.setText(commentSpan);
    }

    public void setCorrectText(String correct) {
        String prefix = "答案：";
        String text = prefix + correct;
        SpannableString correctSpan = buildHighlightText(text, correct);
        correctText.setText(correctSpan);
    }

    /**
     * Colors the highlight string inside fullText with the app's common color through
     * TextSpanUtils.
     */
    private SpannableString buildHighlightText(String fullText, String highlight) {
        return TextSpanUtils.createColorTextAt(fullText, highlight, ColorUtils.getCommonColor(getContext()));
    }

    private int examMethod;

    /**
     * Needs the inflated commentLayout; it toggles visibility only and does not reload comments.
     */
    public void setExamMethod(int examMethod) {
        this.examMethod = examMethod;
        if (ExamStatusChecks.hasTypeId(examMethod)) {
            commentLayout.setVisibility(GONE);
        } else {
            commentLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Loads only on a change from non-visible to VISIBLE, so repeated VISIBLE calls do not
        // refetch; the request starts before super applies the new state.
        if (getVisibility() != VISIBLE && visibility == VISIBLE) {
            Logger.logInfo("info", "setVisibility---------------------> " + examIndex);
            loadComments();
        }
        super.setVisibility(visibility);
    }

    private void updateParsingView() {
        if (examItem == null) {
            return;
        }
        // Reset to visible first, because an earlier call may have hidden it for another question.
        commitParseLayout.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(examItem.note)) {
            errorRateText.setVisibility(GONE);
        } else {
            errorRateText.setVisibility(VISIBLE);
            // Example: note "12" shows "考友错误率：12%".
            errorRateText.setText("考友错误率：" + examItem.note + "%");
        }

        if (TextUtils.isEmpty(examItem.coverUrl)) {
            // No explanation: with hasTypeId the whole block is hidden and "暂无解析" is shown in
            // black; otherwise the contribute button and the grey tip are shown.
            if (ExamStatusChecks.hasTypeId(examMethod)) {
                commitParseLayout.setVisibility(GONE);
                parsingText.setText("暂无解析");
                parsingText.setTextColor(blackColor);
            } else {
                commitParseButton.setVisibility(VISIBLE);
                parsingText.setText(getResources().getString(R.string.commit_parse_tip));
                parsingText.setTextColor(greyColor);
            }

        } else {
            // An explanation exists: with hasTypeId the block is hidden, otherwise only the
            // contribute button is; the explanation text is shown in black either way.
            if (ExamStatusChecks.hasTypeId(examMethod)) {
                commitParseLayout.setVisibility(GONE);
            } else {
                commitParseButton.setVisibility(GONE);
            }
            parsingText.setText(examItem.coverUrl);
            parsingText.setTextColor(blackColor);
        }
        // Hides the block when neither the error rate nor the contribute button remains to show.
        if (errorRateText.getVisibility() == GONE && commitParseButton.getVisibility() == GONE) {
            commitParseLayout.setVisibility(GONE);
        }
        // The answer text is formatted from the whole bean by TextFormatUtil.
        setCorrectText(TextFormatUtil.formatCorrectAnswer(examItem));
    }

    public void setLoadDiscoverManager(NoteRequests manager) {
        this.discoverLoader = manager;
    }

    /**
     * Refreshes the explanation immediately; comments wait for loadComments or a visibility
     * change.
     */
    public void setExamItemBean(ChapterBean examItem) {
        this.examItem = examItem;
        updateParsingView();
    }

    /**
     * On error the empty view is shown and the adapter is cleared; an invalid response changes
     * nothing.
     */
    NewsPageCallback commentCallback = new NewsPageCallback() {
        @Override
        public void onResponse(Object response) {
            handleComments((NewsPage) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            NoDataViewUtils.setViewVisible(true, noDataView);
            commentAdapter.setData(null);
        }

        @Override
        public String getKey() {
            return null;
        }

        public void handleComments(NewsPage result) {
            if (ResponseChecker.isValid(result)) {
                if (ListUtil.isNotEmpty(result.items)) {
                    NoDataViewUtils.setViewVisible(false, noDataView);
                    if (result.items.size() > MAX_SHOWN_COMMENTS) {
                        // Replaces result.items with a sublist of its first two entries; for
                        // example, 5 comments show 2 and make the more button visible.
                        result.items = result.items.subList(0, MAX_SHOWN_COMMENTS);
                        moreButton.setVisibility(VISIBLE);
                    } else {
                        moreButton.setVisibility(View.GONE);
                    }
                    commentAdapter.setData(result.items);
                } else {
                    moreButton.setVisibility(View.GONE);
                    NoDataViewUtils.setViewVisible(true, noDataView);
                    commentAdapter.setData(null);
                }
                // The count comes from result.page, not from the list size, so it is not capped at
                // two.
                setCommentCountText(result.page);
            }
        }
    };

    /**
     * Skipped when hasTypeId matches; when examWay is 2, comments load only if lookParsing is set;
     * a missing question or loader skips the call.
     */
    public void loadComments() {
        if (ExamStatusChecks.hasTypeId(examMethod)) {
            return;
        }
        if (examWay != 2 || lookParsing) {
            if (examItem != null && discoverLoader != null) {
                discoverLoader.loadExamComments(null, examItem.id, commentCallback);
            }
        }
    }

    /**
     * Stores index + 1, so 0 becomes 1; it is used only for logging.
     */
    public void setIndexText(int index) {
        this.examIndex = index + 1;
    }

}
