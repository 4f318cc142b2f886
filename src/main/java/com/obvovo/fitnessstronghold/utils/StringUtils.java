package com.obvovo.fitnessstronghold.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * True for null, an empty string or blanks only.
     */
    public static boolean isNull(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }
}
