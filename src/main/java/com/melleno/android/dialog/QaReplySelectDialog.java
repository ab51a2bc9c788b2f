/*
 * Bottom action menu for a Q&A reply with reply, reward, accept, copy, report-or-delete and cancel
 * entries. Every tap hides the menu first and then either calls the matching abstract callback or,
 * for copy, puts the text from setContent on the clipboard. setAcceptVisible and setReportVisible
 * adapt the entries to the reply at hand.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.MyLineView;

/**
 * 描述：回复点击弹出对话框
 */
public abstract class QaReplySelectDialog extends BaseDialog {

    private TextView replyView;
    private TextView rewardView;
    private TextView acceptView;
    private TextView copyView;
    private TextView reportView;
    private TextView cancelView;

    /**
     * Divider tied to the accept entry; it is shown and hidden together with that entry.
     */
    private MyLineView acceptLine;
    private String copyText;

    public QaReplySelectDialog(Context context) {
        super(context, R.layout.dialog_qa_reply_select, R.style.bottomPopDialog);
    }

    @Override
    public void initView(View view) {
        replyView = view.findViewById(R.id.dialog_qa_reply_select_tv_reply);
        rewardView = view.findViewById(R.id.dialog_qa_reply_select_tv_reward);
        acceptView = view.findViewById(R.id.dialog_qa_reply_select_tv_accept);
        copyView = view.findViewById(R.id.dialog_qa_reply_select_tv_copy);
        reportView = view.findViewById(R.id.dialog_qa_reply_select_tv_report);
        cancelView = view.findViewById(R.id.dialog_qa_reply_select_tv_cancel);

        acceptLine = view.findViewById(R.id.dialog_qa_reply_select_accept_line);

        replyView.setOnClickListener(new ActionClickListener());
        rewardView.setOnClickListener(new ActionClickListener());
        acceptView.setOnClickListener(new ActionClickListener());
        copyView.setOnClickListener(new ActionClickListener());
        reportView.setOnClickListener(new ActionClickListener());
        cancelView.setOnClickListener(new ActionClickListener());
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        setLayoutParams(layoutParams);
    }

    public void setAcceptVisible(boolean visible) {
        acceptView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // GONE removes both the entry and its line from the layout, so no divider is left behind
        // without its entry.
        acceptLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setReportVisible(boolean canReport) {
        // True shows "report" (someone else's reply) and false "delete" (your own); both go to
        // onActionClick.
        if (canReport) {
            reportView.setText(R.string.report);
        } else {
            reportView.setText(R.string.delete);
        }
    }

    /**
     * Only stores the text for the copy entry; nothing is displayed.
     */
    public void setContent(String text) {
        copyText = text;
    }

    /**
     * desc:回复
     */
    public abstract void onReplyClick();

    /**
     * desc:打赏
     */
    public abstract void onRewardClick();

    /**
     * desc:采纳
     */
    public abstract void onAcceptClick();


    /**
     * desc:举报
     */
    public abstract void onActionClick();

    class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Because the menu hides before dispatch, any callback runs with this menu already
            // closed.
            hide();
            switch (v.getId()) {
                case R.id.dialog_qa_reply_select_tv_reply:
                    onReplyClick();
                    break;
                case R.id.dialog_qa_reply_select_tv_reward:
                    onRewardClick();
                    break;
                case R.id.dialog_qa_reply_select_tv_accept:
                    onAcceptClick();
                    break;
                case R.id.dialog_qa_reply_select_tv_copy:
                    // copyText comes from setContent and must be set before showing.
                    ToastUtils.copyToClipboard(context, copyText);
                    ToastUtils.showToast(context, "已复制");
                    break;
                case R.id.dialog_qa_reply_select_tv_report:
                    onActionClick();
                    break;
                // Cancel needs nothing beyond the hide already done above.
                case R.id.dialog_qa_reply_select_tv_cancel:
                    break;
            }
        }
    }

}
