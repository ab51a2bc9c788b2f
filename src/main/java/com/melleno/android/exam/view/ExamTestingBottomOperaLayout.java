/*
 * Bottom bar of the exam screen, with previous, next, note, collect and answer-card buttons bound
 * to a ViewPager and its adapter. The owner must call setViewPager, setAdapter and
 * setLoadDiscoverManager before any click, loadCurrentQuestion or requestNoteData, since these are
 * used without null checks. loadCurrentQuestion copies the current page's ids, note and collected
 * flag into fields, and the note and collect callbacks write server results back into that
 * question bean. updateNavButtons enables or disables navigation for a page and sets atLastPage,
 * which turns the next button into a jump to the answer card.
 */
package com.melleno.android.exam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.activity.discovery.ExamTestingMainActivity;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.ChapterBean;
import com.melleno.android.bean.OrgInfoBean;
import com.melleno.android.bean.OrgListBean;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.CommonTipContentDialog;
import com.melleno.android.exam.ExamStatusChecks;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.OrgListCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import okhttp3.Call;

public class ExamTestingBottomOperaLayout extends LinearLayout {
    private TextView preBtn;
    private TextView nextBtn;
    private TextView noteBtn;
    private TextView collectBtn;
    private TextView cardBtn;

    private ViewPager viewPager;
    private ExamTestingMainActivity.MyPagerAdapter pagerAdapter;

    /**
     * Resolved once in the constructors: grey marks disabled buttons, common marks an existing
     * note or collection, and black is the default.
     */
    private int greyColor;
    private int blackColor;
    private int commonColor;

    private NoteRequests discoverManager;
    private String questionId;
    private String paperId;
    private String examId;
    private OrgInfoBean note;
    private ChapterBean currentQuestion;
    private CommonTipContentDialog noteDialog;
    private int examWay;
    private boolean lookParsing;
    private boolean mainLookParsing;
    private int examMethod;
    /**
     * Mirrors the current question's purchased flag; the collect request always sends its
     * negation.
     */
    private boolean collected = false;

    public ExamTestingBottomOperaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors();
    }

    @TargetApi(21)
    public ExamTestingBottomOperaLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initColors();
    }

    /**
     * Chains to the three-argument constructor, so initColors runs on every construction path.
     */
    public ExamTestingBottomOperaLayout(Context context) {
        this(context, null);
    }

    public ExamTestingBottomOperaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initColors() {
        greyColor = ContextCompat.getColor(getContext(), R.color.grey_normal_color);
        blackColor = ContextCompat.getColor(getContext(), R.color.black);
        commonColor = ContextCompat.getColor(getContext(), R.color.common_color);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setAdapter(ExamTestingMainActivity.MyPagerAdapter adapter) {
        this.pagerAdapter = adapter;
    }

    public void setLoadDiscoverManager(NoteRequests discoverManager) {
        this.discoverManager = discoverManager;
    }

    /**
     * 试题模式 (练习 还是 考试)
     */
    public void setExamWay(int examWay) {
        this.examWay = examWay;
    }

    public void setExamMethod(int method) {
        examMethod = method;
        // Needs the inflated buttons, so it must be called after onFinishInflate.
        applyExamMethod();
    }

    public void setLookParsing(boolean lookParsing) {
        this.lookParsing = lookParsing;
    }

    public void setMainLookParsing(boolean mainLookParsing) {
        this.mainLookParsing = mainLookParsing;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        preBtn = findViewById(R.id.layout_exam_testing_bottom_pre);
        nextBtn = findViewById(R.id.layout_exam_testing_bottom_next);
        noteBtn = findViewById(R.id.layout_exam_testing_bottom_note);
        collectBtn = findViewById(R.id.layout_exam_testing_bottom_collect);
        cardBtn = findViewById(R.id.layout_exam_testing_bottom_card);
        preBtn.setOnClickListener(clickListener);
        nextBtn.setOnClickListener(clickListener);
        noteBtn.setOnClickListener(clickListener);
        collectBtn.setOnClickListener(clickListener);
        cardBtn.setOnClickListener(clickListener);
    }

    // Greys out and disables the note and collect buttons for exam methods that do not allow them
    private void applyExamMethod() {
        if (ExamStatusChecks.hasTypeId(examMethod)) {
            noteBtn.setTextColor(greyColor);
            collectBtn.setTextColor(greyColor);
            noteBtn.setEnabled(false);
            collectBtn.setEnabled(false);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read once per click; every branch works from this index.
            int current = viewPager.getCurrentItem();
            int id = v.getId();
            switch (id) {
                case R.id.layout_exam_testing_bottom_pre:
                    // Clamped at 0, so pressing previous on the first page stays there.
                    int target = current - 1;
                    if (target < 0) {
                        target = 0;
                    }
                    viewPager.setCurrentItem(target);
                    break;
                case R.id.layout_exam_testing_bottom_next:
                    // Once updateNavButtons has marked the last page, next opens the answer card
                    // instead of moving.
                    if (atLastPage) {
                        jumpToCard();
                        return;
                    }
                    target = current + 1;
                    int count = 0;
                    if (pagerAdapter.getCount() == 0) {
                        count = 0;
                    } else {
                        count = pagerAdapter.getCount();
                    }
                    // Capped at the last index: with 5 pages and current 4, target 5 becomes 4.
                    if (target >= count) {
                        target = count - 1;
                    }
                    viewPager.setCurrentItem(target);
                    break;
                case R.id.layout_exam_testing_bottom_note:
	                // With no loaded note, the input screen opens with request code 11 and the
	                // current ids; with one, its logo text is shown in the dialog.
	                if (note == null) {
		                ActivityNavigator.openInputExamNoteForResult(getContext(), 11, paperId, examId, questionId);
	                } else {
		                showNoteDialog(note.logo);
	                }
                    break;
                case R.id.layout_exam_testing_bottom_collect:
                    if (currentQuestion == null) {
                        return;
                    }
                    // Sends the negation of collected; the local flag flips only in
                    // collectCallback after a successful response.
                    discoverManager.setExamFavorite(!collected, currentQuestion.title, currentQuestion.code, currentQuestion.id, collectCallback);
                    break;
                case R.id.layout_exam_testing_bottom_card:
                    jumpToCard();
                    break;
                default:
                    break;
            }
        }
    };

    public void jumpToCard() {
	    // Opens the answer card with request code 14; the second and third flags always carry
	    // opposite values of lookParsing.
	    ActivityNavigator.openAnswerCardForResult(getContext(), examWay, !lookParsing, lookParsing, mainLookParsing, 14);
    }

	/**
	 * Must run after the pager moves, because the note, collect and note-request actions use the
	 * fields it fills; a null bean leaves the previous question's values in place.
	 */
	public void loadCurrentQuestion() {
		int current = viewPager.getCurrentItem();
        currentQuestion = pagerAdapter.getTabBean(current);
		if (currentQuestion != null) {
			questionId = currentQuestion.id;
			// paperId and examId come from the bean's title and code, the same values the collect
			// request sends.
			paperId = currentQuestion.title;
			examId = currentQuestion.code;
			setNote(currentQuestion.info);
			setCollected(currentQuestion.purchased);
		}
	}

	private void showNoteDialog(String note) {
		// Created once and reused; later calls only replace the content.
		if (noteDialog == null) {
			noteDialog = new CommonTipContentDialog(getContext(), "笔记") {
				@Override
				public void onLeftClick() {
					noteDialog.hide();
				}

				@Override
				public void onRightClick() {
					noteDialog.hide();
					// Reads the outer note field when the button is pressed rather than the
					// dialog's content, and opens the editor with request code 12.
					if (ExamTestingBottomOperaLayout.this.note != null) {
						ActivityNavigator.openEditExamNoteForResult(ExamTestingBottomOperaLayout.this.getContext(), 12, ExamTestingBottomOperaLayout.this.note.id, ExamTestingBottomOperaLayout.this.note.logo);
                    }
                }
            };
	        noteDialog.setRightText("编辑");
        }
        noteDialog.setContent(note);
        noteDialog.show();
    }

    private void setNote(OrgInfoBean note) {
        this.note = note;
	    if (currentQuestion != null) {
		    // Writing back into the bean keeps the note when the user pages away and
		    // loadCurrentQuestion reads it again.
		    currentQuestion.info = this.note;
		}
        if (this.note != null) {
	        noteBtn.setTextColor(commonColor);
        } else {
            // Without a note, the colour goes back to black only when hasTypeId is false for
            // examMethod, the case in which applyExamMethod left the button alone.
            if (!ExamStatusChecks.hasTypeId(examMethod)) {
                noteBtn.setTextColor(blackColor);
            }
        }
    }

    private void setCollected(boolean collected) {
        this.collected = collected;
	    if (currentQuestion != null) {
		    currentQuestion.purchased = this.collected;
		}
        if (this.collected) {
	        collectBtn.setTextColor(commonColor);
        } else {
            // Same rule as for the note button: when hasTypeId is true for examMethod, the grey
            // set by applyExamMethod is kept.
            if (!ExamStatusChecks.hasTypeId(examMethod)) {
                collectBtn.setTextColor(blackColor);
            }
        }
    }

    /**
     * Set only by updateNavButtons and read only by the next-button click.
     */
    private boolean atLastPage = false;

    public void updateNavButtons(int page) {
        // Cleared first, so each call decides afresh from the page it is given.
        atLastPage = false;
        // A single page disables both navigation buttons, and the card button too when examWay is
        // 5, then returns with atLastPage still false.
        if (pagerAdapter.getCount() == 1) { // 只有一题
            preBtn.setTextColor(greyColor);
            preBtn.setEnabled(false);

            nextBtn.setTextColor(greyColor);
            nextBtn.setEnabled(false);

            if (examWay == 5) {
                cardBtn.setTextColor(greyColor);
                cardBtn.setEnabled(false);
            }
	        return;
        }
        int end = 0;
        // end is the last valid index and never below 0: 5 pages gives 4, and 0 pages gives 0.
        if (pagerAdapter.getCount() == 0) {
            end = 0;
        } else {
            end = pagerAdapter.getCount() - 1;
        }
        if (end < 0) {
            end = 0;
        }
        // A negative page is treated as page 0.
        if (page < 0) {
            page = 0;
        }

        // A page past the end is treated as the last page, so next opens the answer card.
        if (page > end) {
            preBtn.setTextColor(blackColor);
            preBtn.setEnabled(true);
            atLastPage = true;
        } else {
            // Reached with one page counted as both first and last, for example an empty adapter
            // where end is 0: previous is disabled and atLastPage is set.
            if (page == 0 && page == end) { // 首页 并且 是最后一页
	            preBtn.setTextColor(greyColor);
	            preBtn.setEnabled(false);
                atLastPage = true;
            } else if (page == 0) { // 首页
                preBtn.setTextColor(greyColor);
                preBtn.setEnabled(false);
            } else if (page == end) { // 最后一页
                // The next button is not touched here; its click goes to the answer card because
                // atLastPage is set.
                preBtn.setTextColor(blackColor);
                preBtn.setEnabled(true);
                atLastPage = true;
            } else {
                preBtn.setTextColor(blackColor);
                preBtn.setEnabled(true);

                nextBtn.setTextColor(blackColor);
                nextBtn.setEnabled(true);
            }

        }
    }

    public void requestNoteData() {
        // questionId comes from loadCurrentQuestion, so that must run first; the other three
        // filters are passed as null.
        discoverManager.loadExamNotes(null, null, null, questionId, noteCallback);
	}

	OrgListCallback noteCallback = new OrgListCallback() {
		@Override
		public void onResponse(Object response) {
			OrgListBean result = (OrgListBean) response;
			handleOrgInfo(result);
		}

		@Override
		public void onError(Call call, Exception e) {
		}

		public void handleOrgInfo(OrgListBean result) {
			// Only the first returned note is kept; a failed or empty response clears the note and
			// resets the button colour.
			if (ResponseChecker.isSuccess(result) && ListUtil.isNotEmpty(result.items)) {
				note = result.items.get(0);
				setNote(note);
			} else {
				setNote(null);
			}
		}
	};

	BaseResponseCallback collectCallback = new BaseResponseCallback() {
		@Override
		public void onResponse(Object response) {
			BaseResponse result = (BaseResponse) response;
			handleCollectResult(result);
		}

		@Override
		public void onError(Call call, Exception e) {
		}

		public void handleCollectResult(BaseResponse result) {
			// checkResponse runs for every result before the success check.
			ResponseChecker.checkResponse(getContext(), result);
			if (ResponseChecker.isSuccess(result)) {
				// Flips the flag and writes it into the current question bean, and the toast then
				// reports the new state.
				setCollected(!collected);
				if (collected) {
                    ToastUtils.show(getContext(), "已收藏本题");
                } else {
                    ToastUtils.show(getContext(), "已取消收藏本题");
                }
            }
        }
    };
}
