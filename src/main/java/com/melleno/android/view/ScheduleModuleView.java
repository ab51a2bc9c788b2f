/*
 * Renders one schedule card whose look depends on the item type. Type 1 shows an announcement with
 * a title and text, type 2 shows a week strip through ScheduleModuleScheduleLayout, and type 3
 * shows exam text with an optional expiry date. setData fills placeholder announcements with
 * default texts, stores the item, type and id, then posts the view updates so they run later on
 * the UI thread. Taps on the top bar go to onModuleTopClick and taps anywhere else on the card go
 * to onModuleContentClick, both carrying the stored type.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.bean.MessageItem;
import com.melleno.android.calendar.util.DateUtils;
import com.melleno.android.exam.ExamTimeUtils;
import com.melleno.android.listener.AnswerActionListener;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ColorUtils;
import com.melleno.android.utils.TimeUtils;

import java.util.Date;

/**
 * 日程模块卡片，展示公告、排班和考试模块.
 */

public class ScheduleModuleView extends ShadowLinearLayout implements View.OnClickListener {

    private ImageView icon;
    private TextView nameText;
    private TextView timeText;
    private TextView contentText;
    private TextView rightText;
    private TextView titleText;
    private LinearLayout contentLayout;
    private ScheduleModuleScheduleLayout scheduleLayout;
    private boolean expMode;
    private int moduleType;
    private String moduleKey;
    private MessageItem bean;
    private int titleColor;
    private int contentColor;
    private AnswerActionListener clickListener;

    public ScheduleModuleView(Context context) {
        super(context);
        applyShadowBackground(context);
    }

    public ScheduleModuleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyShadowBackground(context);
    }

    public ScheduleModuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyShadowBackground(context);
    }

    /**
     * Reads the title and content text colours used by setData. It is called from every
     * constructor, so both are set before any data is bound.
     */
    private void applyShadowBackground(Context context) {
        titleColor = ContextCompat.getColor(context, R.color.black);
        contentColor = ColorUtils.getGreyNormalColor(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(R.id.item_schedule_module_iv_icon);
        contentLayout = findViewById(R.id.item_schedule_module_ll_content);
        nameText = findViewById(R.id.item_schedule_module_tv_name);
        timeText = findViewById(R.id.item_schedule_module_tv_time);
        contentText = findViewById(R.id.item_schedule_module_tv_content);
        rightText = findViewById(R.id.item_schedule_module_tv_right);
        titleText = findViewById(R.id.item_schedule_module_tv_title);
        // The title stays hidden unless an announcement with a non-empty title is bound.
        titleText.setVisibility(GONE);
        scheduleLayout = findViewById(R.id.item_schedule_module_schedule_view);
        // The top bar has its own id and listener, so onClick can tell its taps apart from taps on
        // the rest of the card.
        findViewById(R.id.item_schedule_module_ll_top).setOnClickListener(this);
        setOnClickListener(this);
    }

    public MessageItem getScheduleModuleBean() {
        return bean;
    }

    public void setExpMode(boolean mode) {
        expMode = mode;
    }

    // 公告模块为占位数据时填入默认标题、内容和时间
    private void applyBeanDefaults(MessageItem bean) {
        if (bean == null) {
            return;
        }
        // Only type 1 items with isPlaceholder set are changed. The change is made on the item
        // itself, so the caller's object and getScheduleModuleBean also see the default title,
        // content and time.
        switch (bean.type) {
            case 1:
                if (bean.isPlaceholder) {
                    bean.title = "欢迎使用护士站";
                    bean.content = AppPreferences.isGroupCreator(getContext())
                            ? "恭喜成功创建小组，管理员可修改公告。说点什么吧~"
                            : "欢迎加入小组，您可在小组里进行排班、完成内部试题、发表组内动态。赶快去试试吧~";
                    // The time shown comes from the group time stored in preferences, formatted by
                    // TimeUtils.
                    bean.updatedTime = TimeUtils.formatTime(AppPreferences.getGroupTime(getContext()));
                }
                break;
            default:
                break;
        }
    }
    /**
     * A null item is ignored and the card keeps its previous content. The fields are stored before
     * posting, and the posted Runnable reads the stored item when it runs, not when it was posted.
     */
    public void setData (final MessageItem bean) {
        if (bean == null) {
            return;
        }
        applyBeanDefaults(bean);
        this.bean = bean;
        this.moduleType = bean.type;
        this.moduleKey = bean.id;
        post(new Runnable() {
            @Override
            public void run() {
                // Any type other than 1, 2 or 3 leaves the views as they were.
                switch (ScheduleModuleView.this.bean.type) {
                    case 1:
                        nameText.setText(R.string.schedule_announcement);
                        icon.setImageResource(R.mipmap.ic_schedule_announcement_new);
                        timeText.setText(ScheduleModuleView.this.bean.updatedTime);
                        contentText.setVisibility(VISIBLE);
                        contentText.setText(ScheduleModuleView.this.bean.content);
                        contentText.setTextColor(contentColor);
                        scheduleLayout.setVisibility(GONE);
                        if (TextUtils.isEmpty(ScheduleModuleView.this.bean.title)) {
                            titleText.setVisibility(GONE);
                        } else {
                            titleText.setVisibility(VISIBLE);
                            titleText.setText(ScheduleModuleView.this.bean.title);
                        }
                        if (bean.isPlaceholder) {
                            rightText.setVisibility(GONE);
                        } else {
                            rightText.setVisibility(VISIBLE);
                        }
                        break;
                    case 2:
                        nameText.setText(R.string.schedule);
                        icon.setImageResource(R.mipmap.ic_schedule_schedule_new);
                        // The time gets a label prefix only when there is a time, so an empty time
                        // shows empty text.
                        timeText.setText(TextUtils.isEmpty(ScheduleModuleView.this.bean.updatedTime) ? "" : "更新时间 " + ScheduleModuleView.this.bean.updatedTime);
                        contentText.setVisibility(GONE);
                        scheduleLayout.setVisibility(VISIBLE);
                        scheduleLayout.setData(ScheduleModuleView.this.bean.weekRows);
                        break;
                    case 3:
                        nameText.setText(R.string.schedule_exam);
                        icon.setImageResource(R.mipmap.ic_schedule_exam_new);
                        timeText.setText(ScheduleModuleView.this.bean.updatedTime);
                        scheduleLayout.setVisibility(GONE);
                        contentText.setVisibility(VISIBLE);
                        contentText.setTextColor(titleColor);
                        // In trial mode the expiry is always one day after now, whatever the
                        // statistics say.
                        if (expMode) {
                            Date date = DateUtils.addDaysToDate(new Date(), 1);
                            contentText.setText(formatValidity(ScheduleModuleView.this.bean.content, ExamTimeUtils.formatDate(false, date)));
                        } else if (ScheduleModuleView.this.bean.statistics != null) {
                            // validityType 2 reads a fixed end date from validUntil; 3 adds
                            // duration to startTime and treats the sum as seconds; any other type
                            // shows the content with no date. Example: startTime 1000 and duration
                            // 3600 give 4600 seconds, so 4,600,000 ms after the epoch.
                            switch (ScheduleModuleView.this.bean.statistics.validityType) {
                                case 2:
                                    Date date = TimeUtils.parseIsoDate(ScheduleModuleView.this.bean.statistics.validUntil);
                                    contentText.setText(formatValidity(ScheduleModuleView.this.bean.content, ExamTimeUtils.formatDate(false, date)));
                                    break;
                                case 3:
                                    long validity = ScheduleModuleView.this.bean.statistics.startTime + ScheduleModuleView.this.bean.statistics.duration;
                                    date = new Date();
                                    date.setTime(validity * 1000L);
                                    contentText.setText(formatValidity(ScheduleModuleView.this.bean.content, ExamTimeUtils.formatDate(false, date)));
                                    break;
                                default:
                                    contentText.setText(ScheduleModuleView.this.bean.content);
                            }
                        } else {
                            contentText.setText(ScheduleModuleView.this.bean.content);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The first argument is the text and the second the formatted date, which is appended after a
     * fixed separator and expiry label.
     */
    private String formatValidity(String bean, String content) {
        return bean
                + "，" + "有效期至" + content;
    }

    /**
     * Every tap other than one on the top bar, including taps on the card itself registered in
     * onFinishInflate, goes to onContentClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_schedule_module_ll_top:
                onTopClick();
                break;
            default:
                onContentClick();
                break;
        }
    }

    private void onTopClick() {
        if (clickListener != null) {
            clickListener.onModuleTopClick(moduleType);
        }
    }

    private void onActionClick() {
        if (clickListener != null) {
            clickListener.onModuleActionClick(moduleType);
        }
    }

    /**
     * Passes the type, the item id and the whole item; before any setData these are 0, null and
     * null.
     */
    private void onContentClick() {
        if (clickListener != null) {
            clickListener.onModuleContentClick(moduleType, moduleKey, bean);
        }
    }

    /**
     * ScheduleHeadView hands its listener over here only when it creates the card.
     */
    public void setScheduleModuleClickListener(AnswerActionListener clickListener) {
        this.clickListener = clickListener;
    }
}
