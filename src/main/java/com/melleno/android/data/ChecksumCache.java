/*
 * Keeps a string map of ids to values in persistent storage under a key derived from the context,
 * loading it into memory only when first needed. put and putCurrentVersion change only the
 * in-memory copy. saveCache writes that copy back and drops it, so the next put reloads from
 * storage. toList reads storage directly, so entries not yet saved are not included.
 */
package com.melleno.android.data;

import android.content.Context;

import com.common.util.FileUtils;
import com.melleno.android.app.MyApplication;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.TimeUtils2;
import com.melleno.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChecksumCache {

    // Cache data

    private Map<String, String> cache;
    private Context context;
    private static ChecksumCache instance;
    /**
     * Storage object taken from CacheManager's cache; every read and write of the map goes through
     * it.
     */
    private FileUtils storage;

    public static ChecksumCache getInstance() {
        if (instance == null) {
            instance = new ChecksumCache();
        }
        return instance;
    }

    private ChecksumCache() {
        this.context = MyApplication.getContext();
        this.storage = CacheManager.getInstance(context).getCache();
    }

    public Map<String, String> loadCache() {
        String key = ToastUtils.getStorageKey(context);

        // A missing map yields a new empty HashMap; otherwise storage is read a second time for
        // the map that is returned.
        if (storage.readMap(key) == null) {
            return new HashMap<String, String>();
        }

        return storage.readMap(key);
    }

    public void saveCache() {
        if (cache != null) {
            String key = ToastUtils.getStorageKey(context);
            storage.writeMap(cache, key);
        }
        // Clearing the field after writing forces the next put to load a fresh copy from storage.
        cache = null;
    }

    private void ensureLoaded() {
        if (cache == null) {
            cache = loadCache();
        }
    }

    public void putCurrentVersion(String key) {
        ensureLoaded();

        try {
            // The stored value is the current time from TimeUtils2.now(), in string form.
            String value = TimeUtils2.now() + "";
            put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void put(String key, String value) {
        ensureLoaded();
        if (cache != null) {
            Logger.logInfo("info", "Key = " + key + ", Value = " + value);
            cache.put(key, value);
        }
    }

    public List<Map<String, Object>> toList() {
        List<Map<String, Object>> list = new ArrayList<>();

        Map<String, String> map = new HashMap<>();
        map.clear();
        map.putAll(loadCache());

        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {

                String value = map.get(key);
                if (key != null && value != null) {
                    // TreeMap keeps the two keys sorted, so each entry lists checksum before id.
                    Map<String, Object> inner = new TreeMap<>();
                    inner.put("id", key);
                    inner.put("checksum", value);
                    list.add(inner);
                }
            }
        }
        return list;
    }
}
