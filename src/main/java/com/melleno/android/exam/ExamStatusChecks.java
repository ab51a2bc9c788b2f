package com.melleno.android.exam;

import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.bean.AnswerBean;

import java.util.List;

/**
 * 考试状态的判断。
 * 
 */
public class ExamStatusChecks {

    private ExamStatusChecks() {
    }

    /**
     * With no type set this always returns true. Otherwise only single choice proceeds, unless
     * allowDefault is set.
     */
    public static boolean canProceed(int typeId, boolean allowDefault) {
        if (!hasTypeId(typeId)) {
            return true;
        }
        return isSingleChoiceType(typeId) || allowDefault;
    }

    public static boolean isPaperDataMissing(AnswerBean answerBean) {
        return answerBean == null || answerBean.state == null
                || TextUtils.isEmpty(answerBean.state.message);
    }

    public static boolean isFinishedState(AnswerBean answerBean) {
        return answerBean != null && answerBean.state != null
                && answerBean.state.stateCode == 2;
    }

    public static boolean isInProgressState(AnswerBean answerBean) {
        return answerBean != null && answerBean.state != null
                && answerBean.state.stateCode == 1;
    }

    /**
     * A remote fetch is needed only when not refreshing the current data and there are current
     * types.
     */
    public static boolean needsRemoteFetch(boolean refreshCurrent, List<Integer> currentTypes) {
        return !refreshCurrent && ListUtil.isNotEmpty(currentTypes);
    }

    public static boolean isSingleChoiceType(int typeId) {
        return typeId == ExamTypes.singleChoice;
    }

    /**
     * A missing answer bean has no type.
     */
    public static boolean hasTypeId(AnswerBean answerBean) {
        return answerBean != null && hasTypeId(answerBean.type);
    }

    /**
     * Values of zero or below mean no type is set.
     */
    public static boolean hasTypeId(int typeId) {
        return typeId > 0;
    }

    public static boolean isObjectiveType(int type) {
        switch (type) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }
}
