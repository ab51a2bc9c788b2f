/*
 * Shows a question page where one shared set of labels, shown at the top in a disabled header
 * group, applies to every sub-question below. Each sub-question gets a horizontal option group
 * built from those labels and its own media. setData fills the header, then rebuilds the group
 * list from question.subChapters, and getUserAnswerList relies on group i matching sub-chapter i.
 * Checking, restoring and revealing answers follow the same exam-mode rules as the analysis
 * layout, except that every group here counts as shown.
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
import com.melleno.android.bean.LabelBean;
import com.melleno.android.bean.QuestionBean;
import com.melleno.android.bean.StatusMessage;
import com.melleno.android.log.Logger;
import com.melleno.android.view.ExamTagTitleView;

import java.util.ArrayList;
import java.util.List;

/*
 * 选择题用的模板布局 嵌套Options布局
 */

public class ExamCommonTitleLayout extends ExamBaseContentLayout{

    /**
     * The top group showing only the shared labels; it is disabled and is not part of
     * optionsLayouts.
     */
    protected OptionsLayout optionsLayout;
    private LayoutInflater inflater;
    private LinearLayout contentLayout;
    private TextView singleChooseBtn;
    /**
     * One group per sub-chapter, in subChapters order.
     */
    private List<OptionsLayout> optionsLayouts;


    public ExamCommonTitleLayout(Context context) {
        super(context);
    }

    public ExamCommonTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamCommonTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExamCommonTitleLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView() {
        super.initView();
        inflater = LayoutInflater.from(getContext());
        optionsLayouts = new ArrayList<>();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // titleView comes from the superclass lookup, so that child id must be in the inflated
        // XML; its tag is hidden and the header group gets extra bottom padding.
        titleView.setTagVisible(false);
        optionsLayout = findViewById(R.id.layout_exam_testing_question_options);
        optionsLayout.padBottom();

        singleChooseBtn = findViewById(R.id.layout_exam_testing_single_choose_btn);
        singleChooseBtn.setOnClickListener(this);
        contentLayout = findViewById(R.id.layout_exam_testing_common_title_ll_content);
    }


    @Override
    public void setData(ChapterBean question) {
        // The header group gets the labels with no media and is made read-only before the
        // sub-questions are added.
        super.setData(question);
        if (question == null) {
            return;
        }
        optionsLayout.setOptionData(question.labels, null);
        optionsLayout.setOptionViewEnable(false);
        optionsLayout.resetViews();

        addQuestions(question);
    }

    @Override
    public void hideActionButton() {
        singleChooseBtn.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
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
        // Every group must report a correct answer; with no groups this returns true.
        for (OptionsLayout layout : optionsLayouts) {
            if (!layout.getUserCorrect()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void showAnalysis() {
        singleChooseBtn.setVisibility(GONE);
         resetOptionStates();
        notifyAnswerShow();
    }

    @Override
    public boolean isAnswered() {
        // Every group counts here, so a single group with no selection blocks the reveal.
        for (int i = 0; i < optionsLayouts.size(); i++) {
            if (!optionsLayouts.get(i).hasSelectedView()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<QuestionBean> getUserAnswerList(){
        List<QuestionBean> userAnswerList = new ArrayList<>();
        for (int i = 0; i < optionsLayouts.size(); i++) {
            QuestionBean questionBean = new QuestionBean();
            OptionsLayout tempLayout = optionsLayouts.get(i);
            List<StatusMessage> statusMessages;
            // Mock exams and locally stored answers use the simulation list, other practice the
            // plain selection list; only mock exams record the section id, in analysis.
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

            questionBean.media = statusMessages;

            questionBean.correct = tempLayout.getUserCorrect();

            // Indexes question.subChapters directly, relying on addQuestions having built one
            // group per sub-chapter in the same order.
            questionBean.answer = question.subChapters.get(i).id;

            if(question.subChapters.get(i).question != null){
                questionBean.content = question.subChapters.get(i).question.content;
            }

            userAnswerList.add(questionBean);
        }
        return userAnswerList;
    }

    @Override
    public void setUserAnswerList(List<QuestionBean> userAnswerList) {
        if (!ListUtil.isNotEmpty(userAnswerList) || !ListUtil.isNotEmpty(optionsLayouts)) {
            return;
        }
        // Restores only the first min(groups, answers) positions; for example, 2 groups and 3
        // answers restore 2.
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
        Logger.logInfo("info", "setUserAnswerList: " + exerciseLocalAnswer);
        // Local answers and finished mock exams stop after the restore; otherwise the analysis
        // appears when the mode allows it.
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
        // Like the analysis layout but with no shown check: local answers first, then the
        // finished-exam lock, then the mode decides between restoring the user's own choices and
        // clearing that flag for showAnalysis to check.
        if(optionsLayout == null){
            return;
        }
        optionsLayout.setSelectList(statusMessages);
        Logger.logInfo("info", "setUserOptionLayout: " + exerciseLocalAnswer);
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

    /**
     * 检查所有选项的答案
     */
    private void resetOptionStates() {
        for (int i = 0; i < optionsLayouts.size(); i++) {
            OptionsLayout tempLayout = optionsLayouts.get(i);
            tempLayout.checkAnswer();
        }
    }

    private void addQuestions(ChapterBean chapter) {
        if (chapter == null) {
            return;
        }
        // The group list is cleared before being rebuilt, but views already in contentLayout stay,
        // so a second setData adds new question views after the old ones.
        optionsLayouts.clear();
        if (ListUtil.isNotEmpty(chapter.subChapters)) {
            for (int i = 0; i < chapter.subChapters.size(); i++) {
                contentLayout.addView(createQuestionView(chapter.subChapters.get(i), chapter.labels));
            }
        }
    }

    private View createQuestionView(ChapterBean chapter, List<LabelBean> labelBeen) {
        // Each group is horizontal and takes the parent's shared labels with this sub-chapter's
        // media; examWay is copied when the group is created.
        View questionView = inflater.inflate(R.layout.layout_exam_testing_question_choose, this, false);

        ExamTagTitleView titleView = questionView.findViewById(R.id.layout_exam_tag_title_rootView);
        bindTitle(titleView, chapter);

        OptionsLayout optionsLayout = questionView.findViewById(R.id.layout_exam_testing_question_options);
        optionsLayout.setOrientation(HORIZONTAL);

        optionsLayout.setExamWay(examWay);

        optionsLayout.setOptionData(labelBeen, chapter.mediaList);

        optionsLayouts.add(optionsLayout);

        return questionView;
    }
}
