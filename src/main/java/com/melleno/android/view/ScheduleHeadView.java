/*
 * Builds the header of the schedule screen: a column of module cards, one per item type, and a
 * notice strip with a delete or exit button beside it. setData clears the card container, then
 * reuses or inflates a ScheduleModuleView for each type from the moduleViews cache. It shows the
 * notice strip only when messages and contents are both present and of equal length. expMode
 * decides which button is shown and, in setData, replaces any notices with the trial text. Clicks
 * on the notice, delete and exit views go to the AnswerActionListener, which is also handed to
 * each card when that card is first created.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.bean.AnswerBean;
import com.melleno.android.bean.MessageItem;
import com.melleno.android.bean.MessageListResponse2;
import com.melleno.android.listener.AnswerActionListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ScheduleHeadView extends LinearLayout implements View.OnClickListener {

    public static String[] noticeTexts = {
            "伪装者:胡歌演绎'痞子特工'_碟中谍4:阿汤哥高塔命悬一线,超越不可能",
            "无心法师:生死离别!月牙遭虐杀",
            "花千骨:尊上沦为花千骨",
            "综艺饭:胖轩偷看夏天洗澡掀波澜",
            "碟中谍4:阿汤哥高塔命悬一线,超越不可能/" +
                    "伪装者:胡歌演绎'痞子特工'_碟中谍4:阿汤哥高塔命悬一线,超越不可能"
    };

    /**
     * Notice text that replaces all server notices whenever expMode is on.
     */
    private String[] trialNotice = {"当前为体验模式，点击退出"};
    private boolean expMode;
    private ImageView deleteButton;
    private NoticeVerticalView infoView;
    private View infoLayout;
    private LinearLayout moduleContainer;
    private LayoutInflater inflater;
    /**
     * Card cache keyed by item type. Cards survive across setData calls, so each keeps its last
     * data and listener.
     */
    private Map<Integer, ScheduleModuleView> moduleViews;
    private ImageView exitButton;
    private AnswerActionListener clickListener;

    public ScheduleHeadView(Context context) {
        this(context, null);
    }

    public ScheduleHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduleHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        moduleViews = new HashMap<>();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        infoLayout = findViewById(R.id.layout_schedule_head_view_ll_info);
        infoView = findViewById(R.id.layout_schedule_head_view_tv_info);
        deleteButton = findViewById(R.id.layout_schedule_head_view_iv_delete);
        exitButton = findViewById(R.id.layout_schedule_head_view_tv_exit);
        moduleContainer = findViewById(R.id.layout_schedule_head_view_ll_module);

        // Only the notice view gets its listener here; the delete and exit buttons get theirs in
        // updateActionButtons, so neither reacts to taps until setExpMode has run.
        infoView.setOnClickListener(this);

        // The strip starts hidden with no messages until setData decides otherwise.
        setInfoVisible(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_schedule_head_view_iv_delete:
                setInfoVisible(false);
                if (clickListener != null) {
                    clickListener.onInfoDeleteClick();
                }
                break;
            case R.id.layout_schedule_head_view_tv_info:
                // The notice view's current index is passed on, so the listener knows which
                // message was tapped.
                int infoIndex = infoView.getIndex();
                if (clickListener != null) {
                    clickListener.onInfoClick(infoIndex);
                }
                break;
            case R.id.layout_schedule_head_view_tv_exit:
                if (clickListener != null) {
                    clickListener.onExitClick();
                }
                break;
        }
    }

    /**
     * Only one of the two buttons is visible at a time; a GONE view receives no taps, so the
     * hidden button stays inert even if it got a listener earlier.
     */
    private void updateActionButtons() {
        if (expMode) {
            deleteButton.setVisibility(GONE);
            exitButton.setOnClickListener(this);
            exitButton.setVisibility(VISIBLE);
        } else {
            exitButton.setVisibility(GONE);
            deleteButton.setOnClickListener(this);
            deleteButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Hiding also clears the notice messages, so showing the strip again needs a new setMessages
     * call.
     */
    public void setInfoVisible(boolean visible) {
        if (visible) {
            infoLayout.setVisibility(VISIBLE);
        } else {
            infoView.setMessages(null);
            infoLayout.setVisibility(GONE);
        }
    }

    /**
     * Returns the cached card for a type, or inflates one without attaching it and leaves
     * attaching to the caller. The listener is handed over only at creation, so a listener set
     * later does not reach cards that already exist.
     */
    private ScheduleModuleView getModuleView(int type) {

        ScheduleModuleView moduleView = moduleViews.get(type);
        if (moduleView != null) {
            return moduleView;
        }

        moduleView = (ScheduleModuleView) inflater.inflate(
                R.layout.item_schedule_module, this, false);
        moduleView.setScheduleModuleClickListener(clickListener);
        moduleViews.put(type, moduleView);
        return moduleView;
    }

    /**
     * Example: items of types 1, 2, 1 produce two cards, and the second type-1 item rebinds the
     * first card, which is already attached. When data is null, the cards are removed and the
     * notices are left as they were, unless expMode shows the trial notice.
     */
    public void setData(MessageListResponse2 data) {
        // Removing all views detaches the cached cards, so getParent is null again and the loop
        // re-adds them in item order.
        moduleContainer.removeAllViews();
        if (data != null) {
            if (ListUtil.isNotEmpty(data.items)) {
                int size = data.items.size();
                for (int i = 0; i < size; i++) {
                    MessageItem bean = data.items.get(i);
                    if (bean != null) {
                        // Two items of the same type share one card, so the later item overwrites
                        // the earlier one and the card is added only once.
                        ScheduleModuleView scheduleModuleView = getModuleView(bean.type);
                        scheduleModuleView.setExpMode(expMode);
                        scheduleModuleView.setData(bean);
                        if (scheduleModuleView.getParent() == null) {
                            moduleContainer.addView(scheduleModuleView);
                        }
                    }
                }
            }
            // The counts must match; for example, three messages with two contents hides the
            // strip. Only contents are displayed, and messages are used only for the count check.
            if (ListUtil.isNotEmpty(data.messages)
                    && ListUtil.isNotEmpty(data.contents)
                    && data.messages.size() == data.contents.size()) {
                setInfoVisible(true);
                infoView.setMessages(data.contents);
            } else {
                setInfoVisible(false);
                infoView.setMessages(null);
            }
        }
        // Runs after the server notices are set, so in trial mode the trial text always replaces
        // them, even when data is null.
        if (expMode) {
            setInfoVisible(true);
            infoView.setMessages(Arrays.asList(trialNotice));
        }
    }

    public void setExpMode(boolean expMode) {
        this.expMode = expMode;
        updateActionButtons();
    }

    /**
     * Key 3 is the type that ScheduleModuleView renders as the exam card. Returns that card's
     * statistics, or null when no such card exists yet or it has no item.
     */
    public AnswerBean getExamSimulationBean() {
        if (moduleViews != null) {
            ScheduleModuleView moduleView = moduleViews.get(3);
            if (moduleView != null && moduleView.getScheduleModuleBean() != null) {
                return moduleView.getScheduleModuleBean().statistics;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Set this before the first setData, because cards receive the listener only when they are
     * inflated.
     */
    public void setScheduleModuleClickListener(AnswerActionListener clickListener) {
        this.clickListener = clickListener;
    }
}
