/*
 * The bottom toolbar of the exercise screen shows the current and total question numbers, and
 * offers answer-card, favorite, note and comment actions for the question on the ViewPager's
 * current page. The host injects the ViewPager, the pager adapter and the NoteRequests loader. It
 * then calls loadCurrentItem whenever the page changes, so that examItem and the ids copied from
 * it are current before any click uses them. Favorite toggles and note lookups go through
 * NoteRequests and come back in collectCallback and discoverCallback. These update the icons and
 * write the result back into the ChapterBean, so returning to a page restores its state without a
 * new request. requestedItem lets a note reply that arrives after the user has moved to another
 * question be dropped.
 */
package com.melleno.android.exam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.activity.discovery.ExamTestingMainActivity;
import com.melleno.android.bean.ChapterBean;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.OrgInfoBean;
import com.melleno.android.bean.OrgListBean;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.dialog.CommonTipContentDialog;
import com.melleno.android.exam.ExamStatusChecks;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.OrgListCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.MyMaskImageView;

import okhttp3.Call;

// 做练习页面底部
public class ExamTestingBottomOperaNewLayout extends LinearLayout {
    private LinearLayout cardLayout;
    private TextView cardTotalText;
    private TextView cardCurText;

    private LinearLayout collectLayout;
    private MyMaskImageView collectIcon;

    private LinearLayout noteLayout;
    private MyMaskImageView noteIcon;
    private ViewPager viewPager;
    private TextView commentText;

    /**
     * Maps a ViewPager page index to the ChapterBean shown on that page.
     */
    private ExamTestingMainActivity.MyPagerAdapter pagerAdapter;
    /**
     * greyColor dims the current-number text when the card entry is disabled; maskColor tints the
     * favorite and note icons.
     */
    private int greyColor;
    private int maskColor;

    /**
     * Must be set before any favorite click or requestData call, since both dereference it without
     * a null check.
     */
    private NoteRequests discoverLoader;

    /**
     * Copied from examItem.id, examItem.title and examItem.code in loadCurrentItem, and passed to
     * the note editor when no note exists yet.
     */
    private String questionId;
    private String paperId;
    private String examId;

    /**
     * The current question's note; null means none, which makes a note click open the editor
     * instead of the dialog.
     */
    private OrgInfoBean noteBean;
    /**
     * Null until loadCurrentItem finds a bean; setNoteBean and setCollected write their state back
     * into it.
     */
    private ChapterBean examItem;

    public ExamTestingBottomOperaNewLayout(Context context) {
        this(context, null);
    }

    public ExamTestingBottomOperaNewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamTestingBottomOperaNewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colors are read here, before onFinishInflate, so maskColor is ready when the icons are
        // tinted there.
        initDefaults();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExamTestingBottomOperaNewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDefaults();
    }

    private void initDefaults() {
        greyColor = ContextCompat.getColor(getContext(), R.color.grey_normal_color);
        maskColor = ColorUtils.getCommonColor(getContext());
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
    }

    public void setAdapter(ExamTestingMainActivity.MyPagerAdapter adapter) {
        this.pagerAdapter = adapter;
    }

    public void setLoadDiscoverManager(NoteRequests manager) {
        this.discoverLoader = manager;
    }

    /**
     * When ExamStatusChecks.hasTypeId accepts examMethod, favorite, note and comment are hidden
     * and unset icons are not repainted.
     */
    private int examMethod;
    private boolean mainLookParsing;
    /**
     * Passed to the answer card twice, once negated, together with mainLookParsing.
     */
    private boolean lookParsing;
    private int examWay;

    public void setExamWay(int examWay) {
        this.examWay = examWay;
    }

    /**
     * The views are looked up in onFinishInflate, so call this only after inflation.
     */
    public void setExamMethod(int examMethod) {
        this.examMethod = examMethod;
        updateVisibility();
    }

    /**
     * 查看解析
     */
    public void setLookParsing(boolean lookParsing) {
        this.lookParsing = lookParsing;
    }

    public void setMainLookParsing(boolean lookParsing) {
        this.mainLookParsing = lookParsing;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cardCurText = findViewById(R.id.layout_exam_testing_bottom_tv_card_cur);

        cardTotalText = findViewById(R.id.layout_exam_testing_bottom_tv_card_total);

        collectLayout = findViewById(R.id.layout_exam_testing_bottom_ll_collect);

        noteLayout = findViewById(R.id.layout_exam_testing_bottom_ll_note);

        cardLayout = findViewById(R.id.layout_exam_testing_bottom_ll_card);

        cardTotalText = findViewById(R.id.layout_exam_testing_bottom_tv_card_total);

        collectIcon = findViewById(R.id.layout_exam_testing_bottom_iv_collect);
        noteIcon = findViewById(R.id.layout_exam_testing_bottom_iv_note);

        // Tinting happens before any setMaskImageResource call made by setNoteBean or
        // setCollected.
        collectIcon.setColor(maskColor);
        noteIcon.setColor(maskColor);

        commentText = findViewById(R.id.layout_exam_testing_bottom_tv_comment);

        collectLayout.setOnClickListener(clickListener);
        noteLayout.setOnClickListener(clickListener);
        cardLayout.setOnClickListener(clickListener);
        commentText.setOnClickListener(clickListener);
    }

    /**
     * INVISIBLE keeps the hidden items' space, so the card entry does not move; nothing here makes
     * them visible again.
     */
    private void updateVisibility() {
        if (ExamStatusChecks.hasTypeId(examMethod)) {
            collectLayout.setVisibility(INVISIBLE);
            noteLayout.setVisibility(INVISIBLE);
            commentText.setVisibility(INVISIBLE);
        }
    }

    public void openCard() {
        // Opens the answer card with request code 14.
        ActivityNavigator.openAnswerCardForResult(getContext(), examWay, !lookParsing, lookParsing, mainLookParsing, 14);
    }

    public void loadCurrentItem() {
        // When getTabBean returns null, the ids, note and favorite state from the previous
        // question stay in place.
        int index = viewPager.getCurrentItem();
        examItem = pagerAdapter.getTabBean(index);
        if (examItem != null) {
            this.questionId = examItem.id;
            this.paperId = examItem.title;
            this.examId = examItem.code;
            setNoteBean(examItem.info);
            // The bean's purchased flag is used as the favorite state.
            setCollected(examItem.purchased);
        }
    }

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_exam_testing_bottom_ll_card:
                    openCard();
                    break;
                case R.id.layout_exam_testing_bottom_ll_collect:
                    if (examItem != null) {
                        // Sends the inverse of the current state; the local flag and icon flip
                        // only when collectCallback sees a valid response, so a failed request
                        // leaves them as they were.
                        discoverLoader.setExamFavorite(!collected, examItem.title, examItem.code, examItem.id, collectCallback);
                    }
                    break;
                case R.id.layout_exam_testing_bottom_ll_note:
                    if (noteBean == null) {
                        // No note yet: opens the editor with request code 11 and the ids copied in
                        // loadCurrentItem.
                        ActivityNavigator.openInputExamNoteForResult(getContext(), 11, paperId, examId, questionId);
                    } else {
                        showNoteDialog(noteBean.logo);
                    }
                    break;
                case R.id.layout_exam_testing_bottom_tv_comment:
                    if (examItem != null) {
                        // Request code 13, the same one used by the comment entry of
                        // ExamTestingContentLayout.
                        ActivityNavigator.openExamCommentListForResult(getContext(), 13, examItem.id);
                    }
                    break;
            }
        }
    };

    /**
     * Created lazily once and reused; its buttons read the noteBean field at click time, so the
     * reused dialog always edits the current note.
     */
    private CommonTipContentDialog noteDialog;

    private void showNoteDialog(String logo) {
        if (noteDialog == null) {
            noteDialog = new CommonTipContentDialog(getContext(), "笔记") {

                @Override
                public void onLeftClick() {
                    noteDialog.hide();
                }

                @Override
                public void onRightClick() {
                    noteDialog.hide();
                    if (noteBean != null) {
                        // Request code 12, with the note's id and its text.
                        ActivityNavigator.openEditExamNoteForResult(ExamTestingBottomOperaNewLayout.this.getContext(), 12, noteBean.id, noteBean.logo);
                    }
                }
            };
            noteDialog.setRightText("编辑");
        }
        // Content is reset on every show, because the dialog instance outlives the question it was
        // built for.
        noteDialog.setContent(logo);
        noteDialog.show();
    }

    /**
     * Example: count 5 and position 4 give lastIndex 4 and isLastItem true; position 2 gives
     * false; position 7 gives true through the overflow branch. A count of 1 returns early with
     * false.
     */
    public void updateNavigationState(int position) {
        // Reset first so each call recomputes the flag from scratch.
        isLastItem = false;
        if (pagerAdapter.getCount() == 1) {
            if (examWay == 5) {
                // Only when examWay is 5 does a single-page adapter grey the counter and disable
                // the answer card.
                cardCurText.setTextColor(greyColor);
                cardLayout.setEnabled(false);
            }
            return;
        }
        int lastIndex;
        if (pagerAdapter.getCount() == 0) {
            // A count of 0 gives lastIndex 0, so position 0 reports the last item.
            lastIndex = 0;
        } else {
            lastIndex = pagerAdapter.getCount() - 1;
        }
        if (lastIndex < 0) {
            lastIndex = 0;
        }
        if (position < 0) {
            position = 0;
        }
        if (position > lastIndex) {
            isLastItem = true;
        } else {
            if (position == 0 && position == lastIndex) {
                isLastItem = true;
            } else if (position != 0 && position == lastIndex) {
                // 最后一项
                isLastItem = true;
            }
        }
    }

    /**
     * Written only by updateNavigationState.
     */
    private boolean isLastItem = false;

    private boolean collected = false;

    /**
     * Snapshot of examItem taken when requestData fires, compared by reference in
     * discoverCallback.
     */
    private ChapterBean requestedItem;

    OrgListCallback discoverCallback = new OrgListCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((OrgListBean) response);
        }

        public void handleResponse(OrgListBean responseBean) {
            // The user paged away after the request, so this reply belongs to another question and
            // must not overwrite the current note.
            if (requestedItem != examItem) {
                return;
            }
            if (ResponseChecker.isValid(responseBean) && ListUtil.isNotEmpty(responseBean.items)) {
                // Only the first returned note is used.
                noteBean = responseBean.items.get(0);
                setNoteBean(noteBean);
            } else {
                // 清空
                setNoteBean((OrgInfoBean) null);
            }
        }

        // Errors are ignored, so the note state shown stays as it was.
        @Override
        public void onError(Call call, Exception e) {

        }
    };

    private void setNoteBean(OrgInfoBean noteBean) {
        this.noteBean = noteBean;
        if (examItem != null) {
            // Caching the note in the bean lets loadCurrentItem restore it later without a new
            // request.
            examItem.info = this.noteBean;
        }
        if (noteBean != null) {
            // 笔记
            noteIcon.setMaskImageResource(R.mipmap.ic_exam_note_new_new, true);
        } else {
            if (!ExamStatusChecks.hasTypeId(examMethod)) {
                noteIcon.setMaskImageResource(R.mipmap.ic_exam_note_new_new, false);
            }
        }
    }

    BaseResponseCallback collectCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse baseResponse) {
            // Error reporting is delegated before the validity check.
            ResponseChecker.showError(ExamTestingBottomOperaNewLayout.this.getContext(), baseResponse);
            if (ResponseChecker.isValid(baseResponse)) {
                // Flips the local flag rather than using the value that was requested, and the
                // toast text follows the new state.
                setCollected(!collected);
                if (collected) {
                    ToastUtils.showToast(ExamTestingBottomOperaNewLayout.this.getContext(), "已收藏本题");
                } else {
                    ToastUtils.showToast(ExamTestingBottomOperaNewLayout.this.getContext(), "已取消收藏本题");
                }
            }
        }

        @Override
        public void onError(Call call, Exception e) {

        }
    };

    private void setCollected(boolean collected) {
        this.collected = collected;
        if (examItem != null) {
            // Stored back into examItem.purchased, which loadCurrentItem reads on the next visit.
            examItem.purchased = collected;
        }
        if (collected) {
            collectIcon.setMaskImageResource(R.mipmap.ic_exam_collect_new_new, true);
        } else {
            if (!ExamStatusChecks.hasTypeId(examMethod)) {
                collectIcon.setMaskImageResource(R.mipmap.ic_exam_collect_new_new, false);
            }
        }
    }


    /**
     * Call after loadCurrentItem so that questionId and requestedItem refer to the same question;
     * only the question id is sent as a filter.
     */
    public void requestData() {
        requestedItem = examItem;
        discoverLoader.loadExamNotes(null, null, null, questionId, discoverCallback);
    }

    /**
     * Set through setItemTotal, which should run before setItemCurrent; it starts at 0.
     */
    private int itemTotal;

    public void setItemTotal(int totalCount) {
        itemTotal = totalCount;
        cardTotalText.setText("/" + totalCount);
    }

    /**
     * Example with total 10: position 3 shows "3", position 0 shows "1", and position 10 gives
     * value 11 > 10, so it shows "10". With total still 0, position 0 shows "0".
     */
    public void setItemCurrent(int position) {
        int value = position + 1;
        if (value > itemTotal) {
            position = itemTotal;
        } else {
            if (position == 0) {
                position = value;
            }

        }
        cardCurText.setText(position + "");
    }


}
