/*
 * Shows a question that takes no input: the options area is hidden, and the commit button only
 * reveals the analysis. Its answer is always one QuestionBean holding the question id, the section
 * id when examWay is 2, and a single empty message with code 1. Restoring saved answers decides
 * only whether the analysis is revealed.
 */
package com.melleno.android.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.ChapterBean;
import com.melleno.android.bean.QuestionBean;
import com.melleno.android.bean.StatusMessage;

import java.util.ArrayList;
import java.util.List;

public class ExamParsingLayout extends ExamBaseContentLayout {
    protected TextView commitBtn;

    public ExamParsingLayout(Context context) {
        super(context);
    }

    public ExamParsingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamParsingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExamParsingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Hides the options view of the shared layout, since this question type shows no options.
        findViewById(R.id.layout_exam_testing_question_options).setVisibility(View.GONE);
        commitBtn = findViewById(R.id.layout_exam_testing_single_choose_btn);
        commitBtn.setOnClickListener(this);
    }

    @Override
    public void setData(ChapterBean data) {
        super.setData(data);
    }

    @Override
    public void hideActionButton() {
        // Rather than hiding the button, this passes it to setCommitBtn2Tip.
        setCommitBtn2Tip(commitBtn);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_exam_testing_single_choose_btn:
                // There is no answered check here, so a click always reveals the analysis.
                showAnalysis();
                break;
            default:
                break;
        }
    }

    @Override
    public void showAnalysis() {
        commitBtn.setVisibility(View.GONE);
        notifyAnswerShow();
    }

    @Override
    public List<QuestionBean> getUserAnswerList() {
        List<QuestionBean> orderAnswers = new ArrayList<>();
        QuestionBean answer = new QuestionBean();
        answer.answer = question.id;
        if (examWay == 2) {
            answer.analysis = getSectionId();
        }
        List<StatusMessage> fillQuestions = new ArrayList<>();
        StatusMessage message = new StatusMessage();
        // A single fixed entry, so the media list always has exactly one element with code 1 and
        // an empty message.
        message.code = 1;
        message.message = "";
        fillQuestions.add(message);
        answer.media = fillQuestions;
        orderAnswers.add(answer);
        return orderAnswers;
    }

    @Override
    public void setUserAnswerList(List<QuestionBean> userAnswers) {
        // The contents of the saved answers are never read; any non-null list, even an empty one,
        // reveals the analysis when canShowAnswer allows it.
        if (userAnswers != null && canShowAnswer()) {
            showAnalysis();
        }
    }
}
