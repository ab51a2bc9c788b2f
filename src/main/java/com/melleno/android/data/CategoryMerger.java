/*
 * Rebuilds a category list from a fresh server list while keeping the user's existing order.
 * mergeCategoriesWithFlag indexes the incoming beans by code and picks checked ones not yet in
 * keepCodes as new candidates. It then keeps the original beans still present, swapped for their
 * incoming copies, appends the remaining candidates in incoming order and writes the result back
 * into original. isOlderThanHalfHour is a separate age test on a millisecond timestamp.
 */
package com.melleno.android.data;

import com.melleno.android.bean.CategorySubBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryMerger {

    /**
     * Same as mergeCategoriesWithFlag with includeFlag true, so checked incoming beans can be
     * added.
     */
    public static void mergeCategories(List<CategorySubBean> original,
                                       List<CategorySubBean> existing,
                                       List<CategorySubBean> incoming,
                                       Map<String, String> keepCodes) {
        mergeCategoriesWithFlag(original, existing, incoming, keepCodes, true);
    }

    public static void mergeCategoriesWithFlag(List<CategorySubBean> original,
                                               List<CategorySubBean> existing,
                                               List<CategorySubBean> incoming,
                                               Map<String, String> keepCodes,
                                               boolean includeFlag) {
        // A null incoming list leaves original untouched.
        if (incoming == null) {
            return;
        }

        Map<String, CategorySubBean> incomingMap = new HashMap<>();
        Map<String, CategorySubBean> newItems = new HashMap<>();
        List<CategorySubBean> newItemsList = new ArrayList<>();

        for (CategorySubBean item : incoming) {
            // With duplicate codes in incoming, the later bean wins in this map, and a duplicated
            // new code is appended once per occurrence.
            incomingMap.put(item.code, item);

            if (!includeFlag) {
                continue;
            }

            if (!item.checked) {
                continue;
            }

            // keepCodes is only read here, so it must be non-null whenever includeFlag is true and
            // an incoming bean is checked.
            if (keepCodes.containsKey(item.code)) {
                continue;
            }

            newItems.put(item.code, item);
            newItemsList.add(item);
        }

        List<CategorySubBean> merged = new ArrayList<>();
        Map<String, CategorySubBean> mergedMap = new HashMap<>();

        if (original != null) {
            // Example: original [A, B], incoming [B, C checked, D unchecked] and empty keepCodes
            // give [B, C], with B taken from incoming; A is dropped because it is no longer in
            // incoming.
            for (CategorySubBean bean : original) {
                if (!incomingMap.containsKey(bean.code)) {
                    continue;
                }

                merged.add(incomingMap.get(bean.code));
                mergedMap.put(bean.code, incomingMap.get(bean.code));

                if (newItems.containsKey(bean.code)) {
                    // Removing the code here stops a bean already kept from original from being
                    // appended a second time below.
                    newItems.remove(bean.code);
                }
            }
        }

        mergedMap.putAll(newItems);

        for (CategorySubBean bean : newItemsList) {
            if (!newItems.containsKey(bean.code)) {
                continue;
            }
            merged.add(incomingMap.get(bean.code));
        }

        // original is refilled in place, so callers holding the same list see the merged order.
        if (original != null) {
            original.clear();
            original.addAll(merged);
        }

        if (existing == null) {
            return;
        }

        List<CategorySubBean> remaining = new ArrayList<>();
        for (CategorySubBean item : existing) {
            if (mergedMap.containsKey(item.code)) {
                continue;
            }
            remaining.add(item);
        }
    }

    /**
     * Returns true when time is at least 30 minutes before now; an exception or a time in the
     * future gives false, since every difference part is then zero or negative.
     */
    public static boolean isOlderThanHalfHour(long time) {
        try {
            Date now = new Date(System.currentTimeMillis());
            long diffMs = now.getTime() - time;
            // Example: 95 minutes ago gives 0 days and 1 hour, so true; 29 minutes ago gives 0
            // hours and 29 minutes, so false.
            long diffDays = diffMs / (24 * 60 * 60 * 1000);
            long diffHours = diffMs / (60 * 60 * 1000) - diffDays * 24;
            long diffMinutes = diffMs / (60 * 1000) - diffDays * 24 * 60 - diffHours * 60;

            if (diffDays > 0) {
                return true;
            }
            if (diffDays <= 0 && diffHours > 0) {
                return true;
            }
            if (diffHours <= 0 && diffMinutes >= 30) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void clear() {
    }
}
