/*
 * Shows the report after a simulated exam: the paper title, submit time, scores, rates, an
 * animated progress ring and answer cards grouped by section, with buttons to review wrong or all
 * questions, retake the exam or share. Its inputs come from AppGlobals (questionIndex, isPaused,
 * answerBean, questionBean, currentUrl), so those must be set before initViews and initData run.
 * initViews reads the mode flags, finds the views and sets button visibility. initData creates the
 * retry controller, binds the report text and then requests chapter data, whose callback updates
 * question statuses and adds one answer-tag view per section. onDestroy dismisses dialogs,
 * unregisters sharing and flushes pending requests.
 */
package com.melleno.android.fragment.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.common.util.NetworkUtils;
import com.melleno.android.R;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.AnswerBean;
import com.melleno.android.bean.ChapterBean;
import com.melleno.android.bean.ChapterListBean;
import com.melleno.android.bean.ExamPaperBean;
import com.melleno.android.bean.SectionListBean;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.exam.AnswerCache;
import com.melleno.android.exam.ExamDataManager;
import com.melleno.android.exam.ExamSectionHelper;
import com.melleno.android.exam.ExamStatusChecks;
import com.melleno.android.exam.ExamSubmitController;
import com.melleno.android.exam.ExamTimeUtils;
import com.melleno.android.exam.view.AnswerTagLayout;
import com.melleno.android.listener.AnswerCardListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.CacheableListCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.CircleProgressBar;

import java.util.List;

import okhttp3.Call;

/**
 * 模拟考试报告
 */
public class SimulationReportFragment extends BaseNetFragment
{
    /**
     * 环形进度条
     */
    private CircleProgressBar progressBar;
    /**
     * 科目
     */
    private TextView exerciseView;
    /**
     * 时间
     */
    private TextView timeView;
    /**
     * 总分
     */
    private TextView scoreView;
    /**
     * 正确率
     */
    private TextView correctView;
    /**
     * 平均得分
     */
    private TextView averageView;
    /**
     * 已击败考生
     */
    private TextView flagView;
    /**
     * 解析按钮
     */
    private View bottomButtonsView;
    /**
     * leftButton opens the wrong-question review and rightButton the full review; initViews sets
     * their labels and rightButton's grey style.
     */
    private TextView leftButton;
    private TextView rightButton;
    /**
     * 再考1次按钮
     */
    private TextView restartButton;
    /**
     * 分享按钮
     */
    private TextView shareButton;
    /**
     * 答题牌
     */
    private LinearLayout answerTagContainer;
    private LayoutInflater inflater;

    private NoteRequests requester;
    private AnswerBean answerBean;
    private String exerciseName;
    /**
     * totalScore, maxAnswerableScore and score are copied from the ExamPaperBean in bindReport,
     * with totalScore cast to int.
     */
    private int totalScore;
    private int maxAnswerableScore;
    private int score;
    private double correctRate;
    private double averageScore;
    /**
     * Holds paper.beatRate, shown as the percentage of candidates beaten.
     */
    private double failRate;
    private boolean showDuration;// 是否显示时间

    /**
     * Stays null until reportCallback succeeds; addAnswerTags does nothing while it is null or
     * empty.
     */
    private List<SectionListBean> answerCards;
    private ShareChooseDialog shareDialog;
    private ShareActionController shareHelper;
    private ExamSubmitController retryController;
    /**
     * examMode and isPractice are copied from AppGlobals.questionIndex and isPaused in initViews,
     * and ExamStatusChecks reads them to decide button visibility, card clicks and the retry
     * controller's mode.
     */
    private int examMode;
    private boolean isPractice;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.fragment_simulation_report, container, false);
    }

    public void setShowDuration(boolean showDuration)
    {
        this.showDuration = showDuration;
    }

    private void updateButtons()
    {
        // When canProceed is false, all four action views are hidden. When it is true, the review
        // buttons show, and restart and share show only when hasTypeId is false.
        if (!ExamStatusChecks.canProceed(examMode, isPractice))
        {
            bottomButtonsView.setVisibility(View.GONE);
            restartButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        } else
        {
            bottomButtonsView.setVisibility(View.VISIBLE);
            if (ExamStatusChecks.hasTypeId(examMode))
            {
                restartButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
            } else
            {
                restartButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initViews()
    {
        // These must be read before updateButtons at the end of this method and before
        // initRetryController in initData.
        examMode = AppGlobals.questionIndex;
        isPractice = AppGlobals.isPaused;
        setTitle("答题报告", true);
        inflater = LayoutInflater.from(activity);
        requester = new NoteRequests(getHttpManager());
        initShareHelper();

        bottomButtonsView = findView(R.id.layout_bottom_left_and_right_rootView);
        leftButton = findView(R.id.layout_bottom_left_and_right_tv_left);
        rightButton = findView(R.id.layout_bottom_left_and_right_tv_right);
        leftButton.setText(activity.getString(R.string.wrong_topic_parse));
        rightButton.setText(activity.getString(R.string.all_topic_parse));
        rightButton.setBackgroundResource(R.drawable.bg_grey_light_stroke_corner_20dp_shape);
        rightButton.setTextColor(ColorUtils.getGreyNormalColor(activity));

        exerciseView = findView(R.id.layout_simulation_report_tv_exercises);
        timeView = findView(R.id.layout_simulation_report_tv_time);
        scoreView = findView(R.id.layout_simulation_report_tv_score);
        correctView = findView(R.id.layout_simulation_report_tv_correct);
        averageView = findView(R.id.layout_simulation_report_tv_average);
        flagView = findView(R.id.layout_simulation_report_tv_flag);

        progressBar = findView(R.id.layout_simulation_report_circleBar);
        progressBar.setProgressBackgroundWidthSpacing(10);

        restartButton = findView(R.id.layout_simulation_report_tv_restart);
        shareButton = findView(R.id.layout_simulation_report_tv_share);
        answerTagContainer = findView(R.id.layout_simulation_report_ll_answer_tag);
        // Any tag views already in the container are removed before the report adds new ones.
        answerTagContainer.removeAllViews();

        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        restartButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);

        updateButtons();
    }

    @Override
    public void initData()
    {
        // The retry controller must exist before the buttons can use it, and bindReport must run
        // before requestReport because requestReport reads answerBean.id.
        initRetryController();
        bindReport();
        requestReport();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The share dialog and retry dialog are dismissed and the share helper unregistered, so no
        // window or registration outlives the fragment.
        if (shareDialog != null)
        {
            shareDialog.dismiss();
            shareDialog = null;
        }
        if (shareHelper != null)
        {
            shareHelper.unregister();
            shareHelper = null;
        }
        if (retryController != null)
        {
            retryController.dismissExamRetakeDialog();
            retryController = null;
        }
        if (requester != null)
        {
            requester.flushPendingUrls();
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.layout_bottom_left_and_right_tv_left:
                    // 查看错题解析
                    ExamDataManager.getInstance().resetFlags();
                    // Both review buttons reset flags and sync cache state with false and the
                    // answer id before leaving; answerBean is never null here, because bindReport
                    // replaces a missing one.
                    ExamDataManager.getInstance().syncCacheState(false, answerBean.id);
                    ActivityNavigator.openExamTestingSimulationError(activity, exerciseName, answerBean.id, 2);
                    break;
                case R.id.layout_bottom_left_and_right_tv_right:
                    // 查看全部题解析
                    ExamDataManager.getInstance().resetFlags();
                    ExamDataManager.getInstance().syncCacheState(false, answerBean.id);
                    retryController.openExamPage(answerBean, null, true, false);
                    break;
                case R.id.layout_simulation_report_tv_restart:
                    // 再考一次
                    if (!NetworkUtils.isNetworkAvailable((Context) activity))
                    {
                        ToastUtils.showToastResource(activity, R.string.no_net_tip);
                        return;
                    }
                    ExamDataManager.getInstance().resetFlags();
                    retryController.restartExam(answerBean.id);
                    break;
                case R.id.layout_simulation_report_tv_share:
                    // 分享
                    showShareDialog();
                    break;
            }
        }
    };

    private void bindReport()
    {
        ExamDataManager.getInstance().resetFlags();
        answerBean = AppGlobals.answerBean;
        // A missing answer or paper in AppGlobals is replaced with an empty bean, so the text
        // below can still be built from that bean's field values.
        if (answerBean == null)
        {
            answerBean = new AnswerBean();
        }
        // AppGlobals.examSummary is overwritten with this answer's summary, even when that summary
        // is null.
        AppGlobals.examSummary = answerBean.examSummary;

        ExamPaperBean paper = AppGlobals.questionBean;
        if (paper == null)
        {
            paper = new ExamPaperBean();
        }
        exerciseName = paper.title;
        totalScore = (int) paper.totalScore;
        maxAnswerableScore = paper.answerableScore;
        score = paper.score;
        correctRate = paper.rightRate;
        averageScore = paper.averageScore;
        failRate = paper.beatRate;

        exerciseView.setText("练习题：" + exerciseName);
        timeView.setText("交卷时间：" + ExamTimeUtils.loadDateText(activity, answerBean.id, true, showDuration));
        scoreView.setText("总分：" + totalScore + "分" + " (可作答部分" + maxAnswerableScore + "分)");
        correctView.setText("正确率：" + TextFormatUtil.formatPrice(correctRate) + "%");
        averageView.setText("平均得分：" + TextFormatUtil.formatPrice(averageScore) + "分");
        flagView.setText("已击败考生：" + TextFormatUtil.formatPrice(failRate) + "%");
        // The ring starts one second later, with maxAnswerableScore and score passed to
        // startProgress.
        progressBar.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                progressBar.startProgress(maxAnswerableScore, score);
            }
        }, 1000);
    }

    private void initRetryController()
    {
        // The controller is created only once; its mode comes from hasTypeId(examMode), so
        // examMode must already be set. When the exam finishes, the screen goes back.
        if (retryController == null)
        {
            retryController = new ExamSubmitController(activity, AppGlobals.currentUrl, requester, ExamStatusChecks.hasTypeId(examMode))
            {
                @Override
                public void onExamFinished()
                {
                    notifyBackClick();
                }
            };
        }
    }

    private void initShareHelper()
    {
        shareHelper = new ShareActionController(activity, 2)
        {
            @Override
            public void onShareFinished()
            {
                // A finished share is only logged.
                Logger.logInfo("info", "shareSuccess-------------------");
            }
        };
    }

    private void showShareDialog()
    {
        // The dialog is created on the first share and reused afterwards. Its listener always
        // dismisses it, and for a non-empty share type it registers the helper if needed and fills
        // the helper's action fields.
        if (shareDialog == null)
        {
            shareDialog = new ShareChooseDialog(activity, new ShareChooseNewView.ShareChooseListener()
            {

                @Override
                public void onShareChosen(String shareType)
                {
                    shareDialog.dismiss();
                    if (shareHelper != null && !TextUtils.isEmpty(shareType))
                    {
                        if (!shareHelper.isRegistered())
                        {
                            shareHelper.register(activity);
                        }
                        // The helper is registered here, on the first chosen share, and not in
                        // initShareHelper. The action fields carry the activity's class name, the
                        // current URL and the answer id.
                        ShareActionController.currentClassName = activity.getClass().getSimpleName();
                        shareHelper.actionId = "5";
                        shareHelper.actionParam = shareType;
                        shareHelper.actionExtra1 = AppGlobals.currentUrl;
                        shareHelper.actionExtra2 = answerBean.id;
                    }
                }
            });
        }
        // The title and content are built again each time the dialog is shown, so the text always
        // carries the current score.
        String title = getResources().getString(R.string.app_name);
        String content = buildShareText();
        shareDialog.show(ShareChooseDialog.getExamUrl(), null, title, content);
    }

    private String buildShareText()
    {
        return "我在护士笔记做模拟考试得了" + score + "分，多多练习我一定可以通过考试";
    }

    private void addAnswerTags()
    {
        if (!ListUtil.isNotEmpty(answerCards))
        {
            return;
        }
        AnswerTagLayout answerView;
        for (int i = 0; i < answerCards.size(); i++)
        {
            // Each section gets its own inflated AnswerTagLayout, created with attachToRoot false
            // and then added to the container; all of them share one click listener.
            answerView = (AnswerTagLayout) inflater.inflate(R.layout.layout_answer_tag, answerTagContainer, false);
            SectionListBean cards = answerCards.get(i);
            answerView.setOnAnswerCardClickListener(answerCardClickListener);
            answerView.setData(cards);
            answerTagContainer.addView(answerView);
        }
    }

    AnswerCardListener answerCardClickListener = new AnswerCardListener()
    {
        @Override
        public void onCardItemClick(int position)
        {
            if (answerBean != null)
            {
                // A card click is ignored under the same canProceed check that hides the buttons
                // in updateButtons.
                if (!ExamStatusChecks.canProceed(examMode, isPractice))
                {
                    return;
                }
                ExamDataManager.getInstance().syncCacheState(false, answerBean.id);
                // The clicked position is passed to the exam screen as the tag layout reports it.
                ActivityNavigator.openExamTesting(activity, exerciseName, answerBean.id, position, 2);
            }
        }
    };

    /**
     * An examSummary of null sends an empty id. requestLocalCache is passed along exactly as the
     * base class left it.
     */
    private void requestReport()
    {
        // 做完模拟考试试题解析
        requester.loadSimulationExamination(ExamStatusChecks.hasTypeId(examMode), requestLocalCache, null, answerBean.id,
                answerBean.examSummary == null ? "" : answerBean.examSummary.id, reportCallback);
    }

    CacheableListCallback reportCallback = new CacheableListCallback()
    {
        @Override
        public void onResponse(Object response)
        {
            handleResult((ChapterListBean) response);
        }

        @Override
        public String getUrl()
        {
            return null;
        }

        // Errors are ignored, so on failure the answer-card area stays empty.
        @Override
        public void onError(Call call, Exception e)
        {
        }

        @Override
        public void onAfter()
        {
            super.onAfter();
        }

        public void handleResult(ChapterListBean result)
        {
            if (ResponseChecker.isSuccess(result))
            {
                List<ChapterBean> chapters = result.chapters;
                // The chapter list is stored in AppGlobals.questionNodes as the same reference
                // that is then passed to ExamSectionHelper.
                AppGlobals.questionNodes = chapters;
                // refreshStatuses runs when the mode has a type id and is not single-choice; every
                // other case calls updateStatuses with true and false.
                if (ExamStatusChecks.hasTypeId(examMode) && !ExamStatusChecks.isSingleChoiceType(examMode))
                {
                    // 刷新状态
                    ExamSectionHelper.refreshStatuses(chapters);
                } else
                {
                    ExamSectionHelper.updateStatuses(chapters, true, false);
                }

                answerCards = ExamSectionHelper.groupBySection(chapters);
                // The answer cache is cleared and the flags are reset after grouping, just before
                // the tags are added.
                AnswerCache.getInstance().clearAllAnswers();
                ExamDataManager.getInstance().resetFlags();
                addAnswerTags();
            }
        }
    };

    @Override
    public String getRequestUrl()
    {
        return null;
    }

    @Override
    public String getRequestTag()
    {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url)
    {

    }
}
