/*
 * Holds a topic talk item. The topic's tagged title, talk count and icon come from bean.theme, the
 * text from bean.content, and the author's avatar, nickname and verify icon from bean.user.
 * initViews fixes the tag colour and name text size once per holder, so binds only set data.
 */
package com.melleno.android.adapter.base;

import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.at.TagTextView;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.view.CircleImageView;
import com.melleno.android.view.UserNameAndVerifyView;

public class TopicTalkHolder extends BaseViewHolder<NoteItem2> {

    public TagTextView titleView;
    public TextView countView;
    public CircleImageView iconView;
    public CircleImageView talkIconView;
    public TextView contentView;
    public UserNameAndVerifyView nameView;

    public TopicTalkHolder(View rootView) {
        super(rootView);
    }

    @Override
    public void initViews(View rootView) {
        titleView = findView(R.id.layout_topic_talk_title);
        titleView.setTagColor(TagTextView.getWhiteLightColor(rootView.getContext()));
        countView = findView(R.id.layout_topic_talk_count);
        contentView = findView(R.id.layout_topic_talk_content);
        nameView = findView(R.id.layout_topic_talk_name);
        nameView.setNameTextSize(12);
        iconView = findView(R.id.layout_topic_talk_icon);
        talkIconView = findView(R.id.layout_topic_talk_icon_talk);
    }

    @Override
    public void bindData(NoteItem2 bean, int position) {
        // Theme and user are each optional; when one is null, this bind does not touch its views.
        if (bean.theme != null) {
            titleView.renderTags(bean.theme.title);
            countView.setText(bean.theme.talkCount);
            ImageLoader.loadUserIcon(talkIconView, bean.theme.iconUrl);
        }

        contentView.setText(bean.content);
        if (bean.user != null) {
            ImageLoader.loadUserIcon(iconView, bean.user.avatarUrl);
            nameView.setName(bean.user.nickname);
            nameView.setVerifyIcon(bean.user.verifyType);
        }

    }
}
