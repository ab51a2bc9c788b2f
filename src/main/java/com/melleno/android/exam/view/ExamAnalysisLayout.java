/*
 * Shows a question page whose body is a list of sub-questions, each inflated with its own title
 * and option group, where only some sub-question levels get selectable options. optionsLayouts and
 * optionChapters are filled together in createQuestionView and stay aligned by index, and answer
 * lists passed in and out use the same positions. The action button reveals the analysis only
 * after every shown option group has a selection. Saved answers are restored into the groups by
 * position, and whether the analysis then appears depends on the exam mode, the local-answer flag
 * and the global finished flag.
 */
package com.melleno.android.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.bean.ChapterBean;
import com.melleno.android.bean.QuestionBean;
import com.melleno.android.bean.StatusMessage;
import com.melleno.android.view.ExamTagTitleView;

import java.util.ArrayList;
import java.util.List;

/*
 * 选择题用的模板布局 嵌套Options布局
 */

public class ExamAnalysisLayout extends ExamBaseContentLayout {

    private LayoutInflater inflater;
    private TextView singleChooseBtn;
    private LinearLayout contentLayout;
    /**
     * One entry per added sub-question in view order; hidden groups are included so indexes line
     * up with optionChapters.
     */
    private List<OptionsLayout> optionsLayouts;
    private List<ChapterBean> optionChapters;

    private boolean answerEnabled = true;

    public ExamAnalysisLayout(Context context) {
        super(context);
    }

    public ExamAnalysisLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamAnalysisLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExamAnalysisLayout(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView() {
        super.initView();
        inflater = LayoutInflater.from(getContext());
        optionsLayouts = new ArrayList<>();
        optionChapters = new ArrayList<>();
    }

    @Override
    protected void onFinishInflate() {
        // Child views exist only after inflation, so setData and click handling rely on this
        // having run.
        super.onFinishInflate();
        singleChooseBtn = findViewById(R.id.layout_exam_testing_single_choose_btn);
        singleChooseBtn.setOnClickListener(this);
        contentLayout = findViewById(R.id.layout_exam_testing_analysis_ll_content);
    }

    @Override
    public void setData(ChapterBean data) {
        super.setData(data);
        if (data == null) {
            return;
        }
        // Sub-questions are added after super.setData has stored question; getUserAnswerList reads
        // the sub-chapter recorded with each option group.
        addQuestions(data.subChapters);
    }

    @Override
    public void hideActionButton() {
        singleChooseBtn.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the single-choose button is handled: when no shown group lacks a selection the
        // analysis appears, otherwise a toast asks for an answer first.
        int vId = v.getId();
        if (vId == R.id.layout_exam_testing_single_choose_btn) {
            if (isAnswered()) {
                showAnalysis();
            } else {
                showAnswerFirstTip();
            }
        }
    }

    @Override
    public boolean isAllAnswered() {
        // Every group, hidden ones included, must report a correct user answer; with no groups
        // this returns true.
        for (OptionsLayout layout : optionsLayouts) {
            if (!layout.getUserCorrect()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void showAnalysis() {
        // Hides the button, checks the answers of the shown groups, then tells the listener the
        // answer is visible.
        singleChooseBtn.setVisibility(GONE);
        resetOptionStates();
        notifyAnswerShow();
    }

    @Override
    public boolean isAnswered() {
        // A hidden group never blocks: only a shown group with no selection makes this false. With
        // no groups it returns true.
        for (int i = 0; i < optionsLayouts.size(); i++) {
            if (!optionsLayouts.get(i).hasSelectedView() && optionsLayouts.get(i).getShowView()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<QuestionBean> getUserAnswerList(){
        // Builds one QuestionBean per group by index, with the selections in media, the
        // correctness flag, the sub-chapter id in answer and the question text when present.
        List<QuestionBean> userAnswerList = new ArrayList<>();
        for (int i = 0; i < optionsLayouts.size(); i++) {
            QuestionBean questionBean = new QuestionBean();
            OptionsLayout tempLayout = optionsLayouts.get(i);
            List<StatusMessage> statusMessages;
            if(tempLayout.getShowView()){
                // Mock exams (examWay 2) and locally stored exercise answers use the simulation
                // list, other practice uses the plain selection list; only mock exams record the
                // section id, in the analysis field.
                if(examWay == 2){   //模拟考试
                    statusMessages = tempLayout.getSelectSimulationList();
                    questionBean.analysis = getSectionId();
                }else{
                    if(exerciseLocalAnswer){
                        statusMessages = tempLayout.getSelectSimulationList();
                    }else{
                        statusMessages = tempLayout.getSelectList();
                    }

                }
            }else{
                // 未显示选项的题目填入一条空结果
                statusMessages = new ArrayList<>();
                // Code 1 with an empty message fills the slot of a hidden sub-question, so the
                // result keeps one entry per group.
                StatusMessage statusMessage = new StatusMessage();
                statusMessage.code = 1;
                statusMessage.message = "";
                statusMessages.add(statusMessage);
            }


            questionBean.media = statusMessages;

            questionBean.correct = tempLayout.getUserCorrect();

            // optionChapters was filled alongside optionsLayouts, so the same index gives this
            // group's chapter.
            questionBean.answer = optionChapters.get(i).id;

            if(optionChapters.get(i).question != null){
                questionBean.content = optionChapters.get(i).question.content;
            }

            userAnswerList.add(questionBean);
        }

        return userAnswerList;
    }


    @Override
    public void setUserAnswerList(List<QuestionBean> userAnswerList) {
        // Nothing happens when either list is null or empty.
        if (!ListUtil.isNotEmpty(userAnswerList) || !ListUtil.isNotEmpty(optionsLayouts)) {
            return;
        }
        // Restores only the first min(groups, answers) positions: 3 groups and 5 saved answers
        // restore 3, while 4 groups and 2 answers restore 2 and leave the other 2 groups
        // untouched.
        if (optionsLayouts.size() >= userAnswerList.size()) {
            for (int i = 0; i < userAnswerList.size(); i++) {
                OptionsLayout tempLayout = optionsLayouts.get(i);
                List<StatusMessage> statusMessages = userAnswerList.get(i).media;
                applyUserAnswer(tempLayout, statusMessages);
            }
        } else {
            for (int i = 0; i < optionsLayouts.size(); i++) {
                OptionsLayout tempLayout = optionsLayouts.get(i);
                List<StatusMessage> statusMessages = userAnswerList.get(i).media;
                applyUserAnswer(tempLayout, statusMessages);
            }
        }
        // Local exercise answers and finished mock exams stop after the restore; otherwise the
        // analysis is revealed when the mode allows it.
        if(exerciseLocalAnswer){
            return;
        }

        if(isExamLocked()){
            return;
        }

        if (canShowAnswer() ){
            showAnalysis();
        }
    }


    @Override
    public void showAnswerState(){
        // Locks every group by restoring its selection and disabling its option views.
        super.showAnswerState();
        if (ListUtil.isNotEmpty(optionsLayouts)) {
            for (int i = 0; i < optionsLayouts.size(); i++) {
                setMultipleChoiceQuestionsNoSelect(optionsLayouts.get(i));
            }
        }
    }

    /**
     * 设置用户选择后的结果
     */
    private void applyUserAnswer(OptionsLayout optionsLayout, List<StatusMessage> statusMessages) {
        if(optionsLayout == null){
            return;
        }
        // Selections are stored even for hidden groups; only shown groups get a display mode
        // below.
        optionsLayout.setSelectList(statusMessages);
        if(optionsLayout.getShowView()){
            // Local answers take precedence over every exam check, and a finished mock exam is
            // locked next. A mock exam without parsing then restores the user's own choices, while
            // every other case clears that flag and leaves the group for showAnalysis to check.
            if (exerciseLocalAnswer) {
                optionsLayout.setShowAnswerByUser(true);
                optionsLayout.restoreSelection();
                return;
            }
            if (isExamLocked()) {
                setMultipleChoiceQuestionsNoSelect(optionsLayout);
                return;
            }
            if (canShowAnswer()) {
                optionsLayout.setShowAnswerByUser(false);
            } else {
                optionsLayout.setShowAnswerByUser(true);
                optionsLayout.restoreSelection();
            }
        }
    }

    /**
     * 检查所有显示中的选项的答案
     */
    private void resetOptionStates() {
        for (int i = 0; i < optionsLayouts.size(); i++) {
            OptionsLayout tempLayout = optionsLayouts.get(i);
            if(tempLayout.getShowView()){
                tempLayout.checkAnswer();
            }
        }
    }

    /**
     * 添加提问
     */
    public void addQuestions(List<ChapterBean> questions) {
        // Views are appended, not replaced, so repeated calls add more sub-questions and grow both
        // index lists. Null entries are skipped.
        if (!ListUtil.isNotEmpty(questions)) {
            return;
        }
        for (int i = 0; i < questions.size(); i++) {
            ChapterBean chapter = questions.get(i);
            if (chapter == null) {
                continue;
            }

            // Levels 1, 4 and 6 get visible options and 8 and 9 get a title with hidden options;
            // any other level adds no view and no list entry, so it is left out of the reported
            // answers.
            switch (chapter.level) {
                case 1:
                case 4:
                case 6:
                    contentLayout.addView(createQuestionView(chapter, true));
                    break;
                case 8:
                case 9:
                    contentLayout.addView(createQuestionView(chapter, false));
                    break;
            }
        }
    }

    /**
     * Each view gets its own title and option group. The group copies examWay at this moment, so
     * setExamWay must come before setData for the mode to reach it.
     */
    private View createQuestionView(ChapterBean chapter, boolean canShowOptions) {
        View questionView = inflater.inflate(R.layout.layout_exam_testing_question_choose, this, false);

        ExamTagTitleView titleView = questionView.findViewById(R.id.layout_exam_tag_title_rootView);
        bindTitle(titleView, chapter);

        OptionsLayout optionsLayout = questionView.findViewById(R.id.layout_exam_testing_question_options);
        optionsLayout.setExamWay(examWay);
        if (canShowOptions) {
            optionsLayout.setVisibility(VISIBLE);
            optionsLayout.setShowView(true);
            optionsLayout.setOptionData(chapter.labels, chapter.mediaList);
        } else {
            optionsLayout.setVisibility(GONE);
            optionsLayout.setShowView(false);
        }

        optionsLayouts.add(optionsLayout);
        optionChapters.add(chapter);

        return questionView;
    }
}
