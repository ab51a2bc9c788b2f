package com.melleno.android.exam;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.NetworkUtils;
import com.melleno.android.R;
import com.melleno.android.bean.AnswerBean;
import com.melleno.android.bean.ExamPaperBean;
import com.melleno.android.bean.QuestionBean;
import com.melleno.android.bean.QuestionListBean;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.dialog.LoadingDialog;
import com.melleno.android.net.callback.ExamPaperCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TimeUtils2;
import com.melleno.android.utils.ToastUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 考试。
 * 
 */
public class ExamSubmitController {

	/**
	 * Requests go through this source; the start path and the submit path both end in submitExam,
	 * with different callbacks.
	 */
	private NoteRequests dataSource;

	private CommonTipDialog retakeDialog;

	private AnswerBean paper;

	private Context context;

	private String examId;
	private String sessionKey;
	private String answerKey;

	private boolean allowRetake;

	/**
	 * Callback for a restart request: on success it stores the fresh paper and opens the exam
	 * page; on a failed response it falls back to the state of the current paper.
	 */
	ExamPaperCallback startCallback = new ExamPaperCallback<ExamPaperBean>() {

		@Override
		public void onResponse(ExamPaperBean examPaper) {
			handleExamPaper(examPaper);
		}

		@Override
		public void onError(Call call, Exception e) {

		}
		
		public void handleExamPaper(ExamPaperBean examPaper) {
			// The paper is saved before the success check, so a failed response is stored as well.
			ResponseChecker.saveExamPaper(context, examPaper);
			if(ResponseChecker.isSuccess(examPaper)) {
				if(examPaper.info != null) {
					ExamProgressBroadcasts.sendExamProgressBroadcast(context);
					AppGlobals.examSummary = examPaper.info;
					//同时更新answerBean的状态。
					if(AppGlobals.answerBean != null) {
						// Keeps the shared answerBean in step with the new summary, so later reads
						// of its state match examSummary.
						AppGlobals.answerBean.state = examPaper.info;
					}
					ExamDataManager.getInstance().saveExamResult(false, examId, examPaper.info.resultId,
							null, examPaper.questions);
					// A null answer with a null progressId opens the page for the current paper
					// from the start.
					openExamPage(paper, null, false, false);
					onExamFinished();
				}
			} else {
				handleExamState(paper);
			}
		}

	};

	private LoadingDialog loadingDialog;
	
	/**
	 * Callback for submitting cached answers; the loading dialog shown in onBefore must be hidden
	 * on every path.
	 */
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
			String checksum = ExamDataManager.getInstance().getReplyChecksum(false, examId);
			// Falls back to the cached reply checksum so the next sync compares against the last
			// known server state.
			ExamDataManager.getInstance().setCurrentIds(paper.progressId, checksum);
		}
		
		public void handleExamPaper(ExamPaperBean examPaper) {
			loadingDialog.hide();
			if(ResponseChecker.isSuccess(examPaper)) {
				if(examPaper.info != null) {
					ExamProgressBroadcasts.sendExamProgressBroadcast(context);
					AppGlobals.examSummary = examPaper.info;
					ExamDataManager.getInstance().saveExamResult(false, examId, examPaper.info.resultId, 
							answerKey, examPaper.questions);
					// The new state is written into the paper before startExam runs again, so the
					// next pass reads the server's state rather than the old one.
					paper.state = examPaper.info;
					startExam(paper);
				}
			} else {
				//请求失败时，使用缓存的checksum。
				String checksum = ExamDataManager.getInstance().getReplyChecksum(false, examId);
				ExamDataManager.getInstance().setCurrentIds(paper.progressId, checksum);
				// On a failed response the page still opens, chosen by the old paper state.
				handleExamState(paper);
			}
		}
	};

	public ExamSubmitController(Context context, String sessionKey, NoteRequests dataSource) {
		this(context, sessionKey, dataSource, false);
	}
	
	public ExamSubmitController(Context context, String sessionKey, NoteRequests dataSource,
			boolean allowRetake) {
		this.context = context;
		this.sessionKey = sessionKey;
		this.dataSource = dataSource;
		this.allowRetake = allowRetake;
		// The dialog is built once per controller and reused by both callbacks.
		loadingDialog = new LoadingDialog(this.context);
	}

	/**
	 * 开始考试或者重考。
	 * 
	 * @param answer
	 */
	public void startExam(AnswerBean answer) {
		// A null answer does nothing; answer.state must not be null either, since pageNumber and
		// resultId are read from it.
		if(answer == null) {
			return;
		}
		paper = answer;
		this.examId = paper.examId;
		AppGlobals.answerBean = answer;
		AppGlobals.examSummary = answer.state;
		AppGlobals.startTime = TimeUtils2.getServerTime();
		AppGlobals.pageNumber = answer.state.pageNumber;
		
		//本地没有数据且没有网络时，提示并返回。
		String checksum = ExamDataManager.getInstance().getDataChecksum(false, answer.examId);
		// Without a local checksum the exam needs the network, so it stops here with a toast.
		if(TextUtils.isEmpty(checksum) && !NetworkUtils.isNetworkAvailable(context)) {
			ToastUtils.show(context, R.string.no_net_tip);
			return;
		}
		
		// A true result means a submit is under way and its callback will open the page, so this
		// method returns early; a false result opens the page at once by state.
		boolean ret = ExamDataManager.getInstance().syncExamResult(false, 
				answer.examId, answer.progressId, answer.state.resultId, 
				new ExamDataManager.ExamSubmitCallback() {
			
			@Override
			public void onExamResult(QuestionListBean qlist) {
				// The url is kept as answerKey so saveExamResult can record it once the submit
				// succeeds.
				answerKey = qlist.url;
				
				if(TextUtils.isEmpty(qlist.title)) {
					qlist.title = AppGlobals.currentUrl;
				}
				
				if(TextUtils.isEmpty(qlist.summary)) {
					qlist.summary = examId;
				}
				
				if(TextUtils.isEmpty(qlist.type)) {
					// Reads the global summary set in startExam; it throws if that summary is
					// null.
					qlist.type = AppGlobals.examSummary.message; 
				}
				
				submitExamAnswers(qlist.title, qlist.summary, qlist.type, qlist.url,
						qlist.total, qlist.questions);
			}
		});
		
		if(ret)
			return;
		
		handleExamState(answer);
	}

	// 处理考试状态，根据状态打开正确的页面。
	private void handleExamState(AnswerBean answer) {
		if (answer == null ||answer.state == null) {
			return;
		}

		// 1 resumes at targetId, 2 means finished, and any other code opens the paper from the
		// start.
		switch (answer.state.stateCode) {
			case 1: {
				openExamPage(answer, answer.state.targetId, false, false);
				break;
			}
	
			case 2: {
				if(allowRetake) {
					// With retake allowed, a finished paper opens at once with force and init set,
					// and the dialog is skipped.
					openExamPage(paper, null, true, true);
				} else {
					showExamRetakeDialog();
				}
				break;
			}
	
			default: {
				openExamPage(answer, null, false, false);
				break;
			}
		}
	}

	// 提示重新考试或拿上次结果。
	private void showExamRetakeDialog() {
		// The dialog is created once and shown again on later calls; dismissExamRetakeDialog
		// clears it.
		if (retakeDialog == null) {
			retakeDialog = new CommonTipDialog(context, "本试卷已经做完，是否重考？") {

				@Override
				public void onLeftClick() {
					// The left button opens the finished paper with force and init set.
					retakeDialog.hide();
					openExamPage(paper, null, true, true);
				}

				@Override
				public void onRightClick() {
					retakeDialog.hide();
					restartExam(examId);
				}
			};
			retakeDialog.setLeftText("查看解析");
			retakeDialog.setRightText("是");
		}
		retakeDialog.show();
	}

	public void restartExam(String examId) {
		// pageNumber is cleared before the time is worked out, so the time cost counts only the
		// time since startTime.
		AppGlobals.pageNumber = 0;
		int timeCostSeconds = ExamTimeUtils.calcConsumeTime(AppGlobals.pageNumber,
				AppGlobals.startTime);
		// An empty string and nulls go in place of answers, which asks the server for a fresh
		// attempt.
		dataSource.submitExam(allowRetake, false, sessionKey, examId, "", null, null, 
				timeCostSeconds, startCallback);
	}

	/**
	 * 打开考试相关页面。
	 * 
	 * @param answer
	 *            为空时使用当前的answerBean。
	 * @param progressId
	 */
	public void openExamPage(AnswerBean answer, String progressId, boolean force, boolean init) {
		// A null answer falls back to the global answerBean; if that is null too, nothing opens.
		if(answer == null) {
			answer = AppGlobals.answerBean;
		}
		
		if(answer == null) {
			return;
		}
		// The final 2 marks the exam source; the chapter controller passes 1.
		ActivityNavigator.openExamTestingLookParse(context, answer.title, answer.examId, progressId, 
				force, init, 2);
	}

	public void dismissExamRetakeDialog() {
		if (retakeDialog != null) {
			retakeDialog.hide();
			retakeDialog = null;
		}
	}

	public void onExamFinished() {
		
	}

	/**
	 * sum goes in the slot where restartExam passes the time cost.
	 */
	private void submitExamAnswers(String caption, String sourceId, String sourceLabel, 
			String referenceId, int sum, List<QuestionBean> questions) {
		dataSource.submitExam(allowRetake, false, caption, sourceId, sourceLabel, referenceId, 
				questions, sum, submitCallback);
	}
}
