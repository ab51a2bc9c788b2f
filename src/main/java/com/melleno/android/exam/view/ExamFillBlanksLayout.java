/*
 * Renders a fill-in-the-blank question as one EditText per entry of the chapter's media list,
 * turns their trimmed text into an answer and puts saved answers back into the fields. setData
 * sets the title and builds the fields; the list and inflater they rely on are created in
 * initView. onFinishInflate wires the commit button, which reveals the analysis only once every
 * field has text and otherwise shows a prompt. getUserAnswerList packs the fields as numbered
 * StatusMessage entries inside one QuestionBean, and setUserAnswerList reads such entries back by
 * position.
 */
package com.melleno.android.exam.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.bean.ChapterBean;
import com.melleno.android.bean.QuestionBean;
import com.melleno.android.bean.StatusMessage;
import com.melleno.android.utils.TextFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class ExamFillBlanksLayout extends ExamBaseContentLayout {
    protected TextView commitBtn;
    protected LinearLayout blankContainer;

    private LayoutInflater inflater;
    /**
     * Fields in display order: index i holds blank number i + 1, the same order getUserAnswerList
     * numbers by and setUserAnswerList restores by.
     */
    private List<EditText> blankViews;

    public ExamFillBlanksLayout(Context context) {
        super(context);
    }

    public ExamFillBlanksLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamFillBlanksLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExamFillBlanksLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView() {
        super.initView();
        // addBlanks, createBlankView and every answer method read these two fields, so they must
        // exist before setData or any answer call.
        inflater = LayoutInflater.from(getContext());
        blankViews = new ArrayList<>();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        commitBtn = findViewById(R.id.layout_exam_testing_single_choose_btn);
        commitBtn.setOnClickListener(this);
        blankContainer = findViewById(R.id.layout_exam_testing_fill_blanks_ll_et);
    }

    @Override
    public void setData(ChapterBean data) {
        super.setData(data);
        // The title is set only when both the title view and data exist; addBlanks still runs and
        // does its own null check.
        if (titleView != null && data != null) {
            titleView.setTagAndTitle(data.level, TextFormatUtil.prefixNumber(data.totalCount, data.summary), true);
        }
        addBlanks(data);
    }

    @Override
    public void hideActionButton() {
        commitBtn.setVisibility(View.GONE);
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

    @Override
    public void showAnalysis() {
        commitBtn.setVisibility(View.GONE);
        notifyAnswerShow();
    }

    @Override
    public boolean isAnswered() {
        // Returns false at the first field whose trimmed text is empty, so whitespace-only input
        // counts as unanswered; with no fields the loop is skipped and the result is true.
        boolean check = false;
        for (int i = 0; i < blankViews.size(); i++) {
            EditText editText = blankViews.get(i);
            String content = editText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                return check;
            }
        }
        return true;
    }

    @Override
    public List<QuestionBean> getUserAnswerList() {
        List<QuestionBean> orderAnswers = new ArrayList<>();
        QuestionBean answer = new QuestionBean();
        List<StatusMessage> fillQuestions = new ArrayList<>();
        for (int i = 0; i < blankViews.size(); i++) {
            EditText editText = blankViews.get(i);
            String content = editText.getText().toString().trim();
            StatusMessage message = new StatusMessage();
            // Codes are 1-based: the third field becomes code 3, matching the index passed to the
            // hint in createBlankView.
            message.code = i + 1;
            // Empty fields are still recorded with an empty message, so the list always has one
            // entry per field.
            if (!TextUtils.isEmpty(content)) {
                message.message = content;
            } else {
                message.message = "";
            }
            fillQuestions.add(message);
        }
        answer.media = fillQuestions;
        // The question id goes in the answer field; when examWay is 2 the section id is also
        // stored in analysis.
        answer.answer = question.id;
        if (examWay == 2) {
            answer.analysis = getSectionId();
        }
        orderAnswers.add(answer);
        return orderAnswers;
    }

    @Override
    public void setUserAnswerList(List<QuestionBean> userAnswers) {
        if (ListUtil.isNotEmpty(userAnswers)) {
            QuestionBean bean = userAnswers.get(0);
            if (ListUtil.isNotEmpty(bean.media) && ListUtil.isNotEmpty(blankViews)) {
                List<StatusMessage> messages = bean.media;
                // Both branches fill positions up to the shorter of the two lists, so extra
                // messages or extra fields are ignored: 3 fields and 5 messages fills 3 fields,
                // while 4 fields and 2 messages fills the first 2.
                if (blankViews.size() >= messages.size()) {
                    for (int i = 0; i < messages.size(); i++) {
                        fillBlank(blankViews.get(i), messages.get(i));
                    }
                } else {
                    for (int i = 0; i < blankViews.size(); i++) {
                        fillBlank(blankViews.get(i), messages.get(i));
                    }
                }
                // With exerciseLocalAnswer set, the restored text is shown without revealing the
                // analysis; otherwise the analysis opens only if canShowAnswer allows it.
                if (exerciseLocalAnswer) {
                    return;
                } else {
                    if (canShowAnswer()) {
                        showAnalysis();
                    }
                }
            }
        }
    }

    private void fillBlank(final EditText editText, final StatusMessage answer) {
        if (answer == null) {
            return;
        }
        // The text is set in a posted Runnable, so it is applied on a later pass of the view's
        // message queue, and the cursor is then moved to the end of the restored text.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.setText(answer.message);
                editText.setSelection(answer.message.length());
            }
        });
    }

    private void addBlanks(ChapterBean data) {
        if (data == null) {
            return;
        }
        // Resets the tracked fields before one field is created for each media entry.
        blankViews.clear();
        if (ListUtil.isNotEmpty(data.mediaList)) {
            for (int i = 0; i < data.mediaList.size(); i++) {
                blankContainer.addView(createBlankView(i + 1));
            }
        }
    }

    private View createBlankView(int index) {
        // Inflated with this view as parent for layout params but not attached; addBlanks adds it
        // to blankContainer.
        View view = inflater.inflate(R.layout.layout_fill_blank_et, this, false);
        EditText et = view.findViewById(R.id.layout_fill_blank_et);
        et.setHint(TextFormatUtil.formatFillBlankHint(index));
        // Registering the field here is what links the visible view to isAnswered and the answer
        // methods.
        blankViews.add(et);
        return view;
    }
}
