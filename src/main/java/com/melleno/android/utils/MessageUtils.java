package com.melleno.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.account.ModuleRouter;
import com.melleno.android.bean.Notice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for the message centre's notices: system notices first, and what a tap opens.
 */
public class MessageUtils {
    /**
     * Indexed by comment type; index 0 is unused, so only types 1 to 6 have names.
     */
    private static final String[] CATEGORY_NAMES = {"", "话题", "问答", "资讯", "评论", "回复", "讨论"};

    public static boolean isSystemType(int type) {
        return type == Notice.KIND_ONE;
    }

    public static boolean isSystemMessage(Notice notice) {
        return notice != null && isSystemType(notice.type);
    }

    /**
     * Reorders the list passed in and returns it; system notices keep their order at the front.
     */
    public static List<Notice> moveSystemMessagesFirst(List<Notice> list) {
        // Null or empty lists come back as they are.
        if (!ListUtil.isNotEmpty(list)) return list;
        List<Notice> systemList = new ArrayList<>();
        Iterator<Notice> iterator = list.iterator();
        while (iterator.hasNext()) {
            Notice notice = iterator.next();
            if (isSystemMessage(notice)) {
                systemList.add(notice);
                // Removing through the iterator avoids ConcurrentModificationException. The list
                // must allow removal and insertion, so a fixed-size list throws.
                iterator.remove();
            }
        }
        // Keeps order in both groups: [a, S1, b, S2] gives [S1, S2, a, b].
        list.addAll(0, systemList);
        return list;
    }

    /**
     * A "module://" link opens the app's own screen, any other link the web page.
     */
    public static void openNotificationTarget(Context context, Notice notice) {
        if (notice == null || TextUtils.isEmpty(notice.link)) return;
        ModuleRouter.open(context, notice.link.startsWith("module://") ? 3 : 2, notice.link);
    }

    /**
     * Name of what a comment notice refers to; unknown kinds give "".
     */
    public static String getCategoryName(int commentType) {
        // Zero, negatives and types of 7 or more give "".
        return commentType > 0 && commentType < CATEGORY_NAMES.length ? CATEGORY_NAMES[commentType] : "";
    }
}
