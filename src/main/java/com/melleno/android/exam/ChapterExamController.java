package com.melleno.android.exam;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.NetworkUtils;
import com.melleno.android.R;
import com.melleno.android.bean.ExamPaperBean;
import com.melleno.android.bean.QuestionBean;
import com.melleno.android.bean.QuestionListBean;
import com.melleno.android.bean.TreeNodeBean;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.dialog.LoadingDialog;
import com.melleno.android.net.callback.ExamPaperCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 考试。
 * 
 */
public class ChapterExamController {

	private NoteRequests dataSource;

	private CommonTipDialog retakeDialog;

	/**
	 * Set by startChapter; the callbacks and dialog read it, so they must not run before
	 * startChapter.
	 */
	private TreeNodeBean chapter;

	private Context context;

	private String chapterId;
	private String sessionKey;
	private String answerKey;

	ExamPaperCallback startCallback = new ExamPaperCallback<ExamPaperBean>() {

		@Override
		public void onResponse(ExamPaperBean examPaper) {
			handleExamPaper(examPaper);
		}

		@Override
		public void onError(Call call, Exception e) {
			// Unlike the exam controller, a failed restart request shows the no-network tip.
			ToastUtils.show(context, R.string.no_net_tip);
		}
		
		public void handleExamPaper(ExamPaperBean examPaper) {
			ResponseChecker.saveExamPaper(context, examPaper);
			if(ResponseChecker.isSuccess(examPaper)) {
				if(examPaper.info != null) {
					// This sends the exercise broadcast, not the exam one.
					ExamProgressBroadcasts.sendExerciseProgressBroadcast(context);
					AppGlobals.examSummary = examPaper.info;
					// The true flag keys the stored data as chapter data, not exam data.
					ExamDataManager.getInstance().saveExamResult(true, chapterId, examPaper.info.resultId,
							null, examPaper.questions);
					// A null chapter makes openChapterPage fall back to the global scoreBean.
					openChapterPage(chapter, null, false, false);
					onChapterFinished();
				}
			} else {
				handleChapterState(chapter);
			}
		}

	};

	private LoadingDialog loadingDialog;
	
	ExamPaperCallback submitCallback = new ExamPaperCallback<ExamPaperBean>() {
		@Override
		public void onResponse(ExamPaperBean examPaper) {
			handleExamPaper(examPaper);
		}

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			loadingDialog.show();
		}
		
		@Override
		public void onError(Call call, Exception e) {
			loadingDialog.hide();
			//请求失败时，使用缓存的checksum。
			String checksum = ExamDataManager.getInstance().getReplyChecksum(true, chapterId);
			// userAnswer acts as the progress id here, matching what startChapter passes to
			// syncExamResult.
			ExamDataManager.getInstance().setCurrentIds(chapter.userAnswer, checksum);
		}
		
		public void handleExamPaper(ExamPaperBean examPaper) {
			loadingDialog.hide();
			if(ResponseChecker.isSuccess(examPaper)) {
				if(examPaper.info != null) {
					ExamProgressBroadcasts.sendExerciseProgressBroadcast(context);
					AppGlobals.examSummary = examPaper.info;
					ExamDataManager.getInstance().saveExamResult(true, chapterId, examPaper.info.resultId, 
							answerKey, examPaper.questions);
					// Saves the new summary on the chapter so the next startChapter reads the
					// server's state.
					chapter.info = examPaper.info;
					startChapter(chapter);
				}
			} else {
				//请求失败时，使用缓存的checksum。
				String checksum = ExamDataManager.getInstance().getReplyChecksum(true, chapterId);
				ExamDataManager.getInstance().setCurrentIds(chapter.userAnswer, checksum);
				
				handleChapterState(chapter);
			}
		}
	};

	/**
	 * 练习模式控制器。
	 */
	public ChapterExamController(Context context, String sessionKey, NoteRequests dataSource) {
		this.context = context;
		this.sessionKey = sessionKey;
		this.dataSource = dataSource;
		loadingDialog = new LoadingDialog(this.context);
	}

	/**
	 * 开始章节测试或者重做。
	 * 
	 * @param chapter
	 */
	public void startChapter(TreeNodeBean chapter) {
		if (chapter == null) {
			return;
		}

		this.chapter = chapter;
		this.chapterId = chapter.id;
		// The global scoreBean is what openChapterPage falls back on when it gets no chapter.
		AppGlobals.scoreBean = chapter;
		AppGlobals.examSummary = chapter.info;
		
		//本地没有数据且没有网络时，提示并返回。
		String checksum = ExamDataManager.getInstance().getDataChecksum(true, chapter.id);
		// With no cached data and no network there is nothing to show, so the user gets a tip.
		if(TextUtils.isEmpty(checksum) && !NetworkUtils.isNetworkAvailable(context)) {
			ToastUtils.show(context, R.string.no_net_tip);
			return;
		}
		
		// chapter.info must not be null here, because resultId is read from it.
		boolean ret = ExamDataManager.getInstance().syncExamResult(true, 
				chapter.id, chapter.userAnswer, chapter.info.resultId, 
				new ExamDataManager.ExamSubmitCallback() {
			
			@Override
			public void onExamResult(QuestionListBean qlist) {
				answerKey = qlist.url;
				
				if(TextUtils.isEmpty(qlist.title)) {
					qlist.title = AppGlobals.currentUrl;
				}
				
				if(TextUtils.isEmpty(qlist.summary)) {
					qlist.summary = chapterId;
				}
				
				if(TextUtils.isEmpty(qlist.type)) {
					// Reads the global examSummary, which was set to chapter.info above.
					qlist.type = AppGlobals.examSummary.message; 
				}
				
				submitChapterAnswers(qlist.title, qlist.summary, qlist.type, qlist.url, qlist.questions);
			}
		});
		
		// A true result means a submit is under way and its callback continues the flow.
		if(ret) {
			return;
		}
		
		handleChapterState(chapter);
	}

	// 处理考试状态，根据状态打开正确的页面。
	private void handleChapterState(TreeNodeBean chapter) {
		if (chapter == null || chapter.info == null) {
			return;
		}

		// 1 resumes at targetId, 2 asks whether to redo, and any other code opens from the start.
		switch (chapter.info.stateCode) {
			case 1: {
				openChapterPage(chapter, chapter.info.targetId, false, false);
				break;
			}
	
			case 2: {
				// There is no retake flag in this controller; a finished chapter always asks
				// first.
				showChapterRetakeDialog();
				break;
			}
	
			default: {
				openChapterPage(chapter, null, false, false);
				break;
			}
		}
	}

	// 提示重新考试或拿上次结果。
	private void showChapterRetakeDialog() {
		if (retakeDialog == null) {
			retakeDialog = new CommonTipDialog(context, "本章节已经做完，是否重做？") {

				@Override
				public void onLeftClick() {
					retakeDialog.hide();
					// Declining to redo opens the finished chapter with force and init set.
					openChapterPage(chapter, null, true, true);
				}

				@Override
				public void onRightClick() {
					retakeDialog.hide();
					restartChapter(chapterId);
				}
			};
			retakeDialog.setLeftText("否");
			retakeDialog.setRightText("是");
		}
		retakeDialog.show();
	}

	public void restartChapter(String chapterId) {
		// Empty and null answers ask the server to reset the chapter.
		dataSource.submitExercise(false, sessionKey, chapterId, "", null, null, startCallback);
	}

	/**
	 * 打开章节页面。
	 * 
	 * @param chapter
	 *            为空时使用当前的scoreBean。
	 * @param paperId
	 */
	private void openChapterPage(TreeNodeBean chapter, String paperId, boolean force, boolean init) {
		if(chapter == null) {
			chapter = AppGlobals.scoreBean;
		}
		
		if(chapter == null) {
			return;
		}
		
		// The last argument, 1, marks the chapter source; the exam controller passes 2.
		ActivityNavigator.openExamTestingLookParse(context, chapter.analysis, chapter.id, paperId, 
				force, init, 1);
	}

	public void dismissChapterRetakeDialog() {
		if (retakeDialog != null) {
			retakeDialog.hide();
			retakeDialog = null;
		}
	}

	public void onChapterFinished() {
		
	}

	public void submitChapterAnswers(String caption, String sourceId, String sourceLabel, 
			String referenceId, List<QuestionBean> questions) {
		dataSource.submitExercise(false, caption, sourceId, sourceLabel, referenceId, 
				questions, submitCallback);
	}
}
