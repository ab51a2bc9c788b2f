/*
 * Reads and writes values in a named, private SharedPreferences file. The typed getter or putter
 * is chosen from the runtime class of the default value or the stored value.
 */
package com.base.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名存取 SharedPreferences, 值的类型由默认值或存入的值决定.
 */
public class NamedPrefsUtils {

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 默认值为 Boolean/Integer/Long/Float 时读对应类型, 其他 (含 null) 读 String
     */
    public static Object get(Context context, String name, String key, Object defaultValue) {
        SharedPreferences prefs = getPreferences(context, name);
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        // Any other default, such as a Double 1.5, is read as the String "1.5", matching put,
        // which stores such values through toString. A key stored under a different type makes the
        // typed getters above throw ClassCastException.
        return prefs.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /**
     * 存入 null 时删除该项
     */
    public static void put(Context context, String name, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context, name).edit();
        // null removes the key, so a later get returns its default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply writes to disk asynchronously, but the new in-memory value is visible to get at
        // once.
        editor.apply();
    }
}
