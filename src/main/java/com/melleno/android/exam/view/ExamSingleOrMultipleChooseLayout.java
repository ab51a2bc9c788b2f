/*
 * Shows a single or multiple choice question through an OptionsLayout and converts its selection
 * to and from answers. setData passes examWay, the labels and the media list to the options;
 * selections reported through optionListener either reveal the analysis or, when examWay is 2,
 * hide it. mode starts at 11, and setCurMode(12) shows a confirm button that reveals the analysis
 * only after something is selected. getUserAnswerList and setUserAnswerList translate between the
 * option selection and one QuestionBean, choosing the list form by examWay and
 * exerciseLocalAnswer.
 */
package com.melleno.android.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.bean.ChapterBean;
import com.melleno.android.bean.QuestionBean;
import com.melleno.android.listener.IntListener;

import java.util.ArrayList;
import java.util.List;

public class ExamSingleOrMultipleChooseLayout extends ExamBaseContentLayout {
    protected OptionsLayout optionsLayout;
    protected TextView chooseBtn;

    /**
     * Only the value 12 changes behaviour: it shows the confirm button and lets hideActionButton
     * hide it again.
     */
    private int mode = 11;


    public ExamSingleOrMultipleChooseLayout(Context context) {
        super(context);
    }

    public ExamSingleOrMultipleChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamSingleOrMultipleChooseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExamSingleOrMultipleChooseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        optionsLayout = findViewById(R.id.layout_exam_testing_question_options);
        optionsLayout.setOnOptionsSelectListener(optionListener);
        chooseBtn = findViewById(R.id.layout_exam_testing_single_choose_btn);
        // Hidden by default and given no click listener; only setCurMode(12) makes it visible and
        // clickable.
        chooseBtn.setVisibility(View.GONE);
    }

    @Override
    public void setData(ChapterBean data) {
        super.setData(data);
        // Null data returns early, leaving the options without data.
        if (data == null) {
            return;
        }
        optionsLayout.setExamWay(examWay);
        optionsLayout.setOptionData(data.labels, data.mediaList);
    }

    @Override
    public void hideActionButton() {
        // In any other mode the button was never shown, so nothing is done.
        if (mode == 12) {
            chooseBtn.setVisibility(GONE);
        }
    }

    /**
     * @return 用户的选择是否正确
     */
    @Override
    public boolean isAllAnswered() {
        return optionsLayout.getUserCorrect();
    }

    @Override
    public void showAnalysis() {
        chooseBtn.setVisibility(View.GONE);
        optionsLayout.checkAnswer();
        notifyAnswerShow();
    }

    @Override
    public boolean isAnswered() {
        return optionsLayout.hasSelectedView();
    }

    @Override
    public List<QuestionBean> getUserAnswerList() {
        List<QuestionBean> orderAnswers = new ArrayList<>();
        QuestionBean answer = new QuestionBean();
        answer.answer = question.id;
        // When examWay is 2, or for local exercise answers, the simulation form of the selection
        // is stored; otherwise the plain selection list is stored.
        if (examWay == 2) {
            answer.analysis = getSectionId();
            answer.media = optionsLayout.getSelectSimulationList();
        } else {
            if (exerciseLocalAnswer) {
                answer.media = optionsLayout.getSelectSimulationList();
            } else {
                answer.media = optionsLayout.getSelectList();
            }
        }
        // Correctness is read from the options layout at the moment of the call.
        answer.correct = optionsLayout.getUserCorrect();
        orderAnswers.add(answer);
        return orderAnswers;
    }

    @Override
    public void setUserAnswerList(List<QuestionBean> userAnswers) {
        if (optionsLayout != null && ListUtil.isNotEmpty(userAnswers)) {
            QuestionBean bean = userAnswers.get(0);
            // Only the first bean is used; its media becomes the options' selection before the
            // display state is chosen.
            optionsLayout.setSelectList(bean.media);
            // Checks run in order: a local exercise answer shows the user's own choice; otherwise
            // a locked exam goes to setMultipleChoiceQuestionsNoSelect, then canShowAnswer reveals
            // the analysis, and failing both the user's choice is shown.
            if (exerciseLocalAnswer) {
                optionsLayout.setShowAnswerByUser(true);
                optionsLayout.restoreSelection();
            } else {
                if (isExamLocked()) {
                    setMultipleChoiceQuestionsNoSelect(optionsLayout);
                } else if (canShowAnswer()) {
                    optionsLayout.setShowAnswerByUser(false);
                    showAnalysis();
                } else {
                    // 因为要显示用户选择状态，所以直接显示用户当前选择状态，而不是正确答案
                    optionsLayout.setShowAnswerByUser(true);
                    optionsLayout.restoreSelection();
                }
            }
        }
    }

    @Override
    public void showAnswerState() {
        super.showAnswerState();
        // After the base state is shown, the options are passed to
        // setMultipleChoiceQuestionsNoSelect.
        setMultipleChoiceQuestionsNoSelect(optionsLayout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_exam_testing_single_choose_btn:
                if (isAnswered()) {
                    showAnalysis();
                } else {
                    showAnswerFirstTip();
                }
                break;
            default:
                break;
        }
    }

    public void setCurMode(int mode) {
        this.mode = mode;
        if (this.mode == 12) {
            showChooseBtn();
        }
    }

    private void showChooseBtn() {
        chooseBtn.setVisibility(View.VISIBLE);
        chooseBtn.setOnClickListener(this);
    }

    /**
     * Only value 11 reported by the options is handled; any other value is ignored.
     */
    IntListener optionListener = new IntListener() {
        @Override
        public void onIntValue(int value) {
            switch (value) {
                case 11:
                    // When examWay is 2 a selection hides the analysis; in every other way it
                    // reveals it at once.
                    if (examWay == 2) {
                        notifyAnswerHide();
                    } else {
                        showAnalysis();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
