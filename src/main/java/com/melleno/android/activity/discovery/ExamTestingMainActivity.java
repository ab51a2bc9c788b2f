/*
 * Shows exam questions as swipeable pages, loads the paper, optionally runs a countdown, and
 * submits the collected answers when the user leaves, presses Home or the time runs out. initView
 * builds the pager and bottom bar, and initData reads flags from ExamDataManager before calling
 * loadExamData. A cache load goes straight to loadPaperByMode, then paperLoadCallback, which fills
 * the pager through setExamData and calls startCountDown. A network load chains loadPaperFromNet,
 * sectionMapCallback, answerLoadCallback, loadCachedPaper and paperLoadCallback. Leaving goes
 * through submitExam and submitCallback, and the shared isBackPressing flag keeps a Home-triggered
 * submit silent and unfinished.
 */
package com.melleno.android.activity.discovery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.bean.ChapterBean;
import com.melleno.android.bean.ChapterListBean;
import com.melleno.android.bean.ExamPaperBean;
import com.melleno.android.bean.QuestionBean;
import com.melleno.android.bean.QuestionListBean;
import com.melleno.android.bean.SectionItemBean;
import com.melleno.android.bean.SectionMapBean;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.ExamMoreDialog;
import com.melleno.android.dialog.OneButtonTipDialog;
import com.melleno.android.exam.AnswerCache;
import com.melleno.android.exam.ExamDataManager;
import com.melleno.android.exam.ExamProgressBroadcasts;
import com.melleno.android.exam.ExamStatusChecks;
import com.melleno.android.exam.ExamTimeUtils;
import com.melleno.android.exam.view.ExamTestingBottomOperaNewLayout;
import com.melleno.android.fragment.discovery.ExamTestingFragment;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.AnswerListCallback;
import com.melleno.android.net.callback.CacheableListCallback;
import com.melleno.android.net.callback.SectionMapCallback;
import com.melleno.android.net.callback.SubmitResultCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.share.ShareTextBuilder;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.DepthPageTransformer;
import com.melleno.android.utils.HomeKeyWatcher;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TimeUtils2;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.TabTwoSwitchLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Hosts the pager, bottom operation bar, toolbar tabs, more-menu and share dialogs, and owns all
 * request callbacks. Most decisions branch on examWay, on the two parsing flags, and on
 * examMethod, which is read from AppGlobals.
 */
public class ExamTestingMainActivity extends BaseActivity {

	private ViewPager viewPager;
	private MyPagerAdapter pagerAdapter;
	private TextView toolbarTitle;

	public static final int REQUEST_CODE_REFRESH_ANSWER = 11;
	public static final int REQUEST_CODE_REFRESH_ITEM = 12;
	public static final int REQUEST_CODE_REFRESH_SECTION = 13;
	public static final int REQUEST_CODE_PAGE_JUMP = 14;
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_SECTION_ID = "sectionId";
	public static final String EXTRA_NEXT_EXAM_ID = "nextExamId";
	public static final String EXTRA_IS_LOOK_PARSING = "isLookParsing";
	public static final String EXTRA_PAGE = "page";
	public static final String EXTRA_EXAM_WAY = "examWay";
	public static final String EXTRA_IS_SIMULATION_ERROR_PARSING = "isSimulationErrorParsing";
	public static final String EXTRA_IS_MAIN_LOOK_PARSING = "isMainLookParsing";
	private String title;
	private String sectionId;
	private boolean isLookParsing;
	private int examWay = 1;// 1是正常模式 2是倒计时模式 3是错题模式 4是收藏模式
	private boolean isSimulationErrorParsing;
	private boolean isMainLookParsing;

	private boolean isAutoNext;
	/**
	 * Page to open on first load, taken from the intent with a default of -1. setExamData uses it
	 * only when it is greater than zero.
	 */
	private int startPage;
	private boolean isFromNotes;
	private NoteRequests discoverLoader;

	private String sectionName;

	/**
	 * currentPage and scrollState are written by pageChangeListener and read by onPageScrollEnd to
	 * detect a drag past the last page.
	 */
	private int currentPage;
	private int scrollState;
	/**
	 * Makes the answer card open only once per resume: onPageScrollEnd sets it and onResume clears
	 * it.
	 */
	private boolean isPageEndReached;
	private ExamMoreDialog moreMenu;
	/**
	 * True while the current paper request counts as a network load. handleResult then retries
	 * from cache when the result has no chapters, instead of showing the empty-data toast.
	 */
	private boolean isLoadingFromNet;
	/**
	 * When true, setExamData appends pages instead of replacing them. It is reset to false at the
	 * end of every setExamData call.
	 */
	private boolean isAppendingData;
	/**
	 * Copied from ExamDataManager in initData. isCacheValid picks a cache load over the network
	 * chain, and paperLoadCallback.onError clears it and sets isCacheError.
	 */
	private boolean isCacheValid = true;
	private boolean isCacheError = false;
	private boolean isCacheEmpty = true;

	/**
	 * Keys for the stored paper and stored answers. They are refreshed from ExamDataManager
	 * checksums after a failed paper load.
	 */
	private String cachedPaperKey;
	private String cachedAnswerKey;
	/**
	 * Filled by answerLoadCallback and sectionMapCallback, then handed to the paper request
	 * through getParams and getHeaders.
	 */
	private Map<String, QuestionBean> paperMap;
	private String nextExamId;
	private String paperId;
	private Map<String, SectionItemBean> answerMap;
	/**
	 * Snapshot of the answers taken at submit time, before cached answers are merged in.
	 * submitCallback.onError saves this list locally when the submit fails.
	 */
	private List<QuestionBean> answeredList = new ArrayList<>();
	/**
	 * The page that was shown when submitExam last got past its early exits. The submit callbacks
	 * read its id and title.
	 */
	private ChapterBean currentTab;
	/**
	 * Set from submitExam's argument, so it always equals isTimeUp. It decides result navigation,
	 * what is cached, and whether answers survive onDestroy.
	 */
	private boolean isSubmittingByTimer;
	/**
	 * Holds the consumed time computed in loadDiscoverPaper, which submitCallback.onError stores
	 * as the progress value when saving answers locally.
	 */
	private int sectionScore;
	/**
	 * Set only by the Home listener before it calls submitExam. While it is true, submit paths
	 * neither finish the activity nor show messages, and every exit path clears it again.
	 */
	private boolean isBackPressing = false;
	private boolean isTimeUp;
	// 分享
	private ShareActionController shareHelper;
	private ShareChooseDialog shareChooseView;
	private String shareImagePath;

	private HomeKeyWatcher homeKeyWatcher;// home键监控类
	private ExamTestingBottomOperaNewLayout bottomOperaLayout; // 底部功能操作view
	private OneButtonTipDialog timeUpDialog;
	private ExamCountDownTimer countDownTimer;

	private BitmapDrawable watermarkDrawable;
	private int examMethod; // 练习模式
	private boolean submitFlag;
	private TabTwoSwitchLayout tabSwitchLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_testing_main);
	}

	@Override
	public void initView() {
		// These globals must be read before initToolbarAndIntent, because its countdown title and
		// tab checks use examMethod and isFromNotes.
		examMethod = AppGlobals.questionIndex;
		submitFlag = AppGlobals.isPaused;
		isFromNotes = AppGlobals.isSubmitted;
		isAutoNext = AppPreferences.isExamAutoScroll(activity);
		initToolbarAndIntent();//初始化 Intent参数、toolbar
		initRightIcon();
		homeKeyWatcher = new HomeKeyWatcher(activity);
		// discoverLoader performs every paper, answer and submit request, and the bottom bar gets
		// the same instance.
		discoverLoader = new NoteRequests(CacheManager
				.getInstance(activity));

		if (AppGlobals.examSummary != null) {
			sectionName = AppGlobals.examSummary.title;
		}

		initShareHelper();

		bottomOperaLayout = findView(R.id.layout_exam_testing_bottom_rootView);// 底部的题目操作
		viewPager = findView(R.id.activity_testing_viewpager);
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(pageChangeListener);
		viewPager.setPageTransformer(true, new DepthPageTransformer());//定义切换格式
		// Publishes the adapter globally. onDestroy clears this reference together with the
		// adapter.
		AppGlobals.pagerAdapter = pagerAdapter;
		// Overrides the parsing extras after initToolbarAndIntent has run, so the toolbar
		// decisions made there were based on the intent values.
		if (isFromNotes) {
			isLookParsing = true;
			isMainLookParsing = true;
		}
		bottomOperaLayout.setExamWay(examWay);
		bottomOperaLayout.setViewPager(viewPager);
		bottomOperaLayout.setAdapter(pagerAdapter);
		bottomOperaLayout.setLookParsing(isLookParsing);
		bottomOperaLayout.setMainLookParsing(isMainLookParsing);
		bottomOperaLayout.setLoadDiscoverManager(discoverLoader);
		bottomOperaLayout.setExamMethod(examMethod);

		// createFragments hands watermarkDrawable to every page, so pages must be built after this
		// has run.
		initWatermark();
	}

	@Override
	public void initData() {
		// Flags and keys persisted by ExamDataManager decide whether this load reads the cache or
		// starts the network chain.
		isCacheValid = ExamDataManager.getInstance().isAutoRefresh();
		isCacheError = ExamDataManager.getInstance().isForceReload();
		isCacheEmpty = ExamDataManager.getInstance().isSyncEnabled();
		cachedPaperKey = ExamDataManager.getInstance().getCurrentSectionId();
		cachedAnswerKey = ExamDataManager.getInstance().getCurrentProgressId();
		loadExamData();
	}

	/**
	 * With a valid cache, reads the stored paper directly by passing refresh false and no file
	 * path. Otherwise it starts the chain that loads the section map and answers before reading
	 * the paper.
	 */
	private void loadExamData() {
		if (isCacheValid) {
			loadPaperByMode(false, null);
		} else {
			loadPaperFromNet();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_no, R.anim.right_out_anim);
	}

	/**
	 * 开始监听
	 */
	private void startHomeKeyListener() {
		if (homeKeyWatcher != null) {
			homeKeyWatcher.setListener(homeKeyListener);
			homeKeyWatcher.register();
		}
	}

	/**
	 * 停止监听
	 */
	private void stopHomeKeyListener() {
		if (homeKeyWatcher != null) {
			homeKeyWatcher.setListener(null);
			homeKeyWatcher.unregister();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPageEndReached = false;
		startHomeKeyListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopHomeKeyListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 请求垃圾回收
		System.gc();

		stopHomeKeyListener();

		if (discoverLoader != null) {
			discoverLoader.flushPendingUrls();
		}

		if (timeUpDialog != null) {
			timeUpDialog.release();
			timeUpDialog = null;
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (shareHelper != null) {
			shareHelper.unregister();
			shareHelper = null;
		}

		if (shareChooseView != null) {
			shareChooseView.dismiss();
		}

		// Both flags are set from the same argument in submitExam, so stored answers are cleared
		// unless the last submit was a time-up submit.
		if (!isSubmittingByTimer || !isTimeUp) {
			AnswerCache.getInstance().clearAllAnswers();
		}

		ExamDataManager.getInstance().resetFlags();

		if (moreMenu != null) {
			moreMenu.release();
			moreMenu = null;
		}

		// With no pages nothing was loaded, so it skips fragment teardown and the progress
		// broadcast.
		if (isPagerEmpty()) {
			return;
		}

		if (pagerAdapter != null) {
			pagerAdapter.destroyFragments();
			pagerAdapter = null;
			AppGlobals.pagerAdapter = null;
		}

		// 非解析模式且不是4、5模式时发送进度广播
		if (!isLookParsing) {
			// Modes 4 and 5 send no progress broadcast. Other modes broadcast only when not in
			// parsing view.
			if (examWay == 4 || examWay == 5) {
				return;
			}
			sendProgressBroadcast();
		}
	}

	private boolean isPagerEmpty() {
		if (pagerAdapter == null) {
			return true;
		}
		return pagerAdapter.getCount() == 0;
	}

	/**
	 * 初始化背景水印
	 */
	private void initWatermark() {
		// Decodes the watermark, rotates it -30 degrees around its centre and wraps it in a
		// drawable. It also logs how long that took.
		long time = System.currentTimeMillis();

		Bitmap b = BitmapFactory.decodeResource(this.getResources(), R.mipmap.bg_watermark);

		b = rotateBitmap(b, -30);
		if (b != null) {
			watermarkDrawable = new BitmapDrawable(this.getResources(), b);
		}

		Logger.logInfo("info", "time2 :" + (System.currentTimeMillis() - time));
	}

	/**
	 * 旋转图片
	 */
	private Bitmap rotateBitmap(Bitmap b, int rotateDegree) {
		// Returns null for a null input. If rotation throws, including OutOfMemoryError, it
		// returns the unrotated bitmap, so callers always get something usable when the decode
		// succeeded.
		if (b == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// Rotating about the centre with filtering lets createBitmap compute a bounding box large
		// enough for the turned image.
		matrix.setRotate(rotateDegree, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
		try {
			return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 时间到了弹出提示框
	 */
	private void showTimeUpDialog() {
		// Built once and reused. Because it cannot be cancelled, the only way out is its button,
		// which submits as a time-up submit.
		if (timeUpDialog == null) {
			timeUpDialog = new OneButtonTipDialog(activity, "考试时间已结束") {
				@Override
				public void onButtonClick() {
					submitExam(true);
				}
			};
			timeUpDialog.setButtonText("确定");
			timeUpDialog.setCancelableFlag(false);
		}
		timeUpDialog.show();
	}

	/**
	 * 正倒计时
	 */
	private boolean isTimedPractice() {
		// Countdown applies only in examWay 2 and only while not viewing parsing. The toolbar
		// title and auto-advance in onPageSelected also depend on this.
		return examWay == 2 && !isLookParsing;
	}

	private void startCountDown() {
		// No timer for single-choice examMethod types or when opened from notes. The remaining
		// time depends on examMethod and on timing values held in AppGlobals.
		if (isTimedPractice() && !ExamStatusChecks.isSingleChoiceType(examMethod) && !isFromNotes) {

			long interval = 1000;
			long totalTime;

			switch (examMethod) {
				case 2:
					// A total of -1 gives a non-positive duration, so CountDownTimer.start calls
					// onFinish at once and the exam is submitted as timed out right away.
					if (submitFlag) {
						totalTime = -1;
					} else {
						totalTime = ExamTimeUtils.getWindowRemainingMillis(AppGlobals.elapsedTime, AppGlobals.lastTime);
					}
					break;

				case 3:
					totalTime = ExamTimeUtils.getRemainingMillisFrom(AppGlobals.elapsedTime);
					break;

				case 1:
				case 4:
				default:
					totalTime = ExamTimeUtils.getRemainingMillis();
					break;
			}

			// Ticks every second, and each tick rewrites the toolbar title with the remaining
			// time.
			countDownTimer = new ExamCountDownTimer(totalTime, interval);
			countDownTimer.start();
		}
	}

	private void sendProgressBroadcast() {
		// examWay 2 sends the exam progress broadcast and every other mode sends the exercise one.
		if (examWay != 2) {
			ExamProgressBroadcasts.sendExerciseProgressBroadcast(activity);
		} else {
			Logger.logInfo("sendExamProgressRefreshBroadcast----->");
			ExamProgressBroadcasts.sendExamProgressBroadcast(activity);
		}
	}

	private void initToolbarAndIntent() {
		// Missing extras keep defaults: startPage -1, examWay stays at its field value of 1, and
		// all boolean flags are false.
		if (getIntent() != null) {
			title = getIntent().getStringExtra(EXTRA_TITLE);
			sectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);
			nextExamId = getIntent().getStringExtra(EXTRA_NEXT_EXAM_ID);
			isLookParsing = getIntent().getBooleanExtra(EXTRA_IS_LOOK_PARSING, false);
			startPage = getIntent().getIntExtra(EXTRA_PAGE, -1);
			examWay = getIntent().getIntExtra(EXTRA_EXAM_WAY, examWay);
			isSimulationErrorParsing = getIntent().getBooleanExtra(EXTRA_IS_SIMULATION_ERROR_PARSING, false);
			isMainLookParsing = getIntent().getBooleanExtra(EXTRA_IS_MAIN_LOOK_PARSING, false);
		}

		if (TextUtils.isEmpty(title)) {
			title = "";
		}

		setToolbarTitle(title, false);
		setToolbarRightIcon(R.mipmap.ic_more, toolbarRightClickListener);

		toolbarTitle = findView(R.id.toolbar_title);
		// Replaces the title with the countdown label when a timer will run. The conditions mirror
		// those in startCountDown.
		if (isTimedPractice() && !isFromNotes && !ExamStatusChecks.isSingleChoiceType(examMethod)) {
			toolbarTitle.setText("倒计时");
		}

		/**非解析、错题、收藏模式展示tab选中切换UI*/
		if (hasTabSwitch()) {
			toolbarTitle.setVisibility(View.GONE);
			tabSwitchLayout = findView(R.id.layout_toolbar_tab);
			tabSwitchLayout.setVisibility(View.VISIBLE);
			tabSwitchLayout.setLeftText("做题模式");
			tabSwitchLayout.setRightText("背题模式");
			tabSwitchLayout.setOnTabChangeListener(new TabTwoSwitchLayout.TabChangeListener() {
				@Override
				public void onLeftSelected() {
					pagerAdapter.setAllBackMode(false);
				}

				@Override
				public void onRightSelected() {
					pagerAdapter.setAllBackMode(true);
				}
			});
		}
		toolbar.setNavigationIcon(R.mipmap.ic_btn_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Parsing view or an empty pager exits normally. Otherwise submitExam decides whether to
		// submit answers or just finish.
		if (canExitDirectly()) {
			super.onBackPressed();
		} else {
			submitExam(false);
		}
	}

	private boolean canExitDirectly() {
		return isLookParsing || isPagerEmpty();
	}

	private void initRightIcon() {
		ImageView rightIcon = findView(R.id.toolbar_iv_right);
		// Hides the toolbar more icon for the examMethod values that hasTypeId accepts.
		if (ExamStatusChecks.hasTypeId(examMethod)) {
			rightIcon.setVisibility(View.GONE);
		} else {
			rightIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refresh codes reload the bottom bar's current item. A page-jump result either submits at
		// once when isUpload is set or moves to the returned page. Any other request code is
		// forwarded to the page currently shown.
		switch (requestCode) {
			case REQUEST_CODE_REFRESH_ANSWER: //刷新单个item的答案
			case REQUEST_CODE_REFRESH_ITEM: //刷新单个item页面
				bottomOperaLayout.requestData();
				break;
			case REQUEST_CODE_PAGE_JUMP: //页跳转
				if (data != null) {
					boolean isUpload = data.getBooleanExtra("isUpload", false);
					//直接跳转提交考试
					if (isUpload) {
						submitExam(true);
					} else {
						int page = data.getIntExtra("page", 0);
						viewPager.setCurrentItem(page);
					}
				}
				break;
			default:
				ExamTestingFragment f = pagerAdapter.getPrimaryFragment();
				if (f != null) {
					f.onActivityResult(requestCode, resultCode, data);
				}
				break;
		}
	}


	/**
	 * 工具条更多
	 */
	private void showMoreMenu() {
		// Created once, so the auto-next switch visibility is fixed from the flags at first
		// display. Toggling the switch changes isAutoNext only for this activity.
		if (moreMenu == null) {
			moreMenu = new ExamMoreDialog(activity) {
				@Override
				public void onShare() {
					showShareDialog();
				}

				@Override
				public void onErrorCorrect() {
					int page = viewPager.getCurrentItem();
					ChapterBean chapterBean = pagerAdapter.getTabBean(page);
					if (chapterBean != null) {
						ActivityNavigator.toFeedback(activity, chapterBean.id, chapterBean.title);
					}
				}

				@Override
				public void onSwitchChanged(boolean isAutoNext) {
					ExamTestingMainActivity.this.isAutoNext = isAutoNext;
				}
			};

			moreMenu.setSwitchVisible(isAutoNextEnabled());
		}

		moreMenu.show();
	}

	/**
	 * 初始化分享项
	 */
	private void initShareHelper() {
		// One controller is kept for the activity's lifetime. It is registered lazily on the first
		// share and unregistered in onDestroy.
		shareHelper = new ShareActionController(activity, 2) {
			@Override
			public void onShareFinished() {
				Logger.logInfo("info", "shareSuccess-------------------");
			}
		};
	}

	/**
	 * 显示分享界面
	 */
	private void showShareDialog() {
		if (shareChooseView == null) {
			shareChooseView = new ShareChooseDialog(activity, new ShareChooseNewView.ShareChooseListener() {
				@Override
				public void onShareChosen(String shareChannel) {
					shareChooseView.dismiss();

					// The dialog is closed first, so an empty channel or a missing helper simply
					// ends the share.
					if (shareHelper == null || TextUtils.isEmpty(shareChannel)) {
						return;
					}

					if (!shareHelper.isRegistered()) {
						shareHelper.register(activity);
					}

					ShareActionController.currentClassName = activity.getClass().getSimpleName();

					shareHelper.actionId = "2";
					shareHelper.actionParam = shareChannel;

					// Share data comes from the shown page's ChapterBean. Without one, it falls
					// back to the global URL, sectionId and the page's exam id.
					if (pagerAdapter.getPrimaryFragment() != null) {
						ChapterBean chapterBean = pagerAdapter.getPrimaryFragment().getExamItem();
						if (chapterBean != null) {
							shareHelper.actionExtra1 = chapterBean.title;
							shareHelper.actionExtra2 = chapterBean.code;
							shareHelper.actionKey = chapterBean.id;
						} else {
							shareHelper.actionExtra1 = AppGlobals.currentUrl;
							shareHelper.actionExtra2 = sectionId;
							shareHelper.actionKey = pagerAdapter.getPrimaryFragment().getExamId();
						}
					}
				}
			});

			shareChooseView.setShareTypeListener(new ShareChooseNewView.ShareTypeChooseListener() {
				@Override
				public void onShareTypeChosen(int shareTo) {
					if (shareTo == 100) {
						// Content is rebuilt on each type choice and kept in shareImagePath, which
						// stays null until the first choice and is passed again on later shows.
						shareImagePath = ShareTextBuilder.buildShareContent(true);
					} else {
						shareImagePath = ShareTextBuilder.buildShareContent(false);
					}
					shareChooseView.setContent(shareImagePath);
				}
			});

			shareChooseView.setHandlerSinaShare2(false);
		}

		String shareTitle = getResources().getString(R.string.app_name);
		String url = ShareChooseDialog.getExamUrl();
		shareChooseView.show(url, null, shareTitle, shareImagePath);
	}

	private void onPageScrollEnd(int positionOffsetPixels) {
		// Opens the answer card when the user drags with zero offset while on the last page. For
		// example, with 10 pages, currentPage 9 and scrollState DRAGGING, the card opens once
		// until the next onResume.
		if (isPageEndReached) {
			return;
		}

		if (positionOffsetPixels == 0 && currentPage == pagerAdapter.getCount() - 1 && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
			bottomOperaLayout.openCard();
			isPageEndReached = true;
		}
	}

	/**
	 * 是否开启了自动下一页
	 */
	private boolean isAutoNextActive() {
		// Auto-advance requires both the user switch and a mode that supports it.
		return isAutoNext && isAutoNextEnabled();
	}

	/**
	 * 处理背题模式的左右切换
	 */
	private boolean hasTabSwitch() {
		// Tabs show only in examWay 1 outside both parsing views.
		return (examWay == 1 && !isLookParsing && !isMainLookParsing);
	}

	/**
	 * 是否支持自动下一页
	 */
	private boolean isAutoNextEnabled() {
		// Only modes 1 and 3 outside parsing support auto-next.
		return (examWay == 1 || examWay == 3) && !isLookParsing && !isMainLookParsing;
	}

	/**
	 * Uses the page fragment's score as the bottom bar's current-item value, and 0 when the
	 * position has no fragment.
	 */
	private int getFragmentProgress(int position) {
		ExamTestingFragment f = pagerAdapter.getFragment(position);
		if (f != null) {
			return f.getScore();
		}
		return 0;
	}

	private class ExamCountDownTimer extends CountDownTimer {

		public ExamCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// On expiry it shows a zero countdown, toasts, and submits as a time-up submit, which
			// also opens the result page on success.
			cancel();
			Logger.logInfo("info", "onFinish....");
			toolbarTitle.setText("倒计时 00:00");
			ToastUtils.showShort(activity, "考试时间已结束");
			submitExam(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			toolbarTitle.setText("倒计时 " + ExamTimeUtils.formatDuration(millisUntilFinished));
		}
	}

	private void setExamData(List<ChapterBean> list, int score, int num) {
		// Appending keeps the current page and points the bottom bar at the last page. Replacing
		// resets the bar to 0 and then picks the start page.
		if (isAppendingData) {

			pagerAdapter.appendTabBeans(list);

			int newPage = pagerAdapter.getCount() == 0 ? 0 : pagerAdapter.getCount() - 1;
			bottomOperaLayout.updateNavigationState(newPage);

		} else {

			pagerAdapter.setTabBeans(list);

			bottomOperaLayout.updateNavigationState(0);

			// Priority for the first page: notes mode opens page 0, a positive startPage wins
			// next, otherwise the server index is used. For example, startPage -1 and score 7 open
			// page 7, and startPage 0 also falls through to score.
			if (isFromNotes) {
				viewPager.setCurrentItem(0);
			} else {
				if (startPage > 0) {
					viewPager.setCurrentItem(startPage);
				} else {
					viewPager.setCurrentItem(score);
				}
			}
		}

		// Refreshes the bottom bar's item, total and current value for whichever page is now
		// selected.
		bottomOperaLayout.loadCurrentItem();
		bottomOperaLayout.setItemTotal(num);
		bottomOperaLayout.setItemCurrent(getFragmentProgress(viewPager.getCurrentItem()));

		isAppendingData = false;
	}

	private void submitExam(boolean isTimeUp) {
		// Modes 4 and 5 never submit. Like the other early exits, they finish unless Home
		// triggered the call, and in that case only the flag is reset.
		if (examWay == 4 || examWay == 5) {
			if (!isBackPressing) {
				finish();
			} else {
				isBackPressing = false;
			}
			return;
		}

		// Parsing views submit nothing unless time ran out.
		if ((isLookParsing || isMainLookParsing) && !isTimeUp) {
			if (!isBackPressing) {
				finish();
			} else {
				isBackPressing = false;
			}
			return;
		}

		isSubmittingByTimer = isTimeUp;
		this.isTimeUp = isTimeUp;

		ExamTestingFragment f = pagerAdapter.getPrimaryFragment();
		ChapterBean chapterBean = null;
		if (f != null) {
			chapterBean = f.getExamItem();
		}

		// Without a shown page there is nothing to attach answers to, so it toasts and stays.
		if (chapterBean == null) {
			ToastUtils.showShort(activity, "数据为空");
			if (isBackPressing) {
				isBackPressing = false;
			}
			return;
		}

		currentTab = chapterBean;
		List<QuestionBean> userList = null;

		switch (examWay) {
			case 1:
				// Exercise mode merges in-memory answers with previously cached replies. If
				// neither exists and time is not up, it saves the stored result again with the
				// current page id as its url and progress 0, then leaves without a request.
				userList = AnswerCache.getInstance().getAllUserAnswers();
				if (userList == null) {
					userList = new ArrayList<>();
				}
				answeredList.clear();
				answeredList.addAll(userList);

				List<QuestionBean> localList = getCachedAnswers(true);

				if (ListUtil.isNotEmpty(localList)) {
					userList.addAll(localList);
				}

				if (!ListUtil.isNotEmpty(userList) && !isTimeUp) {
					if (!ListUtil.isNotEmpty(userList)) {
						QuestionListBean localBean = ExamDataManager.getInstance().getExamResult(isPracticeMode(),
								sectionId, cachedAnswerKey);
						if (localBean != null) {
							// 回答id 设置为当前exam item id
							localBean.url = chapterBean.id;
							ExamDataManager.getInstance().saveExamResult(isPracticeMode(),
									sectionId, cachedAnswerKey, localBean.questions, localBean.title, localBean.type, localBean.url, 0);
						}
					}
					if (!isBackPressing) {
						finish();
					} else {
						isBackPressing = false;
					}
					return;
				}

				loadLookParsing(chapterBean, userList, isTimeUp);
				break;
			case 2:
				// Simulation mode collects answers from every page fragment and puts cached
				// replies in front. It always submits, even with no answers.
				userList = collectUserAnswers();

				if (userList == null) {
					userList = new ArrayList<>();
				}
				answeredList.clear();
				answeredList.addAll(userList);

				List<QuestionBean> cacheList = getCachedAnswers(true);

				if (ListUtil.isNotEmpty(cacheList)) {
					userList.addAll(0, cacheList);
				}

				loadDiscoverPaper(chapterBean, userList, isTimeUp);
				break;

			case 3:
				// Mode 3 leaves without a request when there are no answers and time is not up.
				userList = AnswerCache.getInstance().getAllUserAnswers();

				if (!ListUtil.isNotEmpty(userList) && !isTimeUp) {
					if (!isBackPressing) {
						finish();
					} else {
						isBackPressing = false;
					}
					return;
				}

				loadWrongOrFavorite(chapterBean, userList);
				break;
		}
	}

	/**
	 * Returns the stored reply's questions, or null. With checkTime set, the stored reply counts
	 * only when both its title and type are non-empty.
	 */
	private List<QuestionBean> getCachedAnswers(boolean checkTime) {
		QuestionListBean bean = ExamDataManager.getInstance().getReplyResult(isPracticeMode(), sectionId);
		if (bean != null && ListUtil.isNotEmpty(bean.questions)) {
			if (!checkTime) {
				return bean.questions;
			}
			if (!TextUtils.isEmpty(bean.title) && !TextUtils.isEmpty(bean.type)) {
				return bean.questions;
			}
		}
		return null;
	}

	/**
	 * 收集用户答案
	 */
	private List<QuestionBean> collectUserAnswers() {
		// Walks the adapter's fragments in page order and concatenates each one's non-empty answer
		// list.
		List<QuestionBean> userList = new ArrayList<>();
		List<ExamTestingFragment> list = pagerAdapter.getFragments();
		if (ListUtil.isNotEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				ExamTestingFragment f = list.get(i);
				Logger.logInfo("info", "ft:  " + f.getExamId());
				if (f != null) {
					List<QuestionBean> userAnswers = f.getUserAnswers();
					if (ListUtil.isNotEmpty(userAnswers)) {
						Logger.logInfo("info", "userList:  add");
						userList.addAll(userAnswers);
					}
				}
			}
		}
		return userList;
	}

	/**
	 * 仿真练习提交答案
	 */
	private void loadDiscoverPaper(ChapterBean chapterBean,
								   List<QuestionBean> list, boolean isTimerUp) {
		// The consumed time is kept in sectionScore so a failed submit can store it with the
		// locally saved answers.
		int consumeTime = ExamTimeUtils.calcConsumeTime(AppGlobals.pageNumber, AppGlobals.startTime);
		sectionScore = consumeTime;

		String currentSectionName = AppGlobals.currentUrl;
		if (TextUtils.isEmpty(currentSectionName)) {
			currentSectionName = chapterBean.title;
		}
		// A time-up submit passes null where a manual exit passes the current page id.
		if (isTimerUp) {
			discoverLoader.submitExam(ExamStatusChecks.hasTypeId(examMethod), isTimerUp, currentSectionName, sectionId, sectionName, null, list,
					consumeTime, submitCallback);
		} else {
			discoverLoader.submitExam(ExamStatusChecks.hasTypeId(examMethod), isTimerUp, currentSectionName, sectionId, sectionName, chapterBean.id, list,
					consumeTime, submitCallback);
		}
	}

	/**
	 * 做题有解析提交
	 */
	private void loadLookParsing(ChapterBean chapterBean,
								 List<QuestionBean> list, boolean isTimerUp) {
		// Same split as the simulation submit: a time-up submit sends null instead of the current
		// page id.
		if (isTimerUp) {
			discoverLoader.submitExercise(isTimerUp, chapterBean.title, sectionId, sectionName,
					null, list, submitCallback);
		} else {
			discoverLoader.submitExercise(isTimerUp, chapterBean.title, sectionId, sectionName,
					chapterBean.id, list, submitCallback);
		}
	}

	/**
	 * 提交错题收藏
	 */
	private void loadWrongOrFavorite(ChapterBean chapterBean, List<QuestionBean> list) {
		// An empty list skips the request and only leaves the screen.
		if (ListUtil.isNotEmpty(list)) {
			discoverLoader.submitQuestions(chapterBean.title, sectionId, list, submitCallback);
		} else {
			if (!isBackPressing) {
				finish();
			} else {
				isBackPressing = false;

			}
		}
	}

	/**
	 * 提交成功后跳转结果页并更新本地缓存
	 */
	private void onSubmitSuccess(ExamPaperBean result) {
		// Result pages open only after a time-up submit. Mode 2 also stores the result globally
		// and copies its record into the global answer bean first.
		switch (examWay) {
			case 1:
				if (isSubmittingByTimer) {
					ActivityNavigator.toExerciseResult(activity, title, result.resultId, result.score, result.rightRate, isMainLookParsing);
				}
				break;
			case 2:
				if (isSubmittingByTimer) {
					AppGlobals.questionBean = result;
					if (AppGlobals.answerBean != null) {
						AppGlobals.answerBean.record = result.record;
					}
					ActivityNavigator.toExamResult(activity, isMainLookParsing);
				}
				break;
			default:
				break;
		}
		// A manual exit remembers the current page id so the next session can resume there, while
		// a time-up submit stores an empty id. Progress is stored in either case.
		if (isCacheableMode()) {
			String lastExamId = !isSubmittingByTimer ? currentTab.id : "";
			ExamDataManager.getInstance().saveExamResult(isPracticeMode(), sectionId, result.record.answerKey, null, null, null, lastExamId, result.progress);
		}
		if (!isBackPressing) {
			finish();
		}
	}

	/**
	 * 根据模式加载试题
	 */
	private void loadPaperByMode(boolean refresh, String filePath) {
		// Records whether this request counts as a network load, which handleResult reads. Modes 3
		// and 4 load by section with a filter string, and mode 5 loads by exam.
		isLoadingFromNet = refresh;
		switch (examWay) {
			case 1:
				discoverLoader.loadExaminationBySection(refresh, filePath, sectionId, sectionName, null, paperLoadCallback);
				break;
			case 2:
				discoverLoader.loadSimulationExamination(ExamStatusChecks.hasTypeId(examMethod), refresh, filePath, sectionId, sectionName, paperLoadCallback);
				break;
			case 3:
				discoverLoader.loadExaminationBySection(refresh, filePath, sectionId, null, "incorrect", paperLoadCallback);
				break;
			case 4:
				discoverLoader.loadExaminationBySection(refresh, filePath, sectionId, null, "favorite", paperLoadCallback);
				break;
			case 5:
				discoverLoader.loadExaminationByExam(refresh, filePath, sectionId, paperLoadCallback);
				break;
			default:
				break;
		}
	}

	/**
	 * 提交答案回调
	 */
	SubmitResultCallback submitCallback = new SubmitResultCallback() {
		@Override
		public void onResponse(Object obj) {
			// Submit flow: onBefore shows the loader unless Home triggered the submit, and
			// onResponse routes to success handling or to onError. onAfter hides the loader and
			// clears isBackPressing.
			handleSubmitResult((ExamPaperBean) obj);
		}

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			if (!isBackPressing) {
				getHelper().show();
			}
		}

		@Override
		public void onAfter() {
			super.onAfter();
			getHelper().hide();
			isBackPressing = false;
		}

		@Override
		public void onError(Call call, Exception e) {
			// In modes 1 and 2, a failed manual submit is saved locally instead of lost. Earlier
			// cached answers go in front, the key is the current time, and the title, section
			// name, page id and consumed time are stored with it. A time-up submit or another mode
			// only shows a toast.
			if (isCacheableMode() && !isSubmittingByTimer) {
				List<QuestionBean> localList = getCachedAnswers(false);  //上次答案
				if (ListUtil.isNotEmpty(localList)) {
					answeredList.addAll(0, localList);
				}
				String startTime = "" + TimeUtils2.getCurrentTime();
				ExamDataManager.getInstance().saveExamResult(isPracticeMode(), sectionId, startTime, answeredList, currentTab.title, sectionName, currentTab.id, sectionScore);
				if (!isBackPressing) {
					finish();
				}
			} else {
				if (!isBackPressing) {
					ToastUtils.showShort(activity, "网络出错了,提交答案失败，请检查网络");
				}
			}
			isBackPressing = false;
		}

		public void handleSubmitResult(ExamPaperBean bean) {
			// A response that is not a success is treated exactly like a network error, so it
			// takes the same local-save path.
			getHelper().hide();
			if (!isBackPressing) {
				ResponseChecker.showMessage(activity, bean);
			}
			if (ResponseChecker.isSuccess(bean)) {
				onSubmitSuccess(bean);
			} else {
				onError(null, null);
			}
			isBackPressing = false;
		}
	};

	/**
	 * 回调 处理考试题目请求结果
	 */
	CacheableListCallback paperLoadCallback = new CacheableListCallback() {

		@Override
		public void onResponse(Object obj) {
			// Handles paper loads from both the cache path and the network chain. Maps gathered
			// earlier in the chain are supplied through getParams and getHeaders, and caching is
			// allowed only while isCacheValid is true.
			handleResult((ChapterListBean) obj);
		}

		@Override
		public void writeToCache(String filePath) {
		}

		@Override
		public void writeToCache(String fileContent, Object obj) {
			writeCache(fileContent, (ChapterListBean) obj);
		}

		@Override
		public boolean shouldCache() {
			return isCacheValid;
		}

		@Override
		public Map<String, QuestionBean> getParams() {
			return paperMap;
		}

		@Override
		public Map<String, SectionItemBean> getHeaders() {
			return answerMap;
		}

		@Override
		public boolean isStrict() {
			return isSimulationErrorParsing;
		}

		@Override
		public String getUrl() {
			return nextExamId;
		}

		public void writeCache(String fileContent, ChapterListBean bean) {
			// Only modes 1 and 2 cache. It stores the raw paper under cachedPaperKey and the
			// progress under cachedAnswerKey.
			if (isCacheableMode()) {
				ExamDataManager.getInstance().saveExamData(isPracticeMode(), sectionId, cachedPaperKey, fileContent);
				ExamDataManager.getInstance().saveExamResult(isPracticeMode(), sectionId, cachedAnswerKey, null, null, null, null, bean.progress);
			}
		}

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			getHelper().show();
		}

		@Override
		public void onAfter() {
			super.onAfter();
			getHelper().hide();
		}

		@Override
		public void onError(Call call, Exception e) {
			boolean wasCacheLoad = isCacheValid;
			isCacheValid = false;
			isCacheError = true;
			isCacheEmpty = true;
			// A failed paper load marks the cache unusable and records that an error happened. If
			// the failed load read the cache, it then restarts loading over the network; a failed
			// network load is not restarted. loadExamData then goes through
			// loadPaperFromNet, then sectionMapCallback, then answerLoadCallback, and finally
			// loadCachedPaper.
			ExamDataManager.getInstance().setFlags(isCacheValid, isCacheError);
			cachedPaperKey = ExamDataManager.getInstance().getDataChecksum(isPracticeMode(), sectionId);
			cachedAnswerKey = ExamDataManager.getInstance().getReplyChecksum(isPracticeMode(), sectionId);
			ExamDataManager.getInstance().setCurrentIds(cachedPaperKey, cachedAnswerKey);
			if (wasCacheLoad) {
				loadExamData();
			}
		}

		public void handleResult(ChapterListBean bean) {
			ResponseChecker.showMessage(activity, bean);
			if (ResponseChecker.isSuccess(bean)) {
				// An empty paper from a network load marks the cache valid and reloads from it. An
				// empty cache load only shows a toast.
				if (!ListUtil.isNotEmpty(bean.chapters)) {
					if (isLoadingFromNet) {
						isCacheValid = true;
						loadPaperByMode(false, null);
					} else {
						ToastUtils.showShort(activity, "没有试题数据哦");
					}
					return;
				}

				// A successful, non-empty paper fills the pager and then starts the countdown,
				// which applies its own mode checks.
				paperId = bean.paperId;
				AppGlobals.questionNodes = bean.chapters;
				setExamData(bean.chapters, bean.currentIndex, bean.total);
				startCountDown();
			}
		}
	};

	/**
	 * 回调 处理答案和考试题目请求的结果
	 */
	AnswerListCallback answerLoadCallback = new AnswerListCallback() {
		@Override
		public void onResponse(Object obj) {
			// Answer-load step of the network chain. onAfter always moves on to loadCachedPaper,
			// and a network error is replaced by the locally stored reply, which is handled as if
			// it were a response.
			handleResult((QuestionListBean) obj);
		}

		@Override
		public void onAfter() {
			loadCachedPaper();
		}

		@Override
		public void writeToCache(String fileContent) {
			// Raw answer data is stored under cachedAnswerKey only in modes 1 and 2.
			if (isCacheableMode()) {
				ExamDataManager.getInstance().saveUserReply(isPracticeMode(), sectionId, cachedAnswerKey, fileContent);
			}
		}

		@Override
		public void onError(Call call, Exception e) {
			QuestionListBean bean = ExamDataManager.getInstance().getReplyResult(isPracticeMode(), sectionId);
			answerLoadCallback.onResponse(bean);
		}

		public void handleResult(QuestionListBean bean) {
			if (ResponseChecker.isSuccess(bean)) {
				paperMap = bean.questionMap;
				// After a cache error, or when both parsing flags are set, nextExamId keeps its
				// intent value. Otherwise it takes the url from the answers.
				if (!isCacheError) {
					if (isLookParsing && isMainLookParsing) {
					} else {
						nextExamId = bean.url;
					}
				}
			}
		}
	};

	/**
	 * 回调 处理章节信息请求结果
	 */
	SectionMapCallback sectionMapCallback = new SectionMapCallback() {
		@Override
		public void onResponse(Object obj) {
			// First step of the network chain. The next step starts from onAfter rather than from
			// handleResult, so a non-success response still continues with answerMap unchanged.
			handleResult((SectionMapBean) obj);
		}

		@Override
		public void onAfter() {
			// The answer load reads from cache only when no paper-load error has been recorded.
			loadSectionInfo(!isCacheError);
		}

		public void handleResult(SectionMapBean bean) {
			if (ResponseChecker.isSuccess(bean)) {
				answerMap = bean.itemMap;
			}
		}

		@Override
		public void onError(Call call, Exception e) {
		}
	};

	/**
	 * 练习或仿真模式使用本地缓存
	 */
	private boolean isCacheableMode() {
		// Modes 1 and 2 read and write local exam data, and mode 1 alone selects the practice
		// store.
		return examWay == 1 || examWay == 2;
	}

	private boolean isPracticeMode() {
		return examWay == 1;
	}

	//静默加载
	private void loadCachedPaper() {
		// Last step of the chain for modes 1 and 2. It marks the load as network so an empty
		// result falls back to the cache, then loads the stored paper file for cachedPaperKey.
		if (isCacheableMode()) {
			isLoadingFromNet = true;

			String question = ExamDataManager.getInstance().getDataFilePath(isPracticeMode(), sectionId, cachedPaperKey);
			discoverLoader.sendChecked(3, true,
					false, question, question, null, paperLoadCallback);
		}
	}

	private void loadSectionInfo(boolean isFromCache) {
		discoverLoader.loadUserAnswers(isFromCache, isPracticeMode(), cachedAnswerKey, sectionId, sectionName, answerLoadCallback);
	}

	// 加载章节信息
	private void loadPaperFromNet() {
		discoverLoader.loadFavAndNotes(isPracticeMode(), sectionId, sectionMapCallback);
	}

	/**
	 * Keeps two lists indexed by page, tabBeans and prebuilt fragments. getItem returns the
	 * prebuilt fragment, and getCount follows tabBeans.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		private List<ChapterBean> tabBeans = new ArrayList<>();
		private List<ExamTestingFragment> fragments = new ArrayList<>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public ExamTestingFragment getFragment(int position) {
			if (ListUtil.isNotEmpty(fragments) && position >= 0 && position < fragments.size()) {
				return fragments.get(position);
			}
			return null;
		}

		@Override
		public Fragment getItem(int i) {
			return getFragment(i);
		}

		@Override
		public int getCount() {
			return (tabBeans == null ? 0 : tabBeans.size());
		}

		private ExamTestingFragment currentFragment;

		/**
		 * Tracks the fragment the pager is currently showing. getPrimaryFragment returns null
		 * until the pager has called this.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			currentFragment = (ExamTestingFragment) object;
			super.setPrimaryItem(container, position, object);
		}

		public ExamTestingFragment getPrimaryFragment() {
			return currentFragment;
		}

		/**
		 * Returns null for an empty list. Each fragment gets its bean, its page index as offset
		 * plus i, the size of this batch, and the activity's current mode flags and watermark.
		 */
		private List<ExamTestingFragment> createFragments(List<ChapterBean> list, int offset) {
			if (!ListUtil.isNotEmpty(list)) {
				return null;
			}

			List<ExamTestingFragment> createdFragments = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				ExamTestingFragment f = new ExamTestingFragment();
				f.setExamItem(list.get(i));
				f.setPageInfo(offset + i, list.size());
				f.setExamWay(examWay);
				f.setLookParsing(isLookParsing);
				f.setSectionId(sectionId);
				f.setPageChangeListener(pageChangeListener);
				f.setWatermark(watermarkDrawable);
				f.setExamMethod(examMethod);
				f.setSubmitFlag(submitFlag);
				createdFragments.add(f);
			}
			return createdFragments;
		}

		/**
		 * Replaces both lists together and notifies the pager, so an empty input leaves zero
		 * pages.
		 */
		public void setTabBeans(List<ChapterBean> list) {
			tabBeans.clear();
			fragments.clear();
			if (ListUtil.isNotEmpty(list)) {
				tabBeans.addAll(list);
				fragments.addAll(createFragments(list, 0));
			}
			notifyDataSetChanged();
		}

		public void appendTabBeans(List<ChapterBean> list) {
			if (ListUtil.isNotEmpty(list)) {
				tabBeans.addAll(list);
				fragments.addAll(createFragments(list, tabBeans.size()));
				notifyDataSetChanged();
			}
		}

		/**
		 * Used only during activity teardown. Afterwards fragments is null, so getFragments and
		 * getFragment must not be relied on.
		 */
		public void destroyFragments() {
			if (!ListUtil.isNotEmpty(tabBeans)) {
				return;
			}

			if (fragments != null) {
				for (ExamTestingFragment f : fragments) {
					if (f != null && f.isAdded()) {
						f.onDestroy();
					}
				}
				fragments.clear();
				fragments = null;
			}
		}

		public ChapterBean getTabBean(int position) {
			if (ListUtil.isNotEmpty(tabBeans) && position >= 0 && position < tabBeans.size()) {
				return tabBeans.get(position);
			}
			return null;
		}

		public List<ChapterBean> getTabBeans() {
			return tabBeans;
		}

		public List<ExamTestingFragment> getFragments() {
			return fragments;
		}

		public void setAllBackMode(boolean tag) {
			int len = tabBeans.size();
			for (int i = 0; i < len; i++) {
				// Stores the mode on every bean and tells the fragments that are already added to
				// switch their display.
				tabBeans.get(i).unlocked = tag;
				ExamTestingFragment f = fragments.get(i);
				if (f != null && f.isAdded()) {
					f.showParsing(tag);
				}
			}
		}
	}

	/**
	 * 切换页码监听
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// A single page cannot be dragged past, so the end check is skipped.
			if (pagerAdapter.getCount() == 1) {
				return;
			}
			onPageScrollEnd(positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {

			Logger.logInfo("info", "---> onPageSelected: " + position);

			// Keeps currentPage in step for onPageScrollEnd and refreshes the bottom bar for the
			// new page.
			currentPage = position;
			// 更新底部操作栏
			bottomOperaLayout.updateNavigationState(position);
			bottomOperaLayout.loadCurrentItem();
			bottomOperaLayout.setItemCurrent(getFragmentProgress(position));

			// 倒计时或自动下一页模式
			if (isTimedPractice() || isAutoNextActive()) {
				// 已在最后一页时不处理
				if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
					return;
				}

				if (position < pagerAdapter.getCount()) {
					viewPager.setCurrentItem(position);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
		}
	};

	/**
	 * 监听Home按键点击事件
	 */
	HomeKeyWatcher.OnHomePressListener homeKeyListener = new HomeKeyWatcher.OnHomePressListener() {

		@Override
		public void onHomePressed() {
			Logger.logInfo("info", "短按 home");
			// Flag first, so the submit runs without finishing the activity or showing messages.
			// The listener is active only between onResume and onPause.
			isBackPressing = true;
			submitExam(false);
		}

		@Override
		public void onRecentAppsPressed() {
		}
	};

	/**
	 * toolbar右键点击事件
	 */
	View.OnClickListener toolbarRightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the right toolbar icon is handled, and it opens the more menu.
			switch (v.getId()) {
				case R.id.toolbar_iv_right:
					showMoreMenu();
					break;
			}
		}
	};
}
