package com.melleno.android.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melleno.android.R;
import com.melleno.android.at.TagTextView;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.bean.TopicDetail;

/**
 * Small view helpers: backgrounds, enabled buttons, switch icons and topic texts with their
 * #tags#.
 */
public class ViewUtils {

    /**
     * A null drawable clears the background.
     */
    public static void setBackground(Drawable background, View view) {
        view.setBackground(background);
    }

    public static void applyBackground(Drawable background, View view) {
        setBackground(background, view);
    }

    public static void setButtonEnabled(boolean enabled, View view) {
        view.setEnabled(enabled);
    }

    public static void setViewEnabled(boolean enabled, View view) {
        view.setEnabled(enabled);
    }

    public static void setSwitchState(boolean on, ImageView switchIcon) {
        switchIcon.setImageResource(on ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }

    public static void updateSwitchIcon(boolean on, ImageView switchIcon) {
        setSwitchState(on, switchIcon);
    }

    /**
     * A search result shows its title with the keyword marked; other notes show their text with
     * the #topic# tags. A note without text hides the line.
     */
    public static void setNoteTitle(TagTextView titleView, NoteItem2 item) {
        // styledTitle wins even when content is also set.
        if (item.styledTitle != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(item.styledTitle);
        } else if (!TextUtils.isEmpty(item.content)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.renderTags(item.content);
        } else {
            // GONE rather than INVISIBLE, so the empty line takes no space.
            titleView.setVisibility(View.GONE);
        }
    }

    public static void setTopicContent(TagTextView titleView, TopicDetail topicDetail) {
        // Unlike setNoteTitle, this never hides the view, whatever the content.
        titleView.renderTags(topicDetail.content);
    }
}
