/*
 * Shows an exam answer card: it reads shared exam state from AppGlobals, updates question-node
 * statuses according to mode, groups the nodes into sections and inflates one AnswerTagLayout per
 * section. initViews must run before initData, because initData changes the button and bar that
 * initViews looks up. Tapping a card item returns its position as "page" with isUpload false, and
 * the commit button returns isUpload true. Both then close the screen through notifyBackClick. The
 * setters are read only inside initViews and initData, so they must be called before those run.
 */
package com.melleno.android.fragment.discovery;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.SectionListBean;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.exam.ExamSectionHelper;
import com.melleno.android.exam.ExamStatusChecks;
import com.melleno.android.exam.view.AnswerTagLayout;
import com.melleno.android.listener.AnswerCardListener;
import com.melleno.android.utils.AppGlobals;

import java.util.List;

public class AnswerCardFragment extends BaseNetFragment {
    private TextView commitButton;
    private LinearLayout answerTagContainer;
    private LayoutInflater inflater;
    private List<SectionListBean> tags;
    /**
     * Chooses the button label, the bar visibility and the flags passed to updateStatuses; only
     * the values 1 to 5 are handled, and any other value leaves both the defaults from initViews
     * and the node statuses unchanged.
     */
    private int mode;
    private boolean submitted;
    private boolean showCommit;
    /**
     * Consulted only in mode 2, together with AppGlobals.isFinished.
     */
    private boolean reviewable;
    private View bottomBar;
    private CommonTipDialog unfinishedDialog;
    /**
     * True when the grouped sections still have pending items; an unsubmitted commit then asks for
     * confirmation instead of submitting straight away.
     */
    private boolean locked;

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_answer_card, container, false);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShowCommit(boolean show) {
        this.showCommit = show;
    }

    public void setReviewable(boolean reviewable) {
        this.reviewable = reviewable;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    @Override
    public void initViews() {
        setTitle("答题卡", true);
        inflater = LayoutInflater.from(activity);
        answerTagContainer = findView(R.id.fragment_answer_sheet_ll_answer_tag);
        bottomBar = findView(R.id.layout_bottom_left_and_right_rootView);
        findView(R.id.layout_bottom_left_and_right_tv_left).setVisibility(View.GONE);
        commitButton = findView(R.id.layout_bottom_left_and_right_tv_right);
        commitButton.setText(R.string.exercise_commit);

        // The bar is hidden whenever the global lock or the finished or read-only flag applies,
        // and the click listener is attached only when submitted or showCommit is set.
        if (isSubmitLocked() || AppGlobals.isFinished || AppGlobals.isReadOnly) {
            bottomBar.setVisibility(View.GONE);
        } else {
            if (submitted || showCommit) {
                commitButton.setVisibility(View.VISIBLE);
                commitButton.setOnClickListener(clickListener);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both answerBean and questionIndex must pass hasTypeId; if either fails, the lock does not
     * apply.
     */
    private boolean isSubmitLocked() {
        return ExamStatusChecks.hasTypeId(AppGlobals.answerBean) && ExamStatusChecks.hasTypeId(AppGlobals.questionIndex);
    }

    @Override
    public void initData() {
        // For modes 3 to 5 this hides the bar and removes the listener even when initViews had
        // made the button visible.
        updateCommitButton();
        getLoadingHelper().showLoading();
        setupAnswerState();
        addAnswerTags();
        getLoadingHelper().hideLoading();
        // Must follow setupAnswerState, since tags stays null until the grouping has run.
        locked = ExamSectionHelper.hasPendingItems(tags);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unfinishedDialog != null) {
            unfinishedDialog.release();
            unfinishedDialog = null;
        }
    }

    /**
     * For example, mode 2 with submitted false shows the submit label, while an unhandled mode
     * keeps the exercise_commit text set in initViews.
     */
    private void updateCommitButton() {
        switch (mode) {
            case 1:
                commitButton.setText("查看报告");
                break;
            case 2:
                if (submitted) {
                    commitButton.setText("查看报告");
                } else {
                    commitButton.setText("交卷");
                }
                break;
            case 3:
            case 4:
            case 5:
                bottomBar.setVisibility(View.GONE);
                commitButton.setOnClickListener(null);
                break;
        }
    }

    private void setupAnswerState() {
        // The two flags depend on mode: 1 passes true,true, 3 passes false,true, and 4 and 5 pass
        // false,false.
        switch (mode) {
            case 1:
                ExamSectionHelper.updateStatuses(AppGlobals.questionNodes, true, true);
                break;
            case 2:
                // Mode 2 updates statuses only when reviewable and not yet finished; otherwise it
                // refreshes the pager's fragments, and the grouping below still runs.
                if (reviewable && !AppGlobals.isFinished) {
                    ExamSectionHelper.updateStatuses(AppGlobals.questionNodes, true, false);
                } else {
                    ExamSectionHelper.refreshFragments(AppGlobals.pagerAdapter);
                }
                break;
            case 3:
                ExamSectionHelper.updateStatuses(AppGlobals.questionNodes, false, true);
                break;
            case 4:
            case 5:
                ExamSectionHelper.updateStatuses(AppGlobals.questionNodes, false, false);
                break;
        }
        tags = ExamSectionHelper.groupBySection(AppGlobals.questionNodes);
    }

    private void addAnswerTags() {
        // A null or empty list leaves the container with no children.
        if (!ListUtil.isNotEmpty(tags)) {
            return;
        }

        // Inflation uses attachToRoot false so that each section's layout is added explicitly, in
        // list order.
        for (int i = 0; i < tags.size(); i++) {
            AnswerTagLayout tagLayout = (AnswerTagLayout)
                    inflater.inflate(R.layout.layout_answer_tag, answerTagContainer, false);
            SectionListBean tag = tags.get(i);
            tagLayout.setOnAnswerCardClickListener(cardListener);
            tagLayout.setData(tag);
            answerTagContainer.addView(tagLayout);
        }
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.layout_bottom_left_and_right_tv_right) {
                // Once submitted, the pending check is skipped; for example, submitted false with
                // locked true opens the dialog.
                if (submitted) {
                    submitAnswers();
                } else {
                    if (locked) {
                        showUnfinishedDialog();
                    } else {
                        submitAnswers();
                    }
                }
            }
        }
    };

    AnswerCardListener cardListener = new AnswerCardListener() {
        @Override
        public void onCardItemClick(int position) {
            Intent intent = new Intent();
            intent.putExtra("page", position);
            intent.putExtra("isUpload", false);
            activity.setResult(Activity.RESULT_OK, intent);
            notifyBackClick();
        }
    };

    private void showUnfinishedDialog() {
        // Built once and reused; the right-hand text is copied from the commit button at first
        // creation, so later label changes do not reach the dialog.
        if (unfinishedDialog == null) {
            unfinishedDialog = new CommonTipDialog(activity, "您还有未做完的题，是否现在完成挑战？") {

                @Override
                public void onLeftClick() {
                    unfinishedDialog.hide();
                }

                @Override
                public void onRightClick() {
                    unfinishedDialog.hide();
                    submitAnswers();
                }
            };
            unfinishedDialog.setLeftText("取消");
            unfinishedDialog.setRightText(commitButton.getText().toString());
        }
        unfinishedDialog.show();
    }

    /**
     * Carries no "page" extra; only the isUpload flag signals a submission to the caller.
     */
    private void submitAnswers() {
        Intent intent = new Intent();
        intent.putExtra("isUpload", true);
        activity.setResult(Activity.RESULT_OK, intent);
        notifyBackClick();
    }

    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }
}
