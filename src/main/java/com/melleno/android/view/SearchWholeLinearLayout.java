/*
 * Builds a vertical search-results page from a HomeData object, where each section with items
 * becomes one inflated item_search_all_single block holding a title, up to sectionIndex rows and a
 * more button. setData clears the old children and then adds the blocks in a fixed order. Each add
 * method pairs with a create method that inflates and fills one row, and the row's click handler
 * opens a detail screen through ActivityNavigator. bindMoreButton picks a callback from the
 * section's runtime type and forwards it to the ExtendedSwitchListener, while nurse-group action
 * buttons report to the BindListener. Both listeners are read from fields at click time, so they
 * can be set before or after setData.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.QAListAdapter;
import com.melleno.android.adapter.SearchGroupAdapter;
import com.melleno.android.bean.CircleItem;
import com.melleno.android.bean.CourseSection;
import com.melleno.android.bean.ExamSection;
import com.melleno.android.bean.HomeData;
import com.melleno.android.bean.NewsSection;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.bean.NoteItem;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.bean.NurseCircle;
import com.melleno.android.bean.QuestionSection;
import com.melleno.android.bean.ScheduleSection;
import com.melleno.android.bean.SectionBase;
import com.melleno.android.bean.TopicSection;
import com.melleno.android.bean.UserInfo2;
import com.melleno.android.bean.VideoSection;
import com.melleno.android.listener.BindListener;
import com.melleno.android.listener.ExtendedSwitchListener;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.news.fragment.viewholder.ImageRightHolder;
import com.melleno.android.news.fragment.viewholder.ImageThreeHolder;
import com.melleno.android.news.fragment.viewholder.NewsItemHolder;
import com.melleno.android.news.fragment.viewholder.TextOnlyHolder;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ProfileViewUtils;

public class SearchWholeLinearLayout extends LinearLayout {
    /**
     * Kept so that row click handlers can open detail screens long after init has run.
     */
    private Context context;
    private LayoutInflater inflater;
    private int userIconSize;
    /**
     * Section titles and news colors are resolved once in init, so every setData call reuses them
     * instead of reading resources again.
     */
    private String talkTitle;
    private String userTitle;
    private String nurseCircleTitle;
    private String newsTitle;
    private String nurseGroupTitle;
    private String qaTitle;

    /**
     * Handed to every news row holder through setColors in createNewsItemView.
     */
    private int greyLightColor;
    private int newsReadDayNormalColor;
    private int newsReadDayRecordColor;

    /**
     * Receives more-button clicks, and each section type maps to a different method of this
     * listener.
     */
    private ExtendedSwitchListener fragmentListener;
    /**
     * Receives action-button clicks from nurse-group rows only.
     */
    private BindListener operaListener;
    /**
     * Holds the last value passed to setData, null included.
     */
    private HomeData searchData;

    /**
     * The one- and two-argument constructors chain down to the three-argument one, so init runs
     * however the view is created, in code or from XML.
     */
    public SearchWholeLinearLayout(Context context) {
        this(context, null);
    }

    public SearchWholeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchWholeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Prepares the inflater, vertical orientation, titles and colors before any setData call can
     * build rows.
     */
    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        userIconSize = context.getResources().getDimensionPixelSize(R.dimen.user_icon_normal_size);
        talkTitle = context.getString(R.string.talk);
        userTitle = context.getString(R.string.user);
        nurseCircleTitle = context.getString(R.string.nurse_circle);
        newsTitle = context.getString(R.string.news);
        nurseGroupTitle = context.getString(R.string.nurse_group);
        qaTitle = context.getString(R.string.qa);
        greyLightColor = ContextCompat.getColor(context, R.color.grey_light_color);
        newsReadDayNormalColor = ContextCompat.getColor(context, R.color.news_read_day_normal);
        newsReadDayRecordColor = ContextCompat.getColor(context, R.color.news_read_day_record);
    }

    /**
     * Replaces the whole content. Old blocks are removed first, so passing null leaves the layout
     * empty rather than showing stale results.
     */
    public void setData(HomeData homeData) {
        searchData = homeData;
        if (getChildCount() > 0) {
            removeAllViews();
        }
        if (homeData == null) {
            return;
        }

        // Pairing as written: news feeds addNewsSection, schedules feed addTopicSection, topics
        // feed addQaSection, questions feed addUserSection, videos feed addNurseGroupSection and
        // exams feed addTalkSection, and this is also the top-to-bottom order of the blocks.
        addNewsSection(homeData.news);
        addTopicSection(homeData.schedules);
        addQaSection(homeData.topics);
        addUserSection(homeData.questions);
        addNurseGroupSection(homeData.videos);
        addTalkSection(homeData.exams);
    }

    /**
     * The more button is wired before the rows are added, and the block is attached to this layout
     * only after all its rows are filled.
     */
    private void addNewsSection(NewsSection newsSection) {
        // A section whose item list ListUtil.isNotEmpty rejects adds no block at all, not even a
        // title.
        if (newsSection == null || !ListUtil.isNotEmpty(newsSection.items)) {
            return;
        }

        // Inflated with this as parent but not attached, so the layout params come from this
        // LinearLayout; addView at the end attaches the block.
        View rootView = inflater.inflate(R.layout.item_search_all_single, this, false);

        TextView titleView = rootView.findViewById(R.id.item_search_all_single_title);
        titleView.setText(newsTitle);

        LinearLayout contentLayout = rootView.findViewById(R.id.item_search_all_single_content);
        bindMoreButton(rootView, newsSection);
        // show at most the section's item limit
        int size = newsSection.items.size();
        // With 5 items and sectionIndex 3, size becomes 3, and with 2 items it stays 2. A
        // sectionIndex of 0 or less gives no rows but still adds the titled block.
        if (size >= newsSection.sectionIndex) {
            size = newsSection.sectionIndex;
        }

        for (int i = 0; i < size; i++) {
            // Declared final so the click handler below captures this row's own item.
            final NewsItem newsItem = newsSection.items.get(i);
            View itemView = createNewsItemView(newsItem);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openInformationDetailsByCategory(context, newsItem);
                }
            });
            contentLayout.addView(itemView);
        }
        addView(rootView);
    }

    /**
     * Chooses the row layout from newsItem.weight: 1 or 2 use ImageRightHolder, 3 uses
     * ImageThreeHolder, and any other value, 0 included, falls back to TextOnlyHolder. The cached
     * colors are handed to the holder first, and then the item is bound at position 0.
     */
    private View createNewsItemView(NewsItem newsItem) {
        if (newsItem == null) {
            return null;
        }
        View itemView;
        NewsItemHolder holder;
        switch (newsItem.weight) {
            case 1:
            case 2:
                itemView = inflater.inflate(ImageRightHolder.getLayoutId(), this, false);
                holder = new ImageRightHolder(itemView);
                break;
            case 3:
                itemView = inflater.inflate(ImageThreeHolder.getLayoutId(), this, false);
                holder = new ImageThreeHolder(itemView);
                break;
            default:
                itemView = inflater.inflate(TextOnlyHolder.getLayoutId(), this, false);
                holder = new TextOnlyHolder(itemView);
                break;
        }
        holder.setColors(newsReadDayNormalColor, newsReadDayRecordColor, greyLightColor, null);
        holder.bind(newsItem, 0);
        return itemView;
    }

    /**
     * Builds a block from HomeData.topics with NoteItem rows made by createQaView; the row-limit
     * rule is the same as in the news block.
     */
    private void addQaSection(TopicSection qaSection) {
        if (qaSection == null || !ListUtil.isNotEmpty(qaSection.items)) {
            return;
        }

        View rootView = inflater.inflate(R.layout.item_search_all_single, this, false);

        TextView titleView = rootView.findViewById(R.id.item_search_all_single_title);
        titleView.setText(qaTitle);

        LinearLayout contentLayout = rootView.findViewById(R.id.item_search_all_single_content);
        bindMoreButton(rootView, qaSection);
        int size = qaSection.items.size();
        if (size >= qaSection.sectionIndex) {
            size = qaSection.sectionIndex;
        }

        for (int i = 0; i < size; i++) {
            final NoteItem noteItem = qaSection.items.get(i);
            View itemView = createQaView(noteItem);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail for a result, passing the item's id and checksum together
                    // with the request code 15.
                    ActivityNavigator.openQADetailForResult(context, noteItem.id, noteItem.checksum, 15);
                }
            });
            contentLayout.addView(itemView);
        }
        addView(rootView);
    }

    /**
     * Reuses QAListAdapter's holder on the item_qa_list layout. The tag view's title is set from
     * styledTitle after bindData, so this value is the last one written to it.
     */
    private View createQaView(NoteItem noteItem) {
        if (noteItem == null) {
            return null;
        }
        View itemView = inflater.inflate(R.layout.item_qa_list, this, false);
        QAListAdapter.QAViewHolder holder = new QAListAdapter.QAViewHolder(itemView);
        holder.bindData(noteItem, 0);
        holder.tagView.setTitleSp(noteItem.styledTitle);
        return itemView;
    }

    /**
     * These rows get no row-level click handler; the only interaction is the action button set up
     * in createNurseGroupView.
     */
    private void addNurseGroupSection(VideoSection nurseGroupSection) {
        if (nurseGroupSection == null || !ListUtil.isNotEmpty(nurseGroupSection.items)) {
            return;
        }

        View rootView = inflater.inflate(R.layout.item_search_all_single, this, false);

        TextView titleView = rootView.findViewById(R.id.item_search_all_single_title);
        titleView.setText(nurseGroupTitle);

        LinearLayout contentLayout = rootView.findViewById(R.id.item_search_all_single_content);
        bindMoreButton(rootView, nurseGroupSection);
        int size = nurseGroupSection.items.size();
        if (size >= nurseGroupSection.sectionIndex) {
            size = nurseGroupSection.sectionIndex;
        }

        for (int i = 0; i < size; i++) {
            final NoteDetail group = nurseGroupSection.items.get(i);
            View itemView = createNurseGroupView(group);
            contentLayout.addView(itemView);
        }
        addView(rootView);
    }

    /**
     * Reuses SearchGroupAdapter's holder, then sets the name from highlightedContent. The group is
     * stored as the action button's tag and read back on click, so the callback gets the item
     * bound to that button.
     */
    private View createNurseGroupView(final NoteDetail group) {
        if (group == null) {
            return null;
        }

        View itemView = inflater.inflate(R.layout.item_search_group, this, false);
        final SearchGroupAdapter.SearchGroupViewHolder holder = new SearchGroupAdapter.SearchGroupViewHolder(itemView);
        holder.bindData(group, 0);
        holder.nameView.setText(group.highlightedContent);
        holder.actionButton.setTag(group);
        holder.actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteDetail item = (NoteDetail) holder.actionButton.getTag();
                // Only unread items are forwarded, and nothing happens when no BindListener is set
                // at the moment of the click.
                if (item != null && !item.read && operaListener != null) {
                    operaListener.onActionClick(holder.actionButton, item);
                }
            }
        });
        return itemView;
    }

    /**
     * Builds the block for HomeData.exams with NurseCircle rows; each row opens the talk detail
     * using both of its circle ids.
     */
    private void addTalkSection(ExamSection talkSection) {
        if (talkSection == null || !ListUtil.isNotEmpty(talkSection.items)) {
            return;
        }

        View rootView = inflater.inflate(R.layout.item_search_all_single, this, false);

        TextView titleView = rootView.findViewById(R.id.item_search_all_single_title);
        titleView.setText(talkTitle);

        LinearLayout contentLayout = rootView.findViewById(R.id.item_search_all_single_content);
        bindMoreButton(rootView, talkSection);

        int size = talkSection.items.size();
        if (size >= talkSection.sectionIndex) {
            size = talkSection.sectionIndex;
        }

        for (int i = 0; i < size; i++) {
            boolean showDivider = i != talkSection.items.size() - 1;
            final NurseCircle circle = talkSection.items.get(i);
            View itemView = createTalkView(circle, showDivider);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openTalkDetail(context, circle.circleId, circle.nurseCircleId);
                }
            });
            contentLayout.addView(itemView);
        }
        addView(rootView);
    }

    /**
     * Reads the circle's fields without a null check, so the caller must pass a non-null item.
     */
    private View createTalkView(NurseCircle circle, boolean showDivider) {
        View itemView = inflater.inflate(R.layout.item_talk_list_big, this, false);
        CircleImageView iconView = itemView.findViewById(R.id.item_talk_list_icon);
        TextView titleView = itemView.findViewById(R.id.item_talk_list_title);
        TextView joinView = itemView.findViewById(R.id.item_talk_list_join);
        TextView contentView = itemView.findViewById(R.id.item_talk_list_content);
        joinView.setText(circle.countText);
        contentView.setText(circle.introduction);
        titleView.setText(circle.styledText);
        ImageLoader.loadGreyImage(iconView, circle.avatar);
        return itemView;
    }

    /**
     * Builds a block from a CourseSection with CircleItem rows. Its title uses talkTitle, and its
     * more button, like the ExamSection one, calls moreTalk.
     */
    private void addNurseCircleSection(CourseSection nurseCircleSection) {
        if (nurseCircleSection == null || !ListUtil.isNotEmpty(nurseCircleSection.items)) {
            return;
        }

        View rootView = inflater.inflate(R.layout.item_search_all_single, this, false);

        TextView titleView = rootView.findViewById(R.id.item_search_all_single_title);
        titleView.setText(talkTitle);

        LinearLayout contentLayout = rootView.findViewById(R.id.item_search_all_single_content);
        bindMoreButton(rootView, nurseCircleSection);

        int size = nurseCircleSection.items.size();
        if (size >= nurseCircleSection.sectionIndex) {
            size = nurseCircleSection.sectionIndex;
        }

        for (int i = 0; i < size; i++) {
            // Compared against the full list length, not the clamped size: with 5 items and
            // sectionIndex 3, rows 0 to 2 all get true, so each shown row keeps its divider.
            boolean showDivider = i != nurseCircleSection.items.size() - 1;
            final CircleItem circleItem = nurseCircleSection.items.get(i);
            View itemView = createNurseCircleView(circleItem, showDivider);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openNurseCircleDetail(context, circleItem.circleId, circleItem.circleType);
                }
            });
            contentLayout.addView(itemView);
        }
        addView(rootView);
    }

    /**
     * The join view is always hidden here, and only the divider line follows showDivider.
     */
    private View createNurseCircleView(CircleItem circleItem, boolean showDivider) {
        View itemView = inflater.inflate(R.layout.item_nurse_circle_big, this, false);
        CircleImageView iconView = itemView.findViewById(R.id.item_nurse_circle_icon);
        TextView nameView = itemView.findViewById(R.id.item_nurse_circle_name);
        TextView descView = itemView.findViewById(R.id.item_nurse_circle_desc);
        TextView joinView = itemView.findViewById(R.id.item_nurse_circle_focus);
        View lineView = itemView.findViewById(R.id.item_nurse_circle_line);

        joinView.setVisibility(View.GONE);

        lineView.setVisibility((showDivider ? View.VISIBLE : View.GONE));

        nameView.setText(circleItem.name);
        descView.setText(circleItem.description);
        ImageLoader.loadGreyImage(iconView, circleItem.iconUrl);
        return itemView;
    }

    /**
     * Builds the block for HomeData.questions with UserInfo2 rows; each row opens the personal
     * detail for its userId.
     */
    private void addUserSection(QuestionSection userSection) {
        if (userSection == null || !ListUtil.isNotEmpty(userSection.items)) {
            return;
        }

        View rootView = inflater.inflate(R.layout.item_search_all_single, this, false);

        TextView titleView = rootView.findViewById(R.id.item_search_all_single_title);
        titleView.setText(userTitle);

        LinearLayout contentLayout = rootView.findViewById(R.id.item_search_all_single_content);
        bindMoreButton(rootView, userSection);

        int size = userSection.items.size();
        if (size >= userSection.sectionIndex) {
            size = userSection.sectionIndex;
        }

        for (int i = 0; i < size; i++) {
            boolean showDivider = i != userSection.items.size() - 1;
            final UserInfo2 userInfo = userSection.items.get(i);
            View itemView = createUserView(userInfo, showDivider);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openPersonalDetail(context, userInfo.userId);
                }
            });
            contentLayout.addView(itemView);
        }
        addView(rootView);
    }

    /**
     * Builds the block for HomeData.schedules under the nurseCircleTitle heading, with NoteItem2
     * rows made by createTopicView.
     */
    private void addTopicSection(ScheduleSection topicSection) {
        if (topicSection == null || !ListUtil.isNotEmpty(topicSection.items)) {
            return;
        }

        View rootView = inflater.inflate(R.layout.item_search_all_single, this, false);

        TextView titleView = rootView.findViewById(R.id.item_search_all_single_title);
        titleView.setText(nurseCircleTitle);

        LinearLayout contentLayout = rootView.findViewById(R.id.item_search_all_single_content);
        bindMoreButton(rootView, topicSection);

        int size = topicSection.items.size();
        if (size >= topicSection.sectionIndex) {
            size = topicSection.sectionIndex;
        }

        for (int i = 0; i < size; i++) {
            boolean showDivider = i != topicSection.items.size() - 1;
            final NoteItem2 item = topicSection.items.get(i);
            View itemView = createTopicView(item, showDivider);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openTopicDetail(context, item.imageUrl);
                }
            });
            contentLayout.addView(itemView);
        }
        addView(rootView);
    }

    /**
     * Hides both the action button and the divider line. The description joins descPrefix with the
     * hospital and department names, and an empty string is used for a missing hospital or
     * department so no null object is dereferenced.
     */
    private View createUserView(UserInfo2 userInfo, boolean showDivider) {
        View itemView = inflater.inflate(R.layout.item_user_info, this, false);
        CircleImageView iconView = itemView.findViewById(R.id.item_user_info_icon);
        UserNameAndVerifyView nameView = itemView.findViewById(R.id.layout_user_name_and_verify);
        TextView descView = itemView.findViewById(R.id.item_user_info_tv_desc);
        TextView btnView = itemView.findViewById(R.id.item_user_info_tv_btn);
        TextView idView = itemView.findViewById(R.id.item_user_info_tv_id);
        View lineView = itemView.findViewById(R.id.item_user_info_line);

        btnView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);

        nameView.setName(userInfo.nickname);
        nameView.setVerifyIcon(userInfo.verifyType);
        ImageLoader.loadUserIcon(iconView, userInfo.avatarUrl);
        ProfileViewUtils.setTextWithPrefix(descView, userInfo.descPrefix, userInfo.hospital == null ? "" : userInfo.hospital.name,
                userInfo.department == null ? "" : userInfo.department.name);
        ProfileViewUtils.setNoteNumberText(idView, userInfo.noteNumber);
        return itemView;
    }

    /**
     * Name, verify icon, avatar and hospital line are filled only when item.user is set; otherwise
     * those views keep their inflated defaults. Time and styled title are always set.
     */
    private View createTopicView(NoteItem2 item, boolean showDivider) {
        View itemView = inflater.inflate(R.layout.item_search_all_topic, this, false);
        // The user-info widgets sit inside this sub-view, so they are looked up on userInfoView,
        // while the content text is looked up on itemView.
        View userInfoView = itemView.findViewById(R.id.item_search_all_topic_user_info);
        CircleImageView iconView = userInfoView.findViewById(R.id.item_main_img_top_icon);
        UserNameAndVerifyView nameView = userInfoView.findViewById(R.id.layout_user_name_and_verify);
        TextView timeView = userInfoView.findViewById(R.id.item_main_img_top_timestamp);
        TextView contentView = itemView.findViewById(R.id.item_search_all_topic_tv_content);
        TextView hospitalView = userInfoView.findViewById(R.id.item_main_img_top_hospital);

        if (item.user != null) {
            nameView.setName(item.user.nickname);
            nameView.setVerifyIcon(item.user.verifyType);
            ImageLoader.loadUserIcon(iconView, item.user.avatarUrl);
            ProfileViewUtils.setTextOrEmpty(hospitalView, item.user.hospital, item.user.department);
        }
        timeView.setText(item.timeText);
        contentView.setText(item.styledTitle);
        return itemView;
    }

    /**
     * Styles the more icon for every section, then makes it visible and clickable only when the
     * section holds more items than sectionIndex, the same limit the add methods use for rows. For
     * example, 5 items with sectionIndex 3 show the button; 3 items with sectionIndex 3 return
     * before setVisibility, so the button keeps the visibility from its layout.
     */
    private void bindMoreButton(View rootView, SectionBase sectionBase) {
        if (sectionBase == null) {
            return;
        }
        MyMaskImageView moreButton = rootView.findViewById(R.id.item_search_all_single_more);
        moreButton.setColor(R.color.grey_dark_light_color);
        moreButton.setMaskImageResource(R.mipmap.ic_more, true);
        // The instanceof chain picks the callback: ExamSection and CourseSection go to moreTalk,
        // QuestionSection to moreUser, ScheduleSection to moreTopic, NewsSection to moreNews,
        // TopicSection to moreQa and VideoSection to moreNurseGroup. Any other subtype gets the
        // styling only.
        if (sectionBase instanceof ExamSection) {
            ExamSection talkSection = (ExamSection) sectionBase;
            if (talkSection == null || !ListUtil.isNotEmpty(talkSection.items) || talkSection.items.size() <= talkSection.sectionIndex) {
                return;
            }
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreTalk(true);
                }
            });
        } else if (sectionBase instanceof CourseSection) {
            CourseSection nurseCircleSection = (CourseSection) sectionBase;
            if (nurseCircleSection == null || !ListUtil.isNotEmpty(nurseCircleSection.items) || nurseCircleSection.items.size() <= nurseCircleSection.sectionIndex) {
                return;
            }
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreTalk(true);
                }
            });
        } else if (sectionBase instanceof QuestionSection) {
            QuestionSection userInfoSection = (QuestionSection) sectionBase;
            if (userInfoSection == null || !ListUtil.isNotEmpty(userInfoSection.items) || userInfoSection.items.size() <= userInfoSection.sectionIndex) {
                return;
            }
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreUser(true);
                }
            });
        } else if (sectionBase instanceof ScheduleSection) {
            ScheduleSection topicSection = (ScheduleSection) sectionBase;
            if (topicSection == null || !ListUtil.isNotEmpty(topicSection.items) || topicSection.items.size() <= topicSection.sectionIndex) {
                return;
            }
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreTopic(true);
                }
            });
        } else if (sectionBase instanceof NewsSection) {
            NewsSection newsSection = (NewsSection) sectionBase;
            if (newsSection == null || !ListUtil.isNotEmpty(newsSection.items) || newsSection.items.size() <= newsSection.sectionIndex) {
                return;
            }
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreNews(true);
                }
            });
        } else if (sectionBase instanceof TopicSection) {
            TopicSection qaSection = (TopicSection) sectionBase;
            if (qaSection == null || !ListUtil.isNotEmpty(qaSection.items) || qaSection.items.size() <= qaSection.sectionIndex) {
                return;
            }
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreQa(true);
                }
            });
        } else if (sectionBase instanceof VideoSection) {
            VideoSection nurseGroupSection = (VideoSection) sectionBase;
            if (nurseGroupSection == null || !ListUtil.isNotEmpty(nurseGroupSection.items) || nurseGroupSection.items.size() <= nurseGroupSection.sectionIndex) {
                return;
            }
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreNurseGroup(true);
                }
            });
        }
    }

    /**
     * Read when a more button is clicked, so replacing it also affects blocks that are already
     * built.
     */
    public void setISearchWholeFragment(ExtendedSwitchListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    /**
     * Each more helper forwards true to one listener method: moreTalk to onSwitchOn, moreUser to
     * onSwitchChanged, moreTopic to onSwitchDone, moreNurseGroup to onModeToggle, moreQa to
     * onModeOn and moreNews to onModeOff. With no listener set, the click does nothing.
     */
    private void moreTalk(boolean more) {
        if (fragmentListener != null) {
            fragmentListener.onSwitchOn(more);
        }
    }

    private void moreUser(boolean more) {
        if (fragmentListener != null) {
            fragmentListener.onSwitchChanged(more);
        }
    }

    private void moreTopic(boolean more) {
        if (fragmentListener != null) {
            fragmentListener.onSwitchDone(more);
        }
    }

    private void moreNurseGroup(boolean more) {
        if (fragmentListener != null) {
            fragmentListener.onModeToggle(more);
        }
    }

    private void moreQa(boolean more) {
        if (fragmentListener != null) {
            fragmentListener.onModeOn(more);
        }
    }

    private void moreNews(boolean more) {
        if (fragmentListener != null) {
            fragmentListener.onModeOff(more);
        }
    }

    /**
     * Read when an action button is clicked, just as the fragment listener is read when a more
     * button is clicked.
     */
    public void setISearchWholeOperaListener(BindListener operaListener) {
        this.operaListener = operaListener;
    }
}
