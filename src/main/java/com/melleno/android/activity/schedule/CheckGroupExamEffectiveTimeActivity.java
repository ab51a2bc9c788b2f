/*
 * Decides, from the exam in AppGlobals.answerBean, whether the exam may open; it then either
 * starts the exam through an ExamSubmitController or closes itself. initView resets the exam
 * globals and refills them from the bean, and initData reads them. Type 2 is checked against a
 * start/end window, type 3 against time remaining from its start, and any other type starts at
 * once with the paused flag set. showEffectiveStatus turns the time check into toasts and
 * AppGlobals flags. The window is a dimmed overlay, and coming back to it after the first resume
 * closes it 600 ms later.
 */
package com.melleno.android.activity.schedule;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.bean.AnswerBean;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.exam.ExamStatusChecks;
import com.melleno.android.exam.ExamSubmitController;
import com.melleno.android.exam.ExamTimeUtils;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.TimeUtils2;
import com.melleno.android.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 考核题生效时间显示
 * */
public class CheckGroupExamEffectiveTimeActivity extends BaseActivity {
	/**
	 * The first onResume is skipped, so the delayed finish only fires when the user returns here,
	 * for example from the started exam.
	 */
	private boolean firstResume = true;
	private ProgressBar progressBar;
	private NoteRequests examTimer;
	private ExamSubmitController examController;
	// 考试信息
	private AnswerBean examInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_group_exam_effective_time);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(ContextCompat.getColor(this, R.color.black)));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// An alpha of 0.6 makes the whole window 60% opaque over the black background set above.
		lp.alpha = 0.6f; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_no, R.anim.fade_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (examController != null)
			examController.dismissExamRetakeDialog();
		if (examTimer != null)
			examTimer.flushPendingUrls();
		// Drops a pending delayed finish so it cannot fire on a destroyed activity.
		progressBar.removeCallbacks(finishRunnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (firstResume) {
			firstResume = false;
		} else {
			// Posted on the progress bar's handler, so finish runs on the main thread 600 ms
			// later.
			progressBar.postDelayed(finishRunnable, 600);
		}
	}

	Runnable finishRunnable = new Runnable() {

		@Override
		public void run() {
			finish();
		}
	};

	@Override
	public void initView() {
		examTimer = new NoteRequests(CacheManager.getInstance(activity));
		examInfo = AppGlobals.answerBean;
		// The globals are reset first and then refilled from the bean. A null bean leaves them in
		// whatever state the reset produced.
		AppGlobals.resetExamState();
		// 考试概要信息
		if (examInfo != null) {
			AppGlobals.examSummary = examInfo.summary;
			// The bean's type becomes questionIndex, the value that initData switches on.
			AppGlobals.questionIndex = examInfo.type;
			AppGlobals.elapsedTime = examInfo.startTime;
			AppGlobals.lastTime = examInfo.endTime;
		}
		progressBar = (ProgressBar) findView(R.id.activity_check_group_exam_ef_time_pb);
	}

	@Override
	public void initData() {
		boolean showEffectiveTime;
		// Type 2 compares now with a fixed start and end, and type 3 measures what remains from
		// the start time alone. showEffectiveStatus reads a positive result as in window, zero as
		// not started and negative as expired.
		switch (AppGlobals.questionIndex) {
		case 2:
			showEffectiveTime = showEffectiveStatus(computeEffectiveState(
					AppGlobals.elapsedTime, AppGlobals.lastTime));
			break;
		case 3:
			showEffectiveTime = showEffectiveStatus(ExamTimeUtils
					.getRemainingMillisFrom(AppGlobals.elapsedTime));
			break;
		default:
			// Other types skip the time check and always start, but in the paused state.
			showEffectiveTime = true;
			AppGlobals.isPaused = true;
			break;
		}
		// Only the not-started case returns false. An expired exam still starts, with isPaused
		// set.
		if (showEffectiveTime) {
			obtainController().startExam(examInfo);
		} else {
			finish();
		}
	}

	@Override
	public boolean isImmersive() {
		return false;
	}

	private ExamSubmitController obtainController() {
		// Created lazily and reused, so onDestroy only finds a controller to dismiss once
		// startExam has been reached.
		if (examController == null) {
			examController = new ExamSubmitController(activity, "", examTimer,
					ExamStatusChecks.hasTypeId(AppGlobals.questionIndex));
		}
		return examController;
	}

	/**
	 * Branches on the sign of continueTime. Zero shows a not-started toast and returns false. A
	 * negative value pauses the exam and also marks it submitted when its paper data is missing or
	 * it is in progress. A positive value records whether it is finished and, if so, shows the end
	 * time. For example, a type 2 result of -1 yields a paused exam that still starts.
	 */
	private boolean showEffectiveStatus(long continueTime) {
		boolean init = true;
		if (continueTime == 0) {// 未到该任务的生效时间
			init = false;
			ToastUtils.showToastResource(activity, R.string.group_exam_not_start);
		} else if (continueTime < 0) {// 已过期
			// When isSingleChoiceType is true for the current type, the expiry toast is skipped,
			// though the flags below are still set.
			if (!ExamStatusChecks.isSingleChoiceType(AppGlobals.questionIndex))
				ToastUtils.showToastResource(activity, R.string.group_exam_end);
			AppGlobals.isPaused = true;
			if (ExamStatusChecks.isPaperDataMissing(examInfo)) {
				AppGlobals.isSubmitted = true;
			} else{
				if(ExamStatusChecks.isInProgressState(examInfo))
					AppGlobals.isSubmitted = true;
			}
		} else {// 在生效时间内
			AppGlobals.isFinished = ExamStatusChecks.isFinishedState(examInfo);
			if (AppGlobals.isFinished && !ExamStatusChecks.isSingleChoiceType(AppGlobals.questionIndex)) {
				ToastUtils.showToast(activity, TextFormatUtil.appendAnswerHint(formatEffectiveTime()));
			}
		}
		return init;
	}
	
	private String formatEffectiveTime(){
		// 考试截止时间
		long endTime = AppGlobals.lastTime;
		// 考试开始时间
		long startTime = AppGlobals.elapsedTime;
		// 考试时长
		long duration = examInfo != null ? examInfo.duration : 0;
		// 计算对应时间及格式
		switch(AppGlobals.questionIndex){
		case 3:// 以考试开始时间为准计算
			// For type 3 the deadline is start plus duration. With start 1000 and duration 3600
			// the deadline is 4600, which the line below treats as seconds.
			endTime = startTime + duration;
			break;
		}
		// Multiplying by 1000 turns seconds into the milliseconds Date expects. A null bean gives
		// duration 0, so type 3 then shows the start time itself.
		Date date = new Date();
		date.setTime(endTime * 1000);
		// The pattern produces year.month.day hour:minute with 24-hour hours, in the device's
		// default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		try {
			return format.format(date);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * 时间单位为秒；返回 0 未开始，1 生效中，-1 已结束
	 */
	private long computeEffectiveState(long tStart, long tEnd) {
		long currentTime = TimeUtils2.now();
		long status = 0;
		// An inverted range returns 0, the same as not started. Equal start and end always return
		// -1. Otherwise, with start 100 and end 200, now 50 gives 0, now 150 gives 1 and now 250
		// gives -1, and both bounds count as inside.
		if (tStart > tEnd)
			return status;
		if (tStart == tEnd) {// 起止时间相同
			status = -1;
		} else {
			if (currentTime < tStart) {
				status = 0;
			}
			// 过期
			else if (currentTime > tEnd) {
				status = -1;
			} else {
				status = 1;
			}
		}
		return status;
	}
}
