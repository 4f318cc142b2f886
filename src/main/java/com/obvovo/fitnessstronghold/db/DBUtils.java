/*
 * Stores and reads the watched-lesson history through SugarORM, keeping one row per lesson id
 * ordered by when it was last watched. Saves and lookups first check that the database was opened
 * and return false or null otherwise. Clearing deletes every history row.
 */
package com.obvovo.fitnessstronghold.db;

import android.util.Log;

import com.orm.SugarRecord;
import com.obvovo.fitnessstronghold.db.model.VideoDetails;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Actions;

/**
 * 数据库的使用工具类基于SugarORM
 * 1.保存用户看过的视频的记录
 * 2.清除用户看过的视频的记录
 * */
public class DBUtils extends SugarDbCheckUtils {

    public static boolean saveLessonHistory(Date date, VideoDetails details) {
        // Returns false without touching the database when it was never opened or details is null.
        if (!checkSugarDbIsRight() || details == null) {
            return false;
        }
        // Writes the date into the model so the history query can sort on LAST_DATE.
        details.setLastDate(date);
        saveLocalLessonHistory(details);
        return true;
    }

    private static boolean saveLocalLessonHistory(VideoDetails details) {
        // Reusing the stored row's id makes save update that row instead of inserting a second
        // one: saving lesson 42 twice leaves one row holding the newer date.
        VideoDetails dbModel = getHistoryVideoDetailsById((details.getLessonId()));
        if (dbModel != null) {
            details.setId(dbModel.getId());
        }
        try {
            details.save();
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static List<VideoDetails> getHistoryVideoDetails() {
        if (!checkSugarDbIsRight()) {
            return null;
        }
        try {
            // Returns rows newest first; returns null when the database is not open or the query
            // throws.
            return VideoDetails.find(VideoDetails.class, null, null, null, "LAST_DATE desc", null);
        } catch (Exception e) {
            return null;
        }
    }

    public static VideoDetails getHistoryVideoDetailsById(int id) {
        if (!checkSugarDbIsRight()) {
            return null;
        }
        try {
            List<VideoDetails> toReturns = VideoDetails.find(
                    VideoDetails.class,
                    "LESSON_ID = ?",
                    String.valueOf(id)
            );
            if (toReturns == null || toReturns.isEmpty()) {
                return null;
            } else {
                // Returns only the first match if several rows share the lesson id.
                return toReturns.get(0);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void clearLocalLessonHistory() {
        Log.i(LessonOnlineHelper.TAG, "clearLocalLessonHistory() start");
        // The delete runs on the caller's thread and is done when the method returns, so a reload
        // right after it reads the emptied table. A failed delete leaves the rows and is not
        // rethrown to the caller.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    SugarRecord.deleteAll(VideoDetails.class);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribe(Actions.empty(), Actions.empty());
    }
}
