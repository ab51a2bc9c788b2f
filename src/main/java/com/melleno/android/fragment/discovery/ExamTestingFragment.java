/*
 * Shows one exam item as a pager page, either for answering or for viewing its analysis, and keeps
 * the user's answers in AnswerCache. The host passes the item, page position, way, method and
 * flags through the setters; initViews hands those values to the bottom area, so they must be set
 * before the view is built. initData builds the question layout from the item's level, loads
 * answers according to examWay, and in exercise mode also builds a second layout for the analysis
 * that showParsing swaps in. answerShowListener reacts to the question layout: the first answer
 * show reveals the bottom area, caches the answers and may move the pager on, and an answer hide
 * saves and moves on. onDestroy saves answers again, to the user or the local store depending on
 * way and lookParsing.
 */
package com.melleno.android.fragment.discovery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.ChapterBean;
import com.melleno.android.bean.QuestionBean;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.exam.AnswerCache;
import com.melleno.android.exam.ExamLayoutFactory;
import com.melleno.android.exam.ExamStatusChecks;
import com.melleno.android.exam.view.ExamBaseContentLayout;
import com.melleno.android.exam.view.ExamTestingContentLayout;
import com.melleno.android.listener.ActionListener;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.AppGlobals;

import java.util.List;

/***
 * 答题或看解析页
 */

public class ExamTestingFragment extends BaseNetFragment {
    private FrameLayout contentContainer;
    /**
     * Its level picks the layout, and its unlocked flag records whether the analysis is showing,
     * which showParsing writes back.
     */
    private ChapterBean examItem;
    /**
     * Chooses where answers are loaded from in initContent (1 to 5) and how they are saved in
     * onDestroy.
     */
    private int examWay;
    /**
     * Zero-based: goNextPage treats pageIndex + 1 == pageCount as the last page.
     */
    private int pageIndex;          //第几页
    private int pageCount;          //总页数
    /**
     * When true, answers are only restored, nothing is cached on answer show and nothing is saved
     * on destroy.
     */
    private boolean lookParsing;
    private ExamTestingContentLayout bottomContent;
    private NoteRequests loader;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Separate layout for the analysis, built only in exercise mode; contentView holds the
     * questions.
     */
    private ExamBaseContentLayout parsingContentView;
    private ExamBaseContentLayout contentView;
    /**
     * Set only in way 1 when the item arrives with answered questions; it then blocks local saving
     * on destroy and the answer cache write on answer show.
     */
    private boolean hasUserAnswer;
    private String sectionId;
    private ImageView watermarkView;
    private BitmapDrawable watermark;
    /**
     * Starts from examItem.unlocked in initData.
     */
    private boolean showingParsing;
    private int examMethod;
    /**
     * Together with examMethod, decides through ExamStatusChecks.canProceed whether the bottom
     * area opens.
     */
    private boolean submitFlag;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_exam_testing, container, false);
    }

    public void setExamItem(ChapterBean examItem) {
        this.examItem = examItem;
    }

    public ChapterBean getExamItem() {
        return examItem;
    }

    public int getExamType() {
        // Returns the item's level, or 0 when no item is set.
        return examItem == null ? 0 : examItem.level;
    }

    public String getExamId() {
        return examItem == null ? "" : examItem.id;
    }

    public void setPageInfo(int pageIndex, int pageCount) {
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
    }

    public void setExamWay(int way) {
        this.examWay = way;
    }

    public void setLookParsing(boolean isLookParsing) {
        this.lookParsing = isLookParsing;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setWatermark(BitmapDrawable watermark) {
        this.watermark = watermark;
    }

    public void setExamMethod(int method) {
        this.examMethod = method;
    }

    public void setSubmitFlag(boolean flag) {
        this.submitFlag = flag;
    }

    @Override
    public void initViews() {
        // Must be built before initBottomContent, which hands the loader to the bottom area.
        loader = new NoteRequests(getHttpManager());
        watermarkView = findView(R.id.fragment_exam_testing_iv_watermark);
        initBottomContent();
        contentContainer = findView(R.id.layout_exam_testing_fl_content);
    }

    @Override
    public void initData() {
        // Restores the analysis state stored on the item by showParsing, so a rebuilt page opens
        // on the same side.
        showingParsing = examItem == null ? false : examItem.unlocked;
        // initContent has to run before initParsingContent and showParsing; outside exercise mode
        // there is no parsing layout and showParsing(true) returns without change.
        initContent();
        initParsingContent();
        if (showingParsing) {
            showParsing(true);
        }
        updateWatermark();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Way 2 always stores the current answers in the user store when leaving the page.
        if (examWay == 2 && !lookParsing) {
            saveAnswers();
        } else if ((examWay == 3 || examWay == 1) && !lookParsing) {
            // Ways 1 and 3 save to the local store only for the levels in isLocalSaveType, when no
            // user answers are cached and none came with the item.
            if (isLocalSaveType() && AnswerCache.getInstance().getUserAnswers(examItem.id) == null &&
                    !hasUserAnswer) {
                saveExerciseAnswers();
            }
        }
        if (loader != null) {
            loader.flushPendingUrls();
        }
        if (bottomContent != null) {
            bottomContent.hideComments();
        }
    }

    private void updateWatermark() {
        // Nothing to do when the layout has no watermark view.
        if (watermarkView == null) {
            return;
        }
        if (watermark != null) {
            watermarkView.setVisibility(View.VISIBLE);
            // setBackground exists from API 16; older versions use the older setter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                watermarkView.setBackground(watermark);
            } else {
                watermarkView.setBackgroundDrawable(watermark);
            }
            // Alpha runs from 0 to 255, so 100 draws the watermark at about 40% opacity.
            watermarkView.getBackground().setAlpha(100);
        } else {
            watermarkView.setVisibility(View.GONE);
        }
    }

    //底部区域
    private void initBottomContent() {
        bottomContent = findView(R.id.layout_exam_testing_bottom_content_rootView);
        if (bottomContent != null) {
            bottomContent.setLoadDiscoverManager(loader);
            bottomContent.setExamMethod(examMethod);
            bottomContent.setExamItemBean(examItem);
            bottomContent.setExamWay(examWay);
            bottomContent.setLookParsing(lookParsing);
            bottomContent.setIndexText(pageIndex);
            // Stays hidden until answerShowListener or showParsing reveals it.
            bottomContent.setVisibility(View.GONE);//初始化隐藏
        }
    }

    //根据类型添加不同的内容
    private void initContent() {
        if (examItem == null) {
            return;
        }
        // The level picks the layout class; an unknown level gives null and closes the whole host
        // activity.
        contentView = ExamLayoutFactory.createLayout(examItem.level, contentContainer);
        if (contentView == null) {
            activity.finish();
            return;
        }
        // Without this listener the bottom area would never open and answers would never be cached
        // from this page.
        contentView.setOnExamAnswerShowListener(answerShowListener);
        contentView.setIndexes(pageIndex, pageCount);
        contentView.setExamWay(examWay);
        contentView.setSectionId(sectionId);
        contentView.setLookParsing(lookParsing);
        contentView.setExamMethod(examMethod);
        contentView.setData(examItem);

        if (lookParsing) {
            restoreAnswers();
        } else {
            switch (examWay) {
                //直接加载完成的答案列表,无记录时加载本地
                case 1:
                    //优先加载当前获取的json答案
                    if (examItem != null && ListUtil.isNotEmpty(examItem.questions)) {
                        // Answers delivered with the item mark the page as already answered.
                        hasUserAnswer = true;
                        contentView.setUserAnswerList(examItem.questions);
                    } else {
                        loadLocalAnswers();
                    }
                    break;
                case 2:
                    // Way 2 prefers answers cached in this session and falls back to the item's
                    // questions.
                    List<QuestionBean> userAnswers = AnswerCache.getInstance().getUserAnswers(examItem.id);
                    if (ListUtil.isNotEmpty(userAnswers)) {
                        contentView.setUserAnswerList(userAnswers);
                    } else { //未保存答案
                        contentView.setUserAnswerList(examItem.questions);
                    }
                    break;
                case 3:
                    // Way 3 uses stored answers only, never the item's questions.
                    loadLocalAnswers();
                    break;
                case 4:
                case 5:
                    // Ways 4 and 5 go straight to the analysis; any other way value leaves the
                    // layout without answers.
                    contentView.showAnalysis();
                    break;
            }
        }

        // contentContainer may be null when the layout lacks that view, so the question layout is
        // then never added.
        if (contentView != null && contentContainer != null) {
            contentContainer.addView(contentView);
        }
    }

    //答题模式加载本地保存的答案
    private void loadLocalAnswers() {
        // Looks in the user store first and the local store second; only answers from the local
        // store also mark the layout as having local answers.
        List<QuestionBean> userAnswers = AnswerCache.getInstance().getUserAnswers(examItem.id);
        if (ListUtil.isNotEmpty(userAnswers)) {
            contentView.setUserAnswerList(userAnswers);
        } else {
            List<QuestionBean> localAnswers = AnswerCache.getInstance().getLocalAnswers(examItem.id);
            if (ListUtil.isNotEmpty(localAnswers)) {
                contentView.setHasExerciseLocalUserAnswer(true);
                contentView.setUserAnswerList(localAnswers);
            }
        }
    }

    //还原题目答案
    private void restoreAnswers() {
        // Answers in the item win; otherwise AppGlobals.isFinished chooses between the answer
        // state and the plain analysis.
        if (examItem != null && ListUtil.isNotEmpty(examItem.questions)) {
            contentView.setUserAnswerList(examItem.questions);
        } else {
            if (AppGlobals.isFinished) {
                contentView.showAnswerState();
            } else {
                contentView.showAnalysis();
            }
        }
    }

    //保存答案
    private void saveAnswers() {
        if (examItem != null && contentView != null) {
            List<QuestionBean> answerList = getUserAnswers();
            // Writes whatever the layout currently holds, overwriting earlier answers for this
            // item id.
            AnswerCache.getInstance().putUserAnswers(examItem.id, answerList);
        }
    }

    //本地保存答案
    private void saveExerciseAnswers() {
        if (examItem != null && contentView != null) {
            // Marks the layout before reading its answers and writing them to the local store.
            contentView.setHasExerciseLocalUserAnswer(true);
            List<QuestionBean> answerList = getUserAnswers();
            AnswerCache.getInstance().putLocalAnswers(examItem.id, answerList);
        }
    }

    //可存本地的题型
    private boolean isLocalSaveType() {
        if (examItem != null) {
            int type = examItem.level;
            // Only levels 7, 2, 3, 4 and 5 are saved locally; any other level, and a missing item,
            // returns false.
            switch (type) {
                case 7:
                case 2:
                case 3:
                case 4:
                case 5:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    public List<QuestionBean> getUserAnswers() {
        // Null when no question layout was built, e.g. for a missing item.
        if (contentView == null) {
            return null;
        }
        return contentView.getUserAnswerList();
    }

    public int getScore() {
        // Uses the first sub-chapter's total when sub-chapters exist, else the item's own:
        // sub-chapters with totals 10 and 8 give 10; no item gives 0.
        int total = 0;
        if (examItem != null) {
            List<ChapterBean> childList = examItem.subChapters;
            if (ListUtil.isNotEmpty(childList)) {
                total = childList.get(0).totalCount;
            } else {
                total = examItem.totalCount;
            }
        }
        return total;
    }

    ActionListener answerShowListener = new ActionListener() {
        @Override
        public void onAnswerShow() {
            //显示底部操作区
            if (bottomContent != null && !bottomContent.isShown()) {
                // The bottom area is shown only once, on the first answer show, and only when the
                // method and submit flag allow it; way 2 hides it otherwise.
                boolean canPass = ExamStatusChecks.canProceed(examMethod, submitFlag);
                if (canPass) {
                    bottomContent.setVisibility(View.VISIBLE);
                } else {
                    if (examWay == 2) {
                        bottomContent.setVisibility(View.GONE);
                    }
                }

                // In analysis viewing only the bottom area changes; nothing is cached or advanced.
                if (lookParsing) {
                    return;
                }

                //完成答题
                if (!hasUserAnswer && AnswerCache.getInstance().getUserAnswers(examItem.id) == null) {
                    // Caches the answers only the first time, when none came with the item or were
                    // cached before, then moves on once every question is answered in ways 1 or 3.
                    AnswerCache.getInstance().putUserAnswers(examItem.id, getUserAnswers());
                    if (isAnswerable() && contentView.isAllAnswered()) {
                        goNextPage();
                    }
                }
            }
        }

        @Override
        public void onAnswerHide() {
            //保存答案并跳转下一页
            saveAnswers();
            // Saves to the user store for every way, then moves to the next page.
            goNextPage();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logInfo("info", "ExamTestingFragment    =========== onActivityResult");
        // Only request code 13 with RESULT_OK reloads the comments; any other result is ignored.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            if (bottomContent != null) {
                //加载最新的评论列表
                bottomContent.loadComments();
            }
        }
    }

    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String cacheKey) {

    }

    private boolean isExerciseMode() {
        // Exercise mode is way 1 outside analysis viewing; only it builds parsingContentView.
        return examWay == 1 && !lookParsing;
    }

    private boolean isAnswerable() {
        // Ways 1 and 3 outside analysis viewing may move on automatically after all questions are
        // answered.
        return (examWay == 1 ||
                examWay == 3) && !lookParsing;
    }

    private void goNextPage() {
        if (pageChangeListener != null) {
            // Stops on the last page, e.g. index 9 of 10; the listener owner does the actual page
            // change.
            if (pageIndex + 1 == pageCount) {
                return;
            }
            pageChangeListener.onPageSelected(pageIndex + 1);
        }
    }

    /**
     * 查看解析页面
     */
    private void showParsingPage() {
        // The bottom area is shown without the canProceed check used on answer show.
        bottomContent.setVisibility(View.VISIBLE);//解析页面一直显示
        parsingContentView.showAnalysis();
    }

    /***
     * 解析内容和试题面板切换
     * @param isShow
     */
    public void showParsing(boolean isShow) {
        // Showing the analysis without a parsing layout does nothing; hiding it works in any mode.
        if (contentContainer == null || (isShow && parsingContentView == null)) {
            return;
        }
        this.showingParsing = isShow;
        if (examItem != null) {
            // Stored on the item so initData can restore the same side if the page is rebuilt.
            examItem.unlocked = isShow;
        }
        // The container holds one layout at a time, so the old one is removed before the other is
        // added.
        contentContainer.removeAllViews();
        if (isShow) {
            // parsingContentView is built only in exercise mode; in other modes the method returns early above.
            contentContainer.addView(parsingContentView);
            showParsingPage();
        } else {
            contentContainer.addView(contentView);
            // The bottom area stays open only when answers came with the item or are cached for
            // it.
            if (hasUserAnswer || ListUtil.isNotEmpty(AnswerCache.getInstance().getUserAnswers(examItem.id))) {
                bottomContent.setVisibility(View.VISIBLE);
            } else {
                bottomContent.setVisibility(View.GONE);
            }
        }
    }

    //加载解析内容
    private void initParsingContent() {
        if (examItem == null) {
            return;
        }
        //仅练习模式需要
        if (!isExerciseMode()) {
            return;
        }
        // A second, separate instance from the same factory; unlike contentView it gets no
        // answer-show listener and no answers.
        parsingContentView = ExamLayoutFactory.createLayout(examItem.level, contentContainer);
        if (parsingContentView == null) {
            return;
        }
        parsingContentView.setIndexes(pageIndex, pageCount);
        parsingContentView.setExamWay(examWay);
        parsingContentView.setSectionId(sectionId);
        parsingContentView.setLookParsing(lookParsing);
        parsingContentView.setExamMethod(examMethod);
        parsingContentView.setData(examItem);
    }

}
