/*
 * Holds the log tag shared by the lesson history database code.
 */
package com.obvovo.fitnessstronghold.db;

public class LessonOnlineHelper {

    /**
     * TAG : lesson_online;
     */
    public static final String TAG = "lesson_online";

}
