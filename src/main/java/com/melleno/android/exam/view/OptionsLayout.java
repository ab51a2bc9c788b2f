/*
 * Builds one inflated option row per LabelBean, marks a row correct when its key or value is among
 * the standard answers, and grades the user's picks against those rows. setOptionData must run
 * first: it fills correctKeys, derives single (11) or multi (12) mode, creates the rows in
 * optionViews and correctViews, and indexes them in viewsByKey. Clicks arrive through
 * optionSelectListener, which keeps one choice in single mode and tracks selectedView; answers can
 * also be injected with setSelectList and redrawn with restoreSelection. checkAnswer or
 * getSelectSimulationList then turn view state or stored answers into selectedAnswers, paint rows
 * through matchAnswer and store the verdict in userCorrect.
 */
package com.melleno.android.exam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.bean.LabelBean;
import com.melleno.android.bean.StatusMessage;
import com.melleno.android.listener.IntListener;
import com.melleno.android.listener.OptionListener;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 放置所有选项的layout
 */
public class OptionsLayout extends LinearLayout {
    private LayoutInflater inflater;
    // 选项集合
    private List<OptionSingleView> optionViews;
    private List<LabelBean> optionBeans;
    /**
     * Maps both the key and the value of each bean to its row, so an answer whose message is
     * either the letter or the option text finds the same view; a later bean whose key or value
     * equals an earlier entry overwrites it.
     */
    private Map<String, OptionSingleView> viewsByKey;
    /**
     * Holds the standard answer strings as map keys; every stored Boolean is true, so only
     * presence matters.
     */
    private Map<String, Boolean> correctKeys;
    // 正确的选项
    private List<OptionSingleView> correctViews;
    /**
     * Pixel size of fixedPadding (10 dp), computed once in initView and reused by the pad methods.
     */
    private int verticalPadding;
    private final int fixedPadding = 10;

    /**
     * Answers as StatusMessage: message is an option number and code a 1-based position; filled
     * from view state by recordSelection or from outside by setSelectList.
     */
    private List<StatusMessage> selectedAnswers;
    /**
     * Receives the current mode (11 or 12) after each click handled by optionSelectListener.
     */
    private IntListener selectListener;
    // 11：单选，12：多选
    private int examMode = 11;

    public OptionsLayout(Context context) {
        this(context, null);
    }

    public OptionsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OptionsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Orientation is set to VERTICAL here, so setOptionData builds vertical rows unless the caller
     * switches to HORIZONTAL before calling it.
     */
    private void initView() {
        setOrientation(VERTICAL);
        verticalPadding = ScreenUtils.dpToPx(getContext(), fixedPadding);
        padVertical();

        inflater = LayoutInflater.from(getContext());
        correctKeys = new HashMap<>();
        viewsByKey = new HashMap<>();

        optionViews = new ArrayList<>();
        correctViews = new ArrayList<>();
        optionBeans = new ArrayList<>();
        selectedAnswers = new ArrayList<>();
    }

    /**
     * Each pad method replaces all four paddings, so padTop also removes bottom padding and
     * padBottom removes top padding.
     */
    public void padTop() {
        setPadding(0, verticalPadding, 0, 0);
    }

    public void padBottom() {
        setPadding(0, 0, 0, verticalPadding);
    }

    public void padVertical() {
        setPadding(0, verticalPadding, 0, verticalPadding);
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of throwing. Duplicate
     * messages collapse into one entry, so standards A and A count as one correct key, which makes
     * the question single-choice.
     */
    private void fillCorrectKeys(List<StatusMessage> standards) {
        correctKeys.clear();
        if (ListUtil.isNotEmpty(standards)) {
            for (int i = 0; i < standards.size(); i++) {
                String key = String.valueOf(standards.get(i).message);
                correctKeys.put(key, true);
            }
        }
    }

    /**
     * Pairs beans and rows by index; if the lists differ in size or either is empty the map stays
     * empty and matchAnswer finds nothing.
     */
    private void mapViewsByKey() {
        viewsByKey.clear();
        if(ListUtil.isNotEmpty(optionBeans) && ListUtil.isNotEmpty(optionViews) &&
                optionBeans.size() == optionViews.size()) {
            for (int i = 0; i < optionBeans.size(); i++) {
                LabelBean bean = optionBeans.get(i);
                OptionSingleView view = optionViews.get(i);
                viewsByKey.put(bean.key, view);
                viewsByKey.put(bean.value, view);
            }
        }
    }

    private void replaceOptionBeans(List<LabelBean> beans) {
        optionBeans.clear();
        if (ListUtil.isNotEmpty(beans)) {
            optionBeans.addAll(beans);
        }
    }

    /**
     * Null views are ignored; correct rows also go into correctViews, whose size is the expected
     * answer count in multi mode.
     */
    private void addOptionView(OptionSingleView view) {
        if (view != null) {
            optionViews.add(view);
            if (view.isCorrect()) {
                correctViews.add(view);
            }
        }
    }

    /**
     * Mode follows the number of distinct standard answers: exactly one gives 11, zero or two or
     * more give 12. selectedView is dropped with the old rows so a removed row is not cleared by a
     * later click. Rows are rebuilt only when options is non-empty, while the key map is rebuilt
     * from the new beans in every case.
     */
    public void setOptionData(List<LabelBean> options, List<StatusMessage> standards) {
        replaceOptionBeans(options);
        fillCorrectKeys(standards);
        examMode = correctKeys.size() == 1 ? 11 : 12;
        removeAllViews();
        selectedView = null;
        if (ListUtil.isNotEmpty(options)) {
            layoutByOrientation();
        }
        mapViewsByKey();
    }

    /**
     * Overrides the mode derived by setOptionData, so it only takes effect when called after that
     * method.
     */
    public void setCurOptionMode(int examMode) {
        this.examMode = examMode;
    }

    /**
     * answerCode is the row index and is stored plus one; unselected rows and rows with an empty
     * number add nothing. Example: row index 2 selected with number C gives code 3, message C.
     */
    private void recordSelection(OptionSingleView view, int answerCode) {
        if (view != null && view.isOptionSelected()) {
            StatusMessage statusMessage = new StatusMessage();
            statusMessage.code = answerCode + 1;
            statusMessage.message = view.getNumber();
            Logger.logInfo("info", "getNumber: " + statusMessage.message);
            if (TextUtils.isEmpty(statusMessage.message)) {
                return;
            }
            selectedAnswers.add(statusMessage);
        }
    }

    /**
     * Renumbers codes to consecutive positions and returns the live list itself. Example: picks
     * recorded from row indexes 1 and 3 carry codes 2 and 4 and come back as 1 and 2.
     */
    public List<StatusMessage> getSelectList() {
        if(ListUtil.isNotEmpty(selectedAnswers)) {
            for(int i = 0; i < selectedAnswers.size(); i++) {
                selectedAnswers.get(i).code = i + 1;
            }
        }
        return selectedAnswers;
    }

    /**
     * Rebuilds the answers from what is selected on screen, top row first, and grades them without
     * calling setOptionStatus on any row.
     */
    public List<StatusMessage> getSelectSimulationList() {
        selectedAnswers.clear();
        for (int i = 0; i < optionViews.size(); i++) {
            recordSelection(optionViews.get(i), i);
        }
        userCorrect = isAnswerCorrect();
        return getSelectList();
    }

    /**
     * Stops at the first selected row; null entries are skipped.
     */
    public boolean hasSelectedView() {
        boolean select = false;
        for(int i = 0 ; i < optionViews.size(); i++) {
            OptionSingleView currentView = optionViews.get(i);
            if(currentView != null && currentView.isOptionSelected()) {
                select = true;
                break;
            }
        }

        return select;
    }

    /**
     * Adds the caller's StatusMessage objects themselves, so later renumbering by getSelectList
     * changes those objects.
     */
    public void setSelectList(List<StatusMessage> selectedList) {
        selectedAnswers.clear();
        if (ListUtil.isNotEmpty(selectedList)) {
            selectedAnswers.addAll(selectedList);
        }
    }

    /**
     * With showAnswerByUser the verdict comes from rows selected on screen; otherwise from answers
     * stored through setSelectList. A mode other than 11 or 12 leaves userCorrect unchanged. When
     * immediatelyLock is set, every row is disabled afterwards so the marked result cannot be
     * changed by further clicks.
     */
    public void checkAnswer() {
        switch (examMode) {
            case 11:
                if(showAnswerByUser) {
                    selectSingleAnswer();
                } else {
                    selectFirstIfWrong();
                }
                userCorrect = isAnswerCorrect();
                break;
            case 12:
                if (showAnswerByUser) {
                    updateSelectionStatus();
                } else {
                    showAllCorrectAnswers();
                }
                userCorrect = isAnswerCorrect();
                break;
            default:
        }
        Logger.logInfo("info", "isUserCorrect: =====> " + userCorrect);
        if(immediatelyLock) {
            setOptionViewEnable(false);
        }
    }

    /**
     * Redraws stored answers as selected rows with selected background but no setOptionStatus
     * call; does nothing when no answers are stored.
     */
    public void restoreSelection() {
        if (ListUtil.isNotEmpty(selectedAnswers)) {
            for(int i = 0; i < selectedAnswers.size(); i++) {
                matchAnswer(selectedAnswers.get(i), false, true, true);
            }
            restoreSingleChoice();
        }
    }

    /**
     * Points selectedView at the first selected row so that the next click in single mode clears
     * it, as optionSelectListener expects; multi mode needs no such pointer.
     */
    private void restoreSingleChoice() {
        if (!ListUtil.isNotEmpty(optionViews) || examMode != 11) {
            return;
        }
        for(int i = 0; i < optionViews.size(); i++) {
            if (optionViews.get(i).isOptionSelected()) {
                selectedView = optionViews.get(i);
                Logger.logInfo("info", "handlerSimulationSingleChooseView------------------- " + selectedView.getNumber());
                break;
            }
        }
    }

    /**
     * Single mode checks only the first answer. Multi mode needs as many answers as correct rows
     * and every answer resolving to a correct row: with correct rows A and C, answers A and C
     * pass, while A alone or A, B and C fail on the count. No answers gives false.
     */
    private boolean isAnswerCorrect() {
        boolean isCorrect = false;
        if (ListUtil.isNotEmpty(selectedAnswers)) {
            switch (examMode) {
                case 11:
                    isCorrect = matchAnswer(selectedAnswers.get(0), false, false);
                    break;
                case 12:
                    if(selectedAnswers.size() == correctViews.size()) {
                        isCorrect = true;
                        for(int i = 0; i < selectedAnswers.size(); i++) {
                            boolean temp = matchAnswer(selectedAnswers.get(i), false, false);
                            if(!temp) {
                                isCorrect = false;
                                break;
                            }
                        }
                    }
                    break;
            }
        }

        return isCorrect;
    }

    // 单选：记录用户的选择，并标出正确答案
    private void selectSingleAnswer() {
        selectedAnswers.clear();
        if(!ListUtil.isNotEmpty(correctViews)) {
            return;
        }
        if (selectedView == null) {
            correctViews.get(0).setOptionStatus(true);
        } else {
            recordSelection(selectedView, 0);
            if (selectedView == correctViews.get(0)) {
                selectedView.setOptionStatus(true);
            } else {
                selectedView.setOptionStatus(false);
                correctViews.get(0).setOptionStatus(true);
            }
        }
    }

    /**
     * Used in single mode when answers come from setSelectList: the first stored answer is painted
     * with its status, and the first correct row is marked only when that answer is missing,
     * unmatched or wrong.
     */
    private void selectFirstIfWrong() {
        boolean isWrong = true;
        if(ListUtil.isNotEmpty(selectedAnswers)) {
            isWrong = !matchAnswer(selectedAnswers.get(0), true, true);
        }
        if(isWrong && ListUtil.isNotEmpty(correctViews)) {
            correctViews.get(0).setOptionStatus(true);
        }
    }

    private boolean matchAnswer(StatusMessage answer, boolean showFeedback, boolean selectBackground) {
        return matchAnswer(answer, showFeedback, selectBackground, false);
    }

    /**
     * Resolves the message through viewsByKey, then acts only if it equals the row's number or
     * content: selectBackground sets the selected background, details sets the selected state and
     * showFeedback paints true or false status. Returns whether the row is correct; a null answer
     * or unknown message gives false. Replacing a null message with an empty string keeps equals
     * from throwing.
     */
    private boolean matchAnswer(StatusMessage answer, boolean showFeedback, boolean selectBackground, boolean details) {
        if (answer == null) {
            return false;
        }
        String value = answer.message;
        OptionSingleView matchView = viewsByKey.get(value);
        if(matchView == null) {
            return false;
        }
        boolean isCorrect = false;
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        String key = matchView.getNumber();
        String content = matchView.getContent();
        if (value.equals(key) || value.equals(content)) {
            if (selectBackground) {
                matchView.setOptionSelectBackground(true);
            }
            if (details) {
                matchView.setOptionSelect(true);
            }
            if (matchView.isCorrect()) {
                isCorrect = true;
                if(showFeedback) {
                    matchView.setOptionStatus(true);
                }
            } else {
                if(showFeedback) {
                    matchView.setOptionStatus(false);
                }
            }
        }

        return isCorrect;
    }

    /**
     * Multi mode with stored answers: each answer is painted right or wrong, then every correct
     * row gets status true, so missed answers are shown as well.
     */
    private void showAllCorrectAnswers() {
        if (ListUtil.isNotEmpty(selectedAnswers)) {
            for(int i = 0; i < selectedAnswers.size(); i++) {
                matchAnswer(selectedAnswers.get(i), true, true);
            }
        }
        for (int i = 0; i < correctViews.size(); i++) {
            correctViews.get(i).setOptionStatus(true);
        }
    }

    /**
     * Multi mode with on-screen picks: answers are rebuilt from selected rows, every correct row
     * gets status true whether picked or not, a picked wrong row gets false, and an unpicked wrong
     * row is only unselected.
     */
    private void updateSelectionStatus() {
        selectedAnswers.clear();
        for (int i = 0; i < optionViews.size(); i++) {
            OptionSingleView currentView = optionViews.get(i);
            recordSelection(currentView, i);
            if (currentView.isOptionSelected() && currentView.isCorrect()) {
                currentView.setOptionStatus(true);
            } else if (currentView.isCorrect()) {
                currentView.setOptionStatus(true);
            } else if (currentView.isOptionSelected()) {
                currentView.setOptionStatus(false);
            } else {
                currentView.setOptionSelect(false);
            }
        }
    }

    /**
     * Clears selection state and background on every row but leaves selectedView and
     * selectedAnswers as they are.
     */
    public void clearSelection() {
        if (ListUtil.isNotEmpty(optionViews)) {
            for (int i = 0; i < optionViews.size(); i++) {
                optionViews.get(i).setOptionSelect(false);
                optionViews.get(i).setOptionSelectBackground(false);
            }
        }
    }

    private OptionSingleView selectedView;
    private boolean selectEnable = true;

    /**
     * Stores the flag and pushes it to every current row; rows created by a later setOptionData do
     * not receive it.
     */
    public void setOptionViewEnable(boolean selectEnable) {
        this.selectEnable = selectEnable;
        if (ListUtil.isNotEmpty(optionViews)) {
            for (int i = 0; i < optionViews.size(); i++) {
                optionViews.get(i).setSelectEnable(selectEnable);
            }
        }
    }

    /**
     * Delegates to each row's resetStyle; the answer list and selectedView kept here are not
     * cleared.
     */
    public void resetViews() {
        if (ListUtil.isNotEmpty(optionViews)) {
            for (int i = 0; i < optionViews.size(); i++) {
                optionViews.get(i).resetStyle();
            }
        }
    }

    /**
     * Defaults: rows lock after checkAnswer, and grading reads on-screen picks rather than stored
     * answers.
     */
    private boolean immediatelyLock = true;
    private boolean showAnswerByUser = true;
    private boolean userCorrect = false;

    public void setImmediatelyLock(boolean lock) {
        immediatelyLock = lock;
    }

    public boolean getImmediatelyLock() {
        return immediatelyLock;
    }

    public void setShowAnswerByUser(boolean userDefined) {
        this.showAnswerByUser = userDefined;
    }

    public boolean getUserCorrect() {
        return userCorrect;
    }

    private boolean showView = true;

    public void setUserCorrect(boolean correct) {
        userCorrect = correct;
    }

    public boolean getShowView() {
        return showView;
    }

    public void setShowView(boolean showView) {
        this.showView = showView;
    }

    private int examWay = 1;
    public void setExamWay(int examWay) {
        this.examWay = examWay;
    }

    /**
     * In single mode a click on the row already held in selectedView is ignored, so a choice can
     * be moved but not withdrawn; the previous row is cleared before the new one takes checked.
     * Multi mode applies checked to the clicked row only. The listener is told the mode after each
     * change.
     */
    OptionListener optionSelectListener = new OptionListener() {
        @Override
        public void onOptionChecked(OptionSingleView view, boolean checked) {
            switch (examMode) {
                case 11:
                    if (selectedView != null) {
                        if (selectedView == view) {
                            return;
                        } else {
                            selectedView.setOptionSelect(false);
                            selectedView.setOptionSelectBackground(false);
                        }
                    }
                    selectedView = view;
                    view.setOptionSelect(checked);
                    view.setOptionSelectBackground(checked);
                    notifySelectListener(11);
                    break;
                case 12:
                    view.setOptionSelect(checked);
                    view.setOptionSelectBackground(checked);
                    notifySelectListener(12);
                    break;
                default:
            }
        }
    };

    private void notifySelectListener(int what) {
        if (selectListener != null) {
            selectListener.onIntValue(what);
        }
    }

    public void setOnOptionsSelectListener(IntListener listener) {
        selectListener = listener;
    }

    private void layoutByOrientation() {
        int orientation = getOrientation();
        switch (orientation) {
            case LinearLayout.HORIZONTAL:
                layoutHorizontal();
                break;
            case LinearLayout.VERTICAL:
                layoutVertical();
                break;
        }
    }

    /**
     * Clears both view lists before refilling them in bean order, which mapViewsByKey relies on to
     * pair beans with rows.
     */
    private void layoutVertical() {
        optionViews.clear();
        correctViews.clear();

        for(int i = 0; i < optionBeans.size(); i++) {
            OptionSingleView optionSingleView = createOptionView(optionBeans.get(i));
            addView(optionSingleView);
            addOptionView(optionSingleView);
        }
    }

    /**
     * Casts this layout's own params to LinearLayout.LayoutParams, so it must already have such
     * params from a LinearLayout parent; 15 dp side margins are applied. Each row gets zero width
     * and weight 1 so options share the width equally, and its letter frame is centred with a 10
     * dp left margin, which needs that frame's parent in the item layout to be a LinearLayout.
     */
    private void layoutHorizontal() {
        optionViews.clear();
        correctViews.clear();

        // 调整大小
        int margin = ScreenUtils.dpToPx(getContext(), 15);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        setLayoutParams(lp);
        // 调整字母的margin
        int intervalMargin = ScreenUtils.dpToPx(getContext(), 10);
        for(int i = 0; i < optionBeans.size(); i++) {
            OptionSingleView optionSingleView = createOptionView(optionBeans.get(i));

            FrameLayout frameLayout = optionSingleView.findViewById(R.id.item_exam_option_view_fl_option);
            LinearLayout.LayoutParams fl = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
            fl.gravity = Gravity.CENTER;
            fl.leftMargin = intervalMargin;
            frameLayout.setLayoutParams(fl);

            // The row already has params because it was inflated with this layout as root but not
            // attached.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) optionSingleView.getLayoutParams();
            llp.weight = 1;
            llp.width = 0;
            llp.gravity = Gravity.CENTER;
            optionSingleView.setGravity(Gravity.CENTER_HORIZONTAL);
            optionSingleView.setPadding(0, optionSingleView.getPaddingTop(), 0, optionSingleView.getPaddingBottom());

            addView(optionSingleView, llp);
            addOptionView(optionSingleView);
        }
    }

    /**
     * Horizontal rows show only the number, not the content. A row is correct when either its key
     * or its value is a standard answer, so standards may name the letter or the text; a missing
     * map entry counts as false.
     */
    private OptionSingleView createOptionView(LabelBean bean) {
        OptionSingleView optionView = (OptionSingleView)inflater.inflate(R.layout.item_exam_single_option_view, this, false);
        if (getOrientation() == LinearLayout.VERTICAL) {
            optionView.setOptionContent(bean.value);
        }
        optionView.setOptionNumber(bean.key);
        optionView.setOnOptionsSelectListener(optionSelectListener);

        String key = bean.key;
        String value = bean.value;
        boolean correct = false;
        Boolean keyCorrect = correctKeys.get(key);
        correct |= keyCorrect == null? false : keyCorrect;

        Boolean valueCorrect = correctKeys.get(value);
        correct |= valueCorrect == null? false : valueCorrect;

        optionView.setCorrect(correct);
        return optionView;
    }
}
