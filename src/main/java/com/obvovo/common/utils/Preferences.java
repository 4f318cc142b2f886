package com.obvovo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings over one SharedPreferences file. The type of a value follows the value
 * stored, or for getParam the type of the default: String, Integer, Boolean, Float or Long.
 */
public class Preferences {

    private static final String FILE_NAME = "obvovo_preferences";

    private static SharedPreferences sPrefs;

    public static void init(Context context) {
        if (sPrefs == null) {
            sPrefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    public static void setParam(Context context, String key, Object value) {
        init(context);
        setParam(key, value);
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        init(context);
        return getParam(key, defaultValue);
    }

    /**
     * Needs init first. A null value removes the key.
     */
    public static void setParam(String key, Object value) {
        SharedPreferences.Editor editor = sPrefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * Needs init first. A stored value of another type than the default gives the default.
     */
    public static Object getParam(String key, Object defaultValue) {
        try {
            if (defaultValue instanceof Integer) {
                return sPrefs.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sPrefs.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sPrefs.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sPrefs.getLong(key, (Long) defaultValue);
            }
            return sPrefs.getString(key, defaultValue == null ? null : defaultValue.toString());
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }
}
