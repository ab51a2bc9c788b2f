/*
 * Builds a vertical list of search-result sections from a HomeData. setData clears the old
 * children, then appends an exam, a question and a schedule section, skipping any that is null or
 * has no items. Each add method inflates a shared titled container and fills it with at most limit
 * rows built by a create helper. Every row opens its detail screen through ActivityNavigator.
 * setupMoreButton shows a more button when a list is longer than its limit. That button reports to
 * the ISearchAllFragment listener, so setISearchAllFragment must be called first for it to have
 * any effect.
 */
package com.melleno.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.bean.CircleItem;
import com.melleno.android.bean.CourseSection;
import com.melleno.android.bean.ExamSection;
import com.melleno.android.bean.HomeData;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.bean.NurseCircle;
import com.melleno.android.bean.QuestionSection;
import com.melleno.android.bean.ScheduleSection;
import com.melleno.android.bean.UserInfo2;
import com.melleno.android.listener.ISearchAllFragment;
import com.melleno.android.utils.ProfileViewUtils;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ActivityNavigator;

// 搜索全部视图
public class SearchAllLinearLayout extends LinearLayout {

    // 上下文
    private Context context;

    // LayoutInflater
    private LayoutInflater inflater;

    /**
     * Section titles are resolved once from string resources in initView; talkTitle heads both the
     * exam and the course section.
     */
    private String talkTitle;

    private String userTitle;

    private String actTitle;

    // 图标大小
    private int iconSize;

    /**
     * Last value passed to setData, stored as given, including null.
     */
    private HomeData data;

    /**
     * Receives the more-button events; it stays null until setISearchAllFragment is called, and
     * until then the expand methods do nothing.
     */
    private ISearchAllFragment listener;

    public SearchAllLinearLayout(Context context) {
        this(context, null);
    }

    public SearchAllLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchAllLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Reached through the three-argument constructor, which both other constructors delegate to,
     * so every instance has its inflater, vertical orientation, icon size and titles ready before
     * the first setData call.
     */
    private void initView(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        setOrientation(LinearLayout.VERTICAL);

        iconSize = context.getResources().getDimensionPixelSize(R.dimen.user_icon_normal_size);
        talkTitle = context.getString(R.string.talk);
        userTitle = context.getString(R.string.user);
        actTitle = context.getString(R.string.act);
    }

    /**
     * Rebuilds from scratch on every call: the old section views are removed before the null
     * check, so setData(null) leaves the layout empty, and sections are appended in the fixed
     * order exams, questions, schedules.
     */
    public void setData(HomeData data) {
        this.data = data;

        // 清空旧视图
        if (this.getChildCount() > 0) this.removeAllViews();
        if (data == null) return;

        // 添加讨论部分
        addTalkSection(data.exams);

        // 添加用户部分
        addUserSection(data.questions);

        // 添加活动部分
        addTopicSection(data.schedules);
    }

    /**
     * Adds the exam section under talkTitle; a null section, or one whose items are not a
     * non-empty list, adds nothing.
     */
    private void addTalkSection(ExamSection examSection) {
        if (examSection == null || !ListUtil.isNotEmpty(examSection.items)) {
            return;
        }

        // Inflated with attachToRoot false, so layout params come from this parent but the
        // container joins the layout only at the final addView, after its rows are filled.
        View view = inflater.inflate(R.layout.item_search_all_single, this, false);

        TextView title = view.findViewById(R.id.item_search_all_single_title);
        title.setText(this.talkTitle);

        LinearLayout contentView = view.findViewById(R.id.item_search_all_single_content);
        // Only the exam argument is non-null here, so the more button, if shown, calls expandTalk.
        setupMoreButton(view, null, null, null, examSection);

        // 最多显示 limit 条
        int size = examSection.items.size();
        // Caps the row count at limit: 7 items with limit 3 gives 3 rows, and 2 items with limit 3
        // stays at 2. A limit of zero or below gives no rows, but the titled container is still
        // added.
        if (size >= examSection.limit) {
            size = examSection.limit;
        }
        for (int i = 0; i < size; i++) {
            // False only at the last index of the whole list, so when limit cuts the list (7
            // items, limit 3) all three shown rows get true.
            boolean showDivider = (i != examSection.items.size() - 1);
            // Final so the anonymous click listener captures this row's own item; each row opens
            // the talk detail for its item's id, with null as the last argument.
            final NurseCircle talkItem;
            talkItem = examSection.items.get(i);
            View itemView = createTalkItem(talkItem, showDivider);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.openTalkDetail(context, talkItem.id, null);

                }
            });
            contentView.addView(itemView);
        }

        this.addView(view);
    }

    /**
     * Inflates one big talk row and fills its title, introduction, count text and a grey-style
     * icon from the NurseCircle.
     */
    private View createTalkItem(final NurseCircle talk, boolean showDivider) {
        View view = inflater.inflate(R.layout.item_talk_list_big, this, false);

        CircleImageView icon = view.findViewById(R.id.item_talk_list_icon);

        TextView desc = view.findViewById(R.id.item_talk_list_title);

        TextView join = view.findViewById(R.id.item_talk_list_join);
        join.setText(talk.countText);

        TextView name = view.findViewById(R.id.item_talk_list_content);
        name.setText(talk.introduction);
        desc.setText(talk.title);

        ImageLoader.loadGreyImage(icon, talk.iconUrl);
        return view;
    }

    // 条目数超过 limit 时显示“更多”按钮
    private void setupMoreButton(final View view, final CourseSection courseSection, final QuestionSection questionSection, final ScheduleSection scheduleSection, final ExamSection examSection) {
        // The tint and icon are set on every call. The button is made visible and clickable only
        // when a non-null section has more items than its limit: 4 items with limit 3 shows it, 3
        // items with limit 3 does not. Otherwise the button keeps the visibility the inflated
        // layout gives it. Exam and course sections route to expandTalk, questions to expandUser,
        // and schedules to expandTopic.
        final MyMaskImageView expandButton = view.findViewById(R.id.item_search_all_single_more);
        expandButton.setColor(R.color.grey_dark_light_color);
        expandButton.setMaskImageResource(R.mipmap.ic_more, true);
        if(null!=examSection && ListUtil.isNotEmpty(examSection.items)){
            if (examSection.items.size() > examSection.limit) {
                expandButton.setVisibility(View.VISIBLE);
                expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        expandTalk(true);
                    }
                });
            }
        }
        if(null!=courseSection && ListUtil.isNotEmpty(courseSection.items)){
            if (courseSection.items.size() > courseSection.limit) {
                expandButton.setVisibility(View.VISIBLE);
                expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        expandTalk(true);
                    }
                });
            }
        }
        if (null != questionSection && ListUtil.isNotEmpty(questionSection.items)) {
            if (questionSection.items.size() > questionSection.limit) {
                expandButton.setVisibility(View.VISIBLE);
                expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        expandUser(true);
                    }
                });
            }
        }

        if (null != scheduleSection && ListUtil.isNotEmpty(scheduleSection.items)) {
            if (scheduleSection.items.size() > scheduleSection.limit) {
                expandButton.setVisibility(View.VISIBLE);
                expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        expandTopic(true);
                    }
                });
            }
        }

    }

    /**
     * Builds a course section in the same way as the exam one, also under talkTitle; its rows open
     * the nurse circle detail by the item's name and id.
     */
    private void addCircleSection(CourseSection courseSection) {
        if (courseSection == null || !ListUtil.isNotEmpty(courseSection.items)) {
            return;
        }

        View view = inflater.inflate(R.layout.item_search_all_single, this, false);

        TextView title = view.findViewById(R.id.item_search_all_single_title);
        title.setText(this.talkTitle);

        LinearLayout contentView = view.findViewById(R.id.item_search_all_single_content);
        setupMoreButton(view, courseSection, null, null, null);

        int size = courseSection.items.size();
        if (size >= courseSection.limit) {
            size = courseSection.limit;
        }
        for (int i = 0; i < size; i++) {
            boolean showDivider = (i != courseSection.items.size() - 1);
            final CircleItem circle;
            circle = courseSection.items.get(i);
            View itemView = createCircleItem(circle, showDivider);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.openNurseCircleDetail(context, circle.name, circle.id);

                }
            });
            contentView.addView(itemView);
        }

        this.addView(view);
    }

    /**
     * Adds the question section under userTitle; its UserInfo2 rows open the person's detail page
     * by userId, and its more button goes to expandUser.
     */
    private void addUserSection(QuestionSection questionSection) {
        if (questionSection == null || !ListUtil.isNotEmpty(questionSection.items)) {
            return;
        }

        View view = inflater.inflate(R.layout.item_search_all_single, this, false);

        TextView title = view.findViewById(R.id.item_search_all_single_title);
        title.setText(this.userTitle);

        LinearLayout contentView = view.findViewById(R.id.item_search_all_single_content);
        setupMoreButton(view, null, questionSection, null, null);

        int size = questionSection.items.size();
        if (size >= questionSection.limit) {
            size = questionSection.limit;
        }
        for (int i = 0; i < size; i++) {
            boolean showDivider = (i != questionSection.items.size() - 1);
            final UserInfo2 user = questionSection.items.get(i);
            View itemView = createUserItem(user, showDivider);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.openPersonalDetail(context, user.userId);

                }
            });
            contentView.addView(itemView);
        }

        this.addView(view);
    }

    /**
     * Adds the schedule section under actTitle with NoteItem2 rows; a row click passes the note's
     * imageUrl to openTopicDetail, and the more button goes to expandTopic.
     */
    private void addTopicSection(ScheduleSection scheduleSection) {
        if (scheduleSection == null || !ListUtil.isNotEmpty(scheduleSection.items)) {
            return;
        }

        View view = inflater.inflate(R.layout.item_search_all_single, this, false);

        TextView title = view.findViewById(R.id.item_search_all_single_title);
        title.setText(this.actTitle);

        LinearLayout contentView = view.findViewById(R.id.item_search_all_single_content);
        setupMoreButton(view, null, null, scheduleSection, null);

        int size = scheduleSection.items.size();
        if (size >= scheduleSection.limit) {
            size = scheduleSection.limit;
        }
        for (int i = 0; i < size; i++) {
            boolean showDivider = (i != scheduleSection.items.size() - 1);
            final NoteItem2 note;
            note = scheduleSection.items.get(i);
            View itemView = createTopicItem(note, showDivider);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.openTopicDetail(context, note.imageUrl);

                }
            });
            contentView.addView(itemView);
        }

        this.addView(view);
    }

    /**
     * The follow label is always hidden and the bottom line follows showDivider; the circle's name
     * and description go into the two text views, and the icon is loaded grey.
     */
    private View createCircleItem(CircleItem circle, boolean showDivider) {
        View view = inflater.inflate(R.layout.item_nurse_circle_big, this, false);

        CircleImageView icon = view.findViewById(R.id.item_nurse_circle_icon);
        TextView desc = view.findViewById(R.id.item_nurse_circle_name);
        TextView name = view.findViewById(R.id.item_nurse_circle_desc);
        TextView focus = view.findViewById(R.id.item_nurse_circle_focus);
        View line = view.findViewById(R.id.item_nurse_circle_line);

        focus.setVisibility(View.GONE);
        line.setVisibility(showDivider ? View.VISIBLE : View.GONE);

        desc.setText(circle.name);
        name.setText(circle.description);

        ImageLoader.loadGreyImage(icon, circle.iconUrl);
        return view;
    }

    /**
     * Hides both the action button and the bottom line whatever showDivider is. A missing hospital
     * or department is passed as an empty string: a set hospital with a null department gives
     * setTextWithPrefix(desc, prefix, hospital name, "").
     */
    private View createUserItem(UserInfo2 user, boolean showDivider) {
        View view = inflater.inflate(R.layout.item_user_info, this, false);

        CircleImageView icon = view.findViewById(R.id.item_user_info_icon);

        UserNameAndVerifyView name = view.findViewById(R.id.layout_user_name_and_verify);

        TextView desc = view.findViewById(R.id.item_user_info_tv_desc);
        TextView button = view.findViewById(R.id.item_user_info_tv_btn);
        TextView postNumber = view.findViewById(R.id.item_user_info_tv_id);
        View line = view.findViewById(R.id.item_user_info_line);

        button.setVisibility(View.GONE);
        line.setVisibility(View.GONE);

        name.setName(user.nickname);
        name.setVerifyIcon(user.verifyType);
        ImageLoader.loadUserIcon(icon, user.avatarUrl);
        ProfileViewUtils.setTextWithPrefix(desc, user.descPrefix, user.hospital == null ? "" : user.hospital.name,
                user.department == null ? "" : user.department.name);
        ProfileViewUtils.setNoteNumberText(postNumber, user.noteNumber);
        return view;
    }

    /**
     * The header (name, verify icon, avatar, hospital and department) is filled only when the note
     * has a user; otherwise those views keep their inflated defaults. The time and content text
     * are set in both cases.
     */
    private View createTopicItem(NoteItem2 note, boolean showDivider) {
        View view = inflater.inflate(R.layout.item_search_all_topic, this, false);

        View topView = view.findViewById(R.id.item_search_all_topic_user_info);

        CircleImageView icon = topView.findViewById(R.id.item_main_img_top_icon);
        UserNameAndVerifyView name = topView.findViewById(R.id.layout_user_name_and_verify);

        TextView time = topView.findViewById(R.id.item_main_img_top_timestamp);

        TextView subDept = topView.findViewById(R.id.item_main_img_top_hospital);

        if (note.user != null) {
            name.setName(note.user.nickname);
            name.setVerifyIcon(note.user.verifyType);
            ImageLoader.loadUserIcon(icon, note.user.avatarUrl);

            ProfileViewUtils.setTextOrEmpty(subDept, note.user.hospital, note.user.department);
        }
        time.setText(note.timeText);

        TextView content = view.findViewById(R.id.item_search_all_topic_tv_content);
        content.setText(note.content);
        return view;
    }

    /**
     * Must be called before any more button is clicked for the clicks to be reported; a later call
     * replaces the earlier listener.
     */
    public void setISearchAllFragment(ISearchAllFragment listener) {
        this.listener = listener;
    }

    /**
     * The three expand methods forward to different callbacks: expandUser to onSwitchChanged,
     * expandTopic to onSwitchDone and expandTalk to onSwitchOn. Every caller shown passes true.
     */
    private void expandUser(boolean expand) {
        if (listener != null) {
            listener.onSwitchChanged(expand);
        }
    }

    private void expandTopic(boolean expand) {
        if (listener != null) {
            listener.onSwitchDone(expand);
        }
    }

    private void expandTalk(boolean expand) {
        if (listener != null) {
            listener.onSwitchOn(expand);
        }
    }
}
