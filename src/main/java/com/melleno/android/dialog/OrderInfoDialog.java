/*
 * Tip dialog that fills its title and content from an answer: the content is the formatted subject
 * on one line and a formatted duration on the next, chosen by the charge type.
 */
package com.melleno.android.dialog;

import android.content.Context;

import com.melleno.android.bean.AnswerBean;
import com.melleno.android.utils.TextFormatUtil;

/**
 * 描述:订单信息提示的dialog
 * 为了方便部分信息提示定制dialog
 */
public abstract class OrderInfoDialog extends CommonTipContentDialog {
    public OrderInfoDialog(Context context, String content) {
        super(context, content);
        centerContent();//设置居中对齐
    }

    public void bindInfo(AnswerBean answerBean) {
        // Null input leaves the current title and content unchanged.
        if (answerBean == null) {
            return;
        }
        setTitle(answerBean.title);

        String subjectStr = TextFormatUtil.formatSubject(answerBean.subject);
        // Missing chargeInfo gives charge type 0 and limit 0, which falls through to the default
        // branch.
        int chargeType = answerBean.chargeInfo == null ? 0 : answerBean.chargeInfo.chargeType;
        int timePrice = answerBean.chargeInfo == null ? 0 : answerBean.chargeInfo.timeLimit;

        String timeStr;
        switch (chargeType) {
            case 1:
                timeStr = TextFormatUtil.formatDuration(answerBean.duration, false);
                break;
            // With a limit of 600 and a duration of 900, the limit wins and 600 is formatted. When
            // the two are equal, the limit branch is taken, which gives the same value.
            case 2:
                // 显示时长与上限中较小的一个
                timeStr = timePrice > answerBean.duration ? TextFormatUtil.formatDuration(answerBean.duration,
                        true) : TextFormatUtil.formatDuration(timePrice, true);
                break;
            default:
                timeStr = TextFormatUtil.formatDuration(answerBean.duration, false);
                break;
        }
        setContent(subjectStr + "\n" + timeStr);
    }
}
