/*
 * Acts on lists of CommentItem by type and selection: it opens the screen for one item, counts and
 * joins selected items, and reorders a list. isSpecialType names the same thirteen type values
 * that openItemByType has cases for, and the count and join methods use it to separate those types
 * from the rest. An item counts as selected only when its selected field is exactly 1.
 */
package com.melleno.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.bean.CommentItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScheduleItemUtils {
    private ScheduleItemUtils() {
    }

    public static void openItemByType(Context context, CommentItem item) {
        if (item == null) return;

        // the screen to open depends on the item's type
        switch (item.type) {
            case 12:
            case 18:
            case 19:
                // Topic types open only when extra carries a non-empty topicId; otherwise the case
                // does nothing.
                if (item.extra != null && !TextUtils.isEmpty(item.extra.topicId)) {
                    ActivityNavigator.openTopicDetail(context, item.extra.topicId);
                }
                break;
            case 14:
            case 15:
                ActivityNavigator.openOutsideLink(context, item.url);
                break;

            case 1:
                ActivityNavigator.openUserFansSelectMode(context, 2);
                break;

            case 20:
            case 21:
                // Needs both extra and its relatedItem; if either is missing, the tap has no
                // effect.
                if (item.extra != null && item.extra.relatedItem != null) {
                    ActivityNavigator.openRelatedDetailForResult(context, item.extra.relatedItem.id, "", 25);
                }
                break;

            case 28:
            case 29:
            case 30:
            case 31:
                if (item.extra != null && !TextUtils.isEmpty(item.extra.qaId)) {
                    ActivityNavigator.openQADetailForResult(context, item.extra.qaId, "", 25);
                }
                break;

            // Type 32 needs both a qaId and a replyId; unlike types 28 to 31, nothing opens when
            // only a qaId is present.
            case 32:
                if (item.extra != null && !TextUtils.isEmpty(item.extra.qaId)) {
                    if (!TextUtils.isEmpty(item.extra.replyId)) {
                        ActivityNavigator.openQAReplyDetailShort(context, item.extra.qaId, item.extra.replyId, 25);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Counts selected items whose type is one of isSpecialType's values. countSelectedItems counts
     * selected items of any type, so the difference between the two is the number of selected
     * ordinary items.
     */
    public static int countVisibleItemsOfType(List<CommentItem> list) {
        if (!ListUtil.isNotEmpty(list)) return 0;
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            CommentItem tempItem = list.get(i);
            if (isSpecialType(tempItem.type)) {
                if (tempItem.selected == 1) {
                    ++count;
                }
            }

        }
        return count;
    }

    public static int countSelectedItems(List<CommentItem> list) {
        if (!ListUtil.isNotEmpty(list)) return 0;
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            CommentItem tempItem = list.get(i);
            if (tempItem.selected == 1) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Joins the ids of selected items whose type is not special, comma-separated with the trailing
     * comma removed: selected ordinary ids 7 and 9 give "7,9". An empty list, or no matching item,
     * gives an empty String.
     */
    public static String joinSelectedIds(List<CommentItem> list) {
        if (ListUtil.isNotEmpty(list)) {
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                CommentItem tempItem = list.get(i);
                if (isSpecialType(tempItem.type)) continue;
                if (tempItem.selected == 1) {
                    ids.append(tempItem.id).append(",");
                }
            }

            if (ids.length() > 0) {
                ids = ids.deleteCharAt(ids.length() - 1);
            }

            return ids.toString();
        }
        return "";
    }

    /**
     * Moves selected items to the front in place and returns the same list; both groups keep their
     * relative order. For example, [a, B, c, D] with B and D selected becomes [B, D, a, c]. The
     * list must support removal through its iterator and insertion at index 0.
     */
    public static List<CommentItem> moveSelectedToTop(List<CommentItem> list) {
        if (!ListUtil.isNotEmpty(list)) return list;

        List<CommentItem> selectedList = new ArrayList<>();
        Iterator<CommentItem> itor = list.iterator();
        while(itor.hasNext()) {
            CommentItem value = itor.next();
            if (value.selected == 1) {
                selectedList.add(value);
                itor.remove();
            }
        }

        list.addAll(0, selectedList);

        return list;
    }

    /**
     * A message not opened yet has read status 0.
     */
    public static boolean isUnread(int readStatus) {
        return readStatus == 0;
    }

    /**
     * Matches exactly the cases of openItemByType, so every type that method handles is excluded
     * from joinSelectedIds and counted by countVisibleItemsOfType.
     */
    public static boolean isSpecialType(int type) {
        switch (type) {
            case 1:
            case 12:
            case 14:
            case 15:
            case 18:
            case 19:
            case 20:
            case 21:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                return true;

            default:
                return false;
        }
    }
}
