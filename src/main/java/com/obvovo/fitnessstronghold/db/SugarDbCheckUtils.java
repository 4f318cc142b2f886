/*
 * Opens the Sugar database and records in a shared flag whether that succeeded, so subclasses can
 * check the flag before any query.
 */
package com.obvovo.fitnessstronghold.db;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 数据库的验证工具类实现类 如果使用数据库使用这应该继承本类
 * */
public class SugarDbCheckUtils {

    /**数据库鉴定完成一次
     * mDatabaseInited:true之后的增删改查才是安全的
     * */
    private static AtomicBoolean mDatabaseInited = new AtomicBoolean(false);

    public static boolean checkSugarDbIsRight() {
        return  mDatabaseInited.get();
    }
    /**打开数据库*/
    public static void openDb(Context context) {
        try {
            DaSugarContext.init(context);
            DaSugarContext.getSugarContext().getSugarDb().getDB();
            // Set only after both init and getDB succeed; on failure the exception is logged and
            // the flag stays false.
            mDatabaseInited.set(true);
        } catch (Exception e) {
            Log.v("Database", "Failed to open database", e);
        }
    }

    /**关闭数据库*/
    public static void terminate() {
        DaSugarContext.terminate();
    }
}
