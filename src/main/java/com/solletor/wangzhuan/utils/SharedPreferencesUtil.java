/*
 * Stores and reads values in the private preferences file share_data, choosing the typed put or
 * get from the runtime class of the value. Integer, Boolean, Long and Float are stored natively,
 * and anything else is stored as its toString text.
 */
package com.solletor.wangzhuan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences; a value keeps the type of the value saved, and is read by the type of its default.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "share_data";

    public static void saveData(Context context, String key, Object data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else {
            // A null value saves a null string, which removes the key; other objects are stored as
            // text, e.g. a Double 1.5 becomes "1.5".
            editor.putString(key, data == null ? null : data.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            return preferences.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return preferences.getFloat(key, (Float) defValue);
        }
        // A default of any other type, including a non-String object, throws ClassCastException on
        // this cast, and so does reading a key stored with a type other than the default's.
        return preferences.getString(key, (String) defValue);
    }
}
