/*
 * Shows the report screen after an exercise and lets the user review it, restart it, go on to the
 * next exercise, or share the result. The setters must run before initData, because fillData reads
 * their values once. fillData also reads the exam, paper URL and question nodes from AppGlobals,
 * and loadExamInfo then fetches the next exercise into continueExam. The continueMode flag is
 * shared by the click handler, the share dialog, the password dialog and the unlock controller. It
 * decides whether a finished share or a successful unlock resumes the next exercise. onDestroy
 * releases every dialog and helper that was created.
 */
package com.melleno.android.fragment.discovery;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.common.util.NetworkUtils;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.SectionListBean;
import com.melleno.android.bean.TreeNodeBean;
import com.melleno.android.bean.TreeResultBean;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.CreditsLockDialog2;
import com.melleno.android.exam.AnswerCache;
import com.melleno.android.exam.ChapterExamController;
import com.melleno.android.exam.ExamDataManager;
import com.melleno.android.exam.ExamProgressBroadcasts;
import com.melleno.android.exam.ExamSectionHelper;
import com.melleno.android.exam.ExamStatusChecks;
import com.melleno.android.exam.ExamTimeUtils;
import com.melleno.android.exam.view.AnswerTagLayout;
import com.melleno.android.listener.AnswerCardListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.TreeResultCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.share.ShareTextBuilder;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ToastUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class ExerciseReportFragment extends BaseNetFragment {
	/**
	 * accuracy must be above 80 to get the top evaluation, so 80 itself gets the middle one.
	 */
	private static final int EXCELLENT_RATE=80;
	/**
	 * The result icon counts exactly 60 as a pass (>=), but the evaluation and the share label
	 * need more than 60. So 60.0 shows the smile icon together with the lowest evaluation and the
	 * "求安慰" label.
	 */
	private static final int PASS_RATE=60;
	private int scorableCount;
	private int correctCount;
	/**
	 * Treated as a percentage, since it is compared with 80 and 60 and displayed with a "%" sign.
	 */
	private double accuracy;
	private String exerciseTitle;
	private boolean timed;
	private String paperId;
	private String examId;
	private String shareContent;
	/**
	 * One entry per section, built by grouping AppGlobals.questionNodes. Each entry becomes one
	 * answer-tag row.
	 */
	private List<SectionListBean> answerCards;
	private ShareChooseDialog shareDialog;
	private CreditsLockDialog2 passwordDialog;
	private ChapterExamController restartHelper;
	private LayoutInflater inflater;
	/**
	 * Root node returned by loadExamInfo. It stays null until that request succeeds, and while it
	 * is null the continue button only shows the "all finished" toast.
	 */
	private TreeNodeBean continueExam;
	/**
	 * Id of the exercise waiting to be unlocked. The password and credits requests read it later,
	 * and the share action uses it as an extra while continueMode is set.
	 */
	public String continueExamId;
	private TreeNodeBean currentExam;
	private NoteRequests examRequest;
	// 是否处理继续做题的请求
	private boolean continueMode = false;
    // 解锁试卷弹框对象
    private ShareActionController unlockDialog;
    // 展示结果图片
	private ImageView image;
	private TextView exercisesText;
	private TextView timeText;
	private TextView accuracyText;
	private TextView correctCountText;
	private TextView restartText;
	private TextView continueText;
	private TextView lookParseText;
	private TextView shareText;
	private LinearLayout answerTagContainer;
	/**
	 * Passed on to ExamTimeUtils.loadDateText when the submit time is formatted.
	 */
	public void setTimed(boolean timed) {
		this.timed = timed;
	}
	
	public void setScorableCount(int scorableCount) {
		this.scorableCount = scorableCount;
	}
	
	public void setCorrectCount(int correctCount) {
		this.correctCount = correctCount;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public void setExerciseTitle(String exerciseTitle) {
		this.exerciseTitle = exerciseTitle;
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		// Inflated with attachToRoot false; the base fragment decides where the view goes.
		return inflater.inflate(R.layout.fragment_exercise_report, container, false);
	}

	@Override
	public void initViews() {
		// 标题
		setTitle("答题报告", true);
		// Kept so addAnswerTags can inflate one row per section.
		inflater = LayoutInflater.from(activity);
		// examHelper
		examRequest = new NoteRequests(getHttpManager());
		// 分享请求对象
		initUnlockDialog();
		restartText = findView(R.id.layout_simulation_report_tv_restart);
		shareText = (TextView) findView(R.id.layout_simulation_report_tv_share);
		lookParseText = findView(R.id.layout_bottom_left_and_right_tv_left);
		continueText = findView(R.id.layout_bottom_left_and_right_tv_right);
		lookParseText.setText(activity.getString(R.string.exercise_look_topic_parse));
		continueText.setText(activity.getString(R.string.exercise_continue));
		continueText.setBackgroundResource(R.drawable.bg_grey_light_stroke_corner_20dp_shape);
		continueText.setTextColor(ColorUtils.getGreyNormalColor(activity));
		exercisesText = findView(R.id.layout_simulation_report_tv_exercises);
		timeText = findView(R.id.layout_simulation_report_tv_time);
		accuracyText = findView(R.id.layout_simulation_report_tv_collect_per);
		correctCountText = findView(R.id.layout_simulation_report_tv_correct_count);
		answerTagContainer = findView(R.id.layout_simulation_report_ll_answer_tag);
		// The container is emptied before addAnswerTags appends rows, so any children from the
		// layout are not kept alongside the section rows.
		answerTagContainer.removeAllViews();
        image = findView(R.id.layout_simulation_report_iv);
		// All four buttons share one listener, which branches on the view id.
		restartText.setOnClickListener(clickListener);
		continueText.setOnClickListener(clickListener);
		lookParseText.setOnClickListener(clickListener);
		shareText.setOnClickListener(clickListener);
	}
	
	@Override
	public void initData() {
		// fillData has to run first because it sets paperId, and loadExamInfo sends paperId in its
		// request.
		fillData();
		loadExamInfo();
	}

	@Override
	public String getRequestTag() {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(shareDialog != null){
			shareDialog.dismiss();
			shareDialog = null;
		}
		if (unlockDialog != null) {
			// The share controller is unregistered and dropped, so no later share result reaches
			// this fragment.
			unlockDialog.unregister();
			unlockDialog = null;
		}
		if(examRequest != null){
			examRequest.flushPendingUrls();
		}
		if(restartHelper != null){
			// restartHelper exists only if restart or continue was used, hence the null check.
			restartHelper.dismissChapterRetakeDialog();
		}
		if(passwordDialog != null){
			passwordDialog.release();
			passwordDialog = null;
		}
	}
	
	/**
	 * 加载试卷信息
	 */
	private void loadExamInfo() {
		// The callback's getKey returns examId, which fillData has already set.
		examRequest.loadExamCategories(true, null, paperId, examInfoCallback);
	}
	
	/**
	 *  填充数据
	 */
	private void fillData(){
		// examId is assigned only when scoreBean is non-null. Otherwise it stays null, and
		// finishExam does nothing because currentExam is null.
		currentExam = AppGlobals.scoreBean;
		paperId = AppGlobals.currentUrl;
		if(AppGlobals.scoreBean != null){
			examId = currentExam.id;
		}
		exercisesText.setText("练习题: " + exerciseTitle);
		timeText.setText("交卷时间: " + ExamTimeUtils.loadDateText(activity, examId, false, timed));
		// The evaluation phrase comes from the same accuracy value. For example, 85 gives "很不错哦"
		// and 70 gives "再练练就能行".
		accuracyText.setText("正确率" + TextFormatUtil.formatPrice(accuracy) + "%，" + getEvaluation());
		correctCountText.setText("可计分题" + scorableCount + "题 答对" + correctCount + "题");
        updateResultIcon();
        updateShareButton();
		// Statuses are refreshed on the shared nodes before grouping, so the section cards are
		// built from the updated nodes.
		ExamSectionHelper.updateStatuses(AppGlobals.questionNodes, true, false);
		answerCards = ExamSectionHelper.groupBySection(AppGlobals.questionNodes);
		// Cached answers are cleared once the report has been built. Each navigation path clears
		// them again as well.
		AnswerCache.getInstance().clearAllAnswers();
		addAnswerTags();
	}

    // 根据得分率改变结果图片
    private void updateResultIcon() {
        if(accuracy >= PASS_RATE){
            ImageLoader.loadImage(image, R.mipmap.ic_smile);
        }else{
            ImageLoader.loadImage(image, R.mipmap.ic_cry);
        }
    }
	
	/**
	 * Picks the phrase by range: above 80, then 60 to 80 inclusive, then everything else. Traced:
	 * 80 gives the middle phrase, and 60 falls to the last one.
	 */
	private String getEvaluation(){
		if(accuracy > EXCELLENT_RATE){
			return "很不错哦";
		}else if(accuracy > PASS_RATE && accuracy <= EXCELLENT_RATE){
			return "再练练就能行";
		} else {
			return "要继续努力哦";
		}
	}

    // 根据得分率改变分享按钮文字
    private void updateShareButton() {
        if(accuracy > PASS_RATE){
            shareText.setText("晒成绩");
        } else {
            shareText.setText("求安慰");
        }
    }
	
	/**
	 * 添加答题小标签 
	 */
	private void addAnswerTags(){
		// A null or empty card list adds no rows.
		if(!ListUtil.isNotEmpty(answerCards)){
			return;
		}
		for (int i = 0; i < answerCards.size(); i++) {
			// Each section gets its own inflated row, not attached to its parent until addView.
			// The rows share one click listener.
			AnswerTagLayout layout = (AnswerTagLayout) inflater.inflate(R.layout.layout_answer_tag ,answerTagContainer, false);
			SectionListBean bean = answerCards.get(i);
			layout.setOnAnswerCardClickListener(answerCardListener);
			layout.setData(bean);
			answerTagContainer.addView(layout);
		}
	}
	
	// 完成题目监听
	AnswerCardListener answerCardListener = new AnswerCardListener() {

		@Override
		public void onCardItemClick(int position) {
			// The position of the tapped question card is passed straight on as the starting
			// question.
			finishExam(position);
		}
	};
	
	// 同步缓存状态并启动做题界面
	private void finishExam(int position){
		// Without a current exam nothing is opened. The cache state is synced before the testing
		// screen starts so it reads the updated state.
		if (currentExam != null) {
			ExamDataManager.getInstance().syncCacheState(true, examId);
			ActivityNavigator.openExamTesting(activity, exerciseTitle, currentExam.id, position,1);
		}
	}
	
	// 按钮点击监听
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 查看解析
			case R.id.layout_bottom_left_and_right_tv_left:
				AnswerCache.getInstance().clearAllAnswers();
				// Viewing the analysis opens the testing screen at question 0.
				finishExam(0);
				break;
			// 继续练习或者解锁
			case R.id.layout_bottom_left_and_right_tv_right:
				// The network check comes before the cache is cleared, so going offline leaves the
				// answer cache untouched.
				if(!NetworkUtils.isNetworkAvailable(activity)){
					ToastUtils.show(activity, R.string.no_net_tip);
					break;
				}
				AnswerCache.getInstance().clearAllAnswers();
				if(continueExam != null){
					// 判断是否需要口令解锁
					if (ExamStatusChecks.needsRemoteFetch(continueExam.lockType, continueExam.rewardOptions)) {
						// 处理继续做题的请求
						continueMode = true;
						// The id is stored before the dialog opens, because the dialog's callbacks
						// and the share setup read the field rather than continueExam.
						continueExamId = continueExam.id;
						showPasswordDialog(continueExam.credits, continueExam.rewardOptions);
					} else {
						// 直接启动考试
						resumeExam();
					}
				} else {
					ToastUtils.show(activity, "该题库下的练习题，已全部完成");
				}
				 break;
			// 重新练习
			case R.id.layout_simulation_report_tv_restart:
			if(!NetworkUtils.isNetworkAvailable(activity)){
				ToastUtils.show(activity, R.string.no_net_tip);
				break;
			}
			AnswerCache.getInstance().clearAllAnswers();
			// The controller is created lazily on first use and reused after that.
			ensureRestartHelper();
			restartHelper.restartChapter(examId);
			break;
			// 分享
			case R.id.layout_simulation_report_tv_share:
				// Clearing continueMode makes the share dialog use the report text and action "3",
				// and stops onShareFinished from resuming an exercise.
				continueMode = false;
				showShareDialog();
				break;
			default:
				break;
			}
		}
	};
	
	// 获取考试信息监听回调
	TreeResultCallback examInfoCallback = new TreeResultCallback() {

		@Override
		public String getKey() {
			return examId;
		}

		@Override
		public void onError(Call call, Exception e) {
		}

		@Override
		public void onResponse(Object response) {
			handleResult((TreeResultBean) response);
		}

		public void handleResult(TreeResultBean result) {
			if (ResponseChecker.isSuccess(result)) {
				// Only a successful response replaces continueExam. Errors are ignored, which
				// leaves it null.
				continueExam = result.root;
			}
		}
	};
	
	private void ensureRestartHelper(){
		if(restartHelper == null){
			// Created once. When a chapter finishes, notifyBackClick is called to leave this
			// report.
			restartHelper = new ChapterExamController(activity,paperId, examRequest) {
				@Override
				public void onChapterFinished() {
					notifyBackClick();
				}
			};
		}
	}
	
	// 启动做题界面
	private void resumeExam(){
		ensureRestartHelper();
		// The chapter is started first, and the report is closed after that.
		restartHelper.startChapter(continueExam);
		notifyBackClick();
	}
	
	/**
	 * 初始化解锁分享dialog
	 */
	private void initUnlockDialog() {
		// Both a completed share and a successful unlock response end in onShareFinished.
		unlockDialog = new ShareActionController(activity, 2) {
			@Override
			public void onShareFinished() {
				if (continueMode) {
					// The flag is reset before resuming, so a second completion does not reopen
					// the exercise.
					continueMode = false;
					ExamProgressBroadcasts.sendExerciseProgressBroadcast(activity);
					resumeExam();
				}
			}
		};
	}
	
	/**
	 * 显示通用分享dialog
	 */
	private void showShareDialog(){
		// The dialog and its listeners are built once. The listeners read continueMode when they
		// fire, not when they are created.
		if(shareDialog == null){
			shareDialog = new ShareChooseDialog(activity, new ShareChooseNewView.ShareChooseListener() {
				@Override
				public void onShareChosen(String shareType) {
					shareDialog.dismiss();
					// An empty share type leaves the unlock controller unconfigured. Otherwise the
					// action is "1" with continueExamId when unlocking, or "3" with examId when
					// sharing the report.
					if(unlockDialog != null && !TextUtils.isEmpty(shareType)){
						if (!unlockDialog.isRegistered()) {
							unlockDialog.register(activity);
						}
						ShareActionController.currentClassName = activity.getClass().getSimpleName();
						if (continueMode) {
							unlockDialog.actionId = "1";
							unlockDialog.actionExtra1 = continueExamId;
						} else {
							unlockDialog.actionId = "3";
							unlockDialog.actionExtra1 = examId;
						}
						unlockDialog.actionExtra2 = paperId;
						unlockDialog.actionParam = shareType;
					}
				}
			});
			shareDialog.setShareTypeListener(new ShareChooseNewView.ShareTypeChooseListener() {
				
				@Override
				public void onShareTypeChosen(int index) {
					// Index 100 selects the true variant of the share content; every other index
					// selects the false variant.
					if (index == 100) {
						shareContent = ShareTextBuilder.buildShareContent(true);
					} else {
						shareContent = ShareTextBuilder.buildShareContent(false);
					}
					if(continueMode){
						shareDialog.setContent(shareContent);
					} else {
						shareDialog.setContent(getShareText());
					}
				}
			});
			shareDialog.setHideCopyAndBrowser2(true);
		}
		String title = getResources().getString(R.string.app_name);
		// In unlock mode the five-argument show passes shareContent, which stays null until a
		// share type has been chosen. The report mode passes the report text instead.
		if(continueMode){
			String content = ShareTextBuilder.buildExamShareText(activity);
			shareDialog.setHandlerSinaShare2(false);
			shareDialog.show(ShareChooseDialog.getExamUrl(), null, title, shareContent,content);
		} else {
			String shareText = getShareText();
			shareDialog.setHandlerSinaShare2(true);
			shareDialog.show(ShareChooseDialog.getExamUrl(), null, title, shareText);
		}
	}
	
	/**
	 *  获取分享内容
	 */
	private String getShareText() {
		// accuracy is concatenated as a raw double, so 75 appears as "75.0%", unlike the formatted
		// value on screen.
		return "我在护士笔记做练习题正确率为" + accuracy + "%，" + getEvaluation();
	}
	
	/**
	 * 显示解锁口令输入框
	 */
	private void showPasswordDialog(int credits, List<Integer> list) {
		// The dialog is created once, but the credits and reward options are reapplied on every
		// show.
		if (passwordDialog == null) {
			passwordDialog = new CreditsLockDialog2(activity) {
				
				@Override
				public void onUnlockByPassword(String pwd) {
					passwordDialog.hide();
					Logger.logInfo("info", "password entered");
					if (examRequest != null) {
						// The password path and the credits path (below) both report to
						// unlockCallback with continueExamId.
						examRequest.loadMatch("examination", continueExamId, pwd, unlockCallback);
					}
				}
				
				@Override
				public void onUnlockByCredits(int credit) {
					passwordDialog.hide();
					if (examRequest != null) {
						examRequest.loadPage(continueExamId, 19, credit, unlockCallback);
					}
				}
				
				@Override
				public void onUnlockByShare() {
					passwordDialog.hide();
					// continueMode is still true here, so the share dialog sets up action "1" for
					// the exercise being unlocked.
					showShareDialog();
				}
			};
		}
		passwordDialog.setCredits(credits);
		passwordDialog.applyRewards(list);
		passwordDialog.show();
	}

	// 解锁回调
	BaseResponseCallback unlockCallback = new BaseResponseCallback() {
		
		@Override
		public void onError(Call call, Exception e) {
		}
		
		@Override
		public void onResponse(Object response) {
			handleUnlock((BaseResponse) response);
		}
		
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			// The loading indicator is shown before the request and hidden in onAfter.
			getLoadingHelper().showLoading();
		}
		
		@Override
		public void onAfter() {
			super.onAfter();
			getLoadingHelper().hideLoading();
		}
		
		public void handleUnlock(BaseResponse response) {
			// The error is shown first. On success, onShareFinished resumes the exercise only if
			// continueMode is still set.
			ResponseChecker.showError(activity, response);
			if (ResponseChecker.isSuccess(response)) {
				ToastUtils.show(activity, "已解锁");
				// 解锁成功后，继续做题
				if (unlockDialog != null) {
					unlockDialog.onShareFinished();
				}
			}
		}
	};

	@Override
	public String getRequestUrl() {
		return null;
	}

	@Override
	public void onRequestResult(boolean cache, String url) {
	}

}
