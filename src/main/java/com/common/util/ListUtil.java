/*
 * Null-tolerant list checks for emptiness and for whether an index can be passed to get.
 */
package com.common.util;

import java.util.List;

public class ListUtil {

    private ListUtil() {
    }

    public static boolean isNotEmpty(List<?> list)
    {
        if (list == null || list.size() <= 0)
        {
            return false;
        }
        return true;
    }

    /**
     * 是否为有效的下标
     *
     * @param index 下标
     */
    public static boolean isValidIndex(List<?> list, int index)
    {
        // Only 0 to size - 1 is accepted, so any index on an empty list is invalid.
        if (list == null || index < 0 || index >= list.size())
        {
            return false;
        }
        return true;
    }
}
