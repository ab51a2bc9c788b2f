/*
 * Returns a new map holding only the entries whose millisecond timestamp is later than one day
 * before now, without changing the input map.
 */
package com.melleno.android.news.fragment.data;

import java.util.HashMap;
import java.util.Map;

public class CacheExpiryFilter {
    private static final long ONE_DAY_SECONDS = 86400;

    public static Map<String, Long> filterExpired(Map<String, Long> cache) {
        long expiry = System.currentTimeMillis() - ONE_DAY_SECONDS * 1000;
        Map<String, Long> map = new HashMap<>();
        for (String key : cache.keySet()) {
            long time = cache.get(key);
            // The test is strict, so an entry exactly one day old is dropped.
            if (time > expiry)
                map.put(key, time);
        }
        return map;
    }
}
