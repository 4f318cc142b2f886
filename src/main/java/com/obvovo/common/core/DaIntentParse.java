/*
 * Reads typed values from an Intent whose extras are stored as Strings, parsing them into boolean,
 * int, long or double. A null intent or a missing key returns a default instead of throwing.
 */
package com.obvovo.common.core;

import android.content.Intent;

public class DaIntentParse {
    public static boolean getBoolean(Intent intent, String key) {
        boolean result;
        if (intent == null) {
            result = false;
            return result;
        }
        // parseBoolean treats null and anything other than true (case ignored) as false, so a
        // missing key reads as false.
        String value = intent.getStringExtra(key);
        result = Boolean.parseBoolean(value);
        return result;
    }

    public static int getInteger(Intent intent, String key) {
        int result;
        if (intent == null) {
            result = -1;
            return result;
        }
        // An extra put as a real int, such as putExtra(key, 5), is not a String, so getStringExtra
        // yields null and the method returns -1.
        String value = intent.getStringExtra(key);
        // 缺少该参数时返回默认值
        if (value == null) {
            return -1;
        }
        // Non-numeric text such as 12a throws NumberFormatException; only a missing value falls
        // back to -1.
        result = Integer.parseInt(value);
        return result;
    }

    public static long getLong(Intent intent, String key) {
        long result;
        if (intent == null) {
            result = -1;
            return result;
        }
        String value = intent.getStringExtra(key);
        if (value == null) {
            return -1;
        }
        // Same -1 default as getInteger; a value outside the long range also throws.
        result = Long.parseLong(value);
        return result;
    }

    public static double getDouble(Intent intent, String key) {
        double result;
        if (intent == null) {
            result = -1;
            return result;
        }
        String value = intent.getStringExtra(key);
        if (value == null) {
            return -1;
        }
        result = Double.parseDouble(value);
        return result;
    }
}
