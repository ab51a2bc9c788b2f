/*
 * Serves as the base layout for one exam page: it stores the current question, binds its title,
 * and holds the mode flags that subclasses read to decide whether answers and analysis may be
 * shown. examWay 2 marks a mock exam, which hides the action button in setData and keeps the
 * analysis hidden unless lookParsing is on. isExamLocked also reads the global finished flag. Most
 * public hooks here are empty or return fixed values, and subclasses override them while relying
 * on initView running from the constructor and titleView being found in onFinishInflate.
 */
package com.melleno.android.exam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.ChapterBean;
import com.melleno.android.bean.QuestionBean;
import com.melleno.android.listener.ActionListener;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.ExamTagTitleView;

import java.util.List;

/**
 * @Description: 答题区域的基本布局
 */

public class ExamBaseContentLayout extends LinearLayout implements View.OnClickListener{
    protected int groupIndex;
    protected int itemIndex;

    /**
     * 1 by default; 2 means mock exam throughout this class and its subclasses.
     */
    protected int examWay = 1;    //默认类型
    protected int examMethod;
    private String sectionId;

    /**
     * When set, the restore paths replay the stored selections and skip the analysis reveal.
     */
    protected boolean exerciseLocalAnswer = false;

    protected boolean lookParsing; //是否显示解析

    protected ExamTagTitleView titleView;
    // 当前页面对应的题目数据
    protected ChapterBean question;

    protected ActionListener answerShowListener;

    public ExamBaseContentLayout(Context context) {
        this(context, null);
    }

    public ExamBaseContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamBaseContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor path calls initView, which subclasses override to set up their own
        // fields before their field initialisers run.
        initView();
    }

    @TargetApi(21)
    public ExamBaseContentLayout(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    protected void initView() {
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.layout_exam_tag_title_rootView);
    }

    public void setIndexes(int groupIndex, int itemIndex) {
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
    }

    /**
     * Turns a button into a grey label that does nothing: its click listener is cleared and it
     * shows the unsupported-answer text.
     */
    protected void setCommitBtn2Tip(TextView showAnalysisBtn) {
        showAnalysisBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        showAnalysisBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_normal_color));
        showAnalysisBtn.setOnClickListener(null);
        showAnalysisBtn.setText(getResources().getString(R.string.no_support_answer));
    }

    /**
     * Null keeps the previous question. Whether the action button is hidden depends on examWay at
     * this moment, so setExamWay must be called first to take effect.
     */
    public void setData(ChapterBean question){
        if(question == null){
            return;
        }
        this.question = question;

        bindTitle(titleView, this.question);

        if (examWay == 2) {
            hideActionButton();
        }
    }

    /**
     * 设置题目上面的普通文本
     */
    public void bindTitle(ExamTagTitleView questionTypeView, ChapterBean question) {
        // Either argument being null skips binding; otherwise the level sets the tag and the
        // summary is prefixed with totalCount.
        if(questionTypeView == null || question == null){
            return;
        }
        questionTypeView.setTitle(
                question.level,
                TextFormatUtil.prefixNumber(question.totalCount , question.summary));
    }

    /**
     * 设置考试的类型
     */
    public void setExamWay(int examWay){
        this.examWay = examWay;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * 题目有code就用code，否则用传入的sectionId
     */
    public String getSectionId() {
        // An empty code counts as missing, so the stored sectionId is returned, which may itself
        // be null.
        if (question != null && !TextUtils.isEmpty(question.code)) {
            return question.code;
        }
        return sectionId;
    }

    /**
     * 设置是否显示解析
     */
    public void setLookParsing(boolean lookParsing) {
        this.lookParsing = lookParsing;
    }

    /**
     * 用户设置了显示解析或者不是模拟考试
     */
    public boolean canShowAnswer() {
        // For example, examWay 1 gives true whatever lookParsing is, and examWay 2 gives true only
        // when lookParsing is on.
        return lookParsing || examWay != 2;
    }

    public void setHasExerciseLocalUserAnswer(boolean hasExerciseLocalUserAnswer){
        exerciseLocalAnswer = hasExerciseLocalUserAnswer;
    }
    public boolean getExerciseLocalAnswer() {
        return exerciseLocalAnswer;
    }

    /**
     * Does nothing here; subclasses hide their own button.
     */
    public void hideActionButton() {

    }

    /**
     * false unless a subclass overrides it.
     */
    public boolean isAllAnswered() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }
    public void setExamMethod(int examIndex) {
        this.examMethod = examIndex;
    }

    public void showAnswerFirstTip() {
        ToastUtils.showToast(getContext(), "同学，先作答再查看解析");
    }

    public void setOnExamAnswerShowListener(ActionListener answerShowListener) {
        this.answerShowListener = answerShowListener;
    }

    protected void notifyAnswerShow() {
        if (answerShowListener != null) {
            answerShowListener.onAnswerShow();
        }
    }

    protected void notifyAnswerHide() {
        if (answerShowListener != null) {
            answerShowListener.onAnswerHide();
        }
    }

    //子类重写
    public void showAnalysis() {}

    //子类重写
    public boolean isAnswered() {return true;}

    /**
     * 显示答题的状态
     */
    public void showAnswerState() {

    }



    protected boolean isExamLocked() {
        // True only when the global finished flag is set and the page is a mock exam; practice
        // pages never lock.
        return AppGlobals.isFinished && examWay == 2;
    }

    public List<QuestionBean> getUserAnswerList(){
            // null here; subclasses return one entry per option group.
            return null;
    }

    public void setUserAnswerList(List<QuestionBean> userAnswerList){}


    protected void setMultipleChoiceQuestionsNoSelect(OptionsLayout optionsLayout){
        // Shows the stored selection again, then disables the option views so it cannot be
        // changed.
        optionsLayout.restoreSelection();
        optionsLayout.setOptionViewEnable(false);
    }
}
