/*
 * Formats news timestamps and link text, and routes news items and attachments to detail screens
 * through ActivityNavigator. The time helpers wrap TimeUtils3 and inherit its fallbacks for empty
 * or unparsable input. openNewsItem, openNews and openNewsDetail share one type switch, while
 * openAttachment has its own switch keyed by attachment id. buildLinkSpan and
 * replaceLinkPlaceholder both work from a news item's albumName.
 */
package com.melleno.android.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.at.ClickableLinkSpan;
import com.melleno.android.bean.Attachment;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.data.CacheManager;
import com.melleno.android.news.fragment.model.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsTextUtils {
    private NewsTextUtils() {
    }

    /**
     * Puts the relative time first, then a space and the suffix: an item two days old with suffix
     * X gives "2天前 X". An empty suffix adds no trailing space.
     */
    public static String formatDateWithSuffix(String value, String suffix) {
        String result = "";
        if (TextUtils.isEmpty(suffix)) {
            result = result + TimeUtils3.formatTimeAgoWithDays(value,false);
        } else {
            result = result + TimeUtils3.formatTimeAgoWithDays(value,false) + " " + suffix;
        }
        return result;
    }
    /**
     * Here the suffix comes first and the time uses the short yy-MM-dd HH:mm form, so suffix X
     * gives "X " followed by that date.
     */
    public static String formatRelativeTimeWithSuffix(String value, String suffix) {
        String result = "";
        if (TextUtils.isEmpty(suffix)) {
            result = result + TimeUtils3.formatDateTimeShort(value);
        } else {
            result = result + suffix + " " + TimeUtils3.formatDateTimeShort(value);
        }
        return result;
    }
    /**
     * An empty time hides the view with GONE. Otherwise the view is shown with the MM-dd form, or
     * with the raw string when TimeUtils3 cannot parse it.
     */
    public static void setTimeTextOrHide(TextView view, String time) {
        if (TextUtils.isEmpty(time)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(TimeUtils3.formatMonthDay(time));
        }
    }

    /**
     * Converts the ids to Strings in list order; when ListUtil reports no items, the result is a
     * new empty list.
     */
    public static List<String> collectSubIds(List<CategorySubBean> subBeanList) {
        List<String> sectionIds = new ArrayList<>();
        if (ListUtil.isNotEmpty(subBeanList)) {
            for (int i = 0; i < subBeanList.size(); i++) {
                sectionIds.add(subBeanList.get(i).id + "");
            }
        }
        return sectionIds;
    }

    /**
     * Walks target once for each source entry and removes the entry at the current index when its
     * id equals that source id. target is changed in place and is also the returned list; source
     * is only read.
     */
    public static List<CategorySubBean> removeSubsById(List<CategorySubBean> source, List<CategorySubBean> target) {
        for (int i = 0; i < source.size(); i++) {
            int id = source.get(i).id;
            for (int j = 0; j < target.size(); j++) {
                if (id == target.get(j).id) {
                    target.remove(j);
                }
            }
        }
        return target;
    }

    public static void openNewsItem(Context context, NewsItem newsItem) {
        if (newsItem == null) return;
        // Set before the switch, so it is updated even when the type has no case and nothing
        // opens.
        AppGlobals.currentNewsItem = newsItem;
        // the screen to open depends on the item's type
        switch (newsItem.type) {
            case 9:
                ActivityNavigator.openSpecialNewsByCategory(context, newsItem);
                break;
            case 1:
            case 3:
                ActivityNavigator.openInformationDetailsByCategory(context, newsItem);
                break;
            case 2:
                ActivityNavigator.openWebCommonDefault(context, newsItem != null ? newsItem.albumName : null, newsItem.imageUrl, true);

                break;
            case 4:
                ActivityNavigator.openTopicDetail(context,newsItem.newsId);


                break;
            case 5:
                ActivityNavigator.openTalkDetail(context, newsItem.newsId, null);
                break;
            case 6:
                ActivityNavigator.openNurseCircleDetail(context, newsItem.albumName, newsItem.newsId);
                break;

        }
    }

    /**
     * A comment's attachment opens like a news item of the same type; any other type with a link
     * opens the link.
     */
    public static void openAttachment(Context context, Attachment attachment) {
        // Types 2 and 6, which openNewsItem handles, have no case here and fall to the link
        // branch; an attachment of those types with no url opens nothing.
        if (attachment == null) return;
        switch (attachment.type) {
            case 9:
                ActivityNavigator.openSpecialNews(context, attachment.id);
                break;
            case 1:
            case 3:
                ActivityNavigator.openInformationDetails(context, attachment.id);
                break;
            case 4:
                ActivityNavigator.openTopicDetail(context, attachment.id);
                break;
            case 5:
                ActivityNavigator.openTalkDetail(context, attachment.id, null);
                break;
            default:
                if (!TextUtils.isEmpty(attachment.url)) {
                    ActivityNavigator.openWebCommon(context, attachment.title, attachment.url);
                }
                break;
        }
    }

    /**
     * Gives each non-overlapping occurrence of albumName in linkText its own ClickableLinkSpan for
     * newsItem. For example, "ab ab" with albumName "ab" gets spans from 0 to 2 and from 3 to 5. A
     * null item or an empty albumName returns the text without spans.
     */
    public static SpannableString buildLinkSpan(Context context, String linkText, NewsItem newsItem) {
        SpannableString spanner = new SpannableString(linkText);
        if (newsItem == null) return spanner;
        String albumText = newsItem.albumName;
        if (TextUtils.isEmpty(albumText)) return spanner;
        int fromIndex = 0;
        do {
            // The loop ends here once no further match exists; fromIndex is never -1, so the while
            // test is not what stops it.
            int albumIndex = linkText.indexOf(albumText, fromIndex);
            if (albumIndex == -1) return spanner;
            // The search resumes after the end of the match, so "aaa" with albumName "aa" gets one
            // span, not two.
            fromIndex = albumIndex + albumText.length();
            spanner.setSpan(new ClickableLinkSpan(context, newsItem), albumIndex, fromIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } while(fromIndex != -1);
        return spanner;
    }

    /**
     * Replaces only the first link tag: "see <hushibiji:link> now" with albumName X becomes "see X
     * now", and any later tags stay as they are. Content without the tag is returned unchanged.
     */
    public static String replaceLinkPlaceholder(String content, String albumName) {
        if (TextUtils.isEmpty(content)) return "";
        String resultContent = content;
        if (content.contains("<hushibiji:link>") && content.length() >= "<hushibiji:link>".length()) {
            StringBuilder sb = new StringBuilder(content);
            int linkTagIndex = content.indexOf("<hushibiji:link>", 0);
            if (linkTagIndex != -1) {
                sb.replace(linkTagIndex, linkTagIndex + "<hushibiji:link>".length(), albumName);
            }
            resultContent = sb.toString();
        }
        return resultContent;
    }

    /**
     * When nothing is cached under the category key, a new empty HashMap is returned, so callers
     * never receive null.
     */
    public static Map<String, String> loadCategoryMap(Context context) {
        CacheManager cm = CacheManager.getInstance(context);
        Map<String, String> categoryMap = cm.getCache().readMap(ToastUtils.getCategoryKey(context));
        if (categoryMap == null) {
            categoryMap = new HashMap<>();
        }
        return categoryMap;
    }

    /**
     * openNews and openNewsDetail both pass straight to openNewsItem and behave identically.
     */
    public static void openNews(Context context, NewsItem newsItem) {
        openNewsItem(context, newsItem);
    }

    public static void openNewsDetail(Context context, NewsItem newsItem) {
        openNewsItem(context, newsItem);
    }
}
