package com.obvovo.fitnessstronghold.db;

import android.content.Context;

import com.orm.SugarContext;
import com.orm.SugarDb;

import java.lang.reflect.Method;

/**
 * Wraps Sugar's own context (SugarRecord works through it) and opens up its database helper,
 * which Sugar keeps protected, so SugarDbCheckUtils can open the database early.
 */
public class DaSugarContext {
    private static DaSugarContext sInstance;
    private final SugarContext mSugarContext;

    private DaSugarContext(SugarContext sugarContext) {
        mSugarContext = sugarContext;
    }

    public static void init(Context context) {
        SugarContext.init(context);
        sInstance = new DaSugarContext(SugarContext.getSugarContext());
    }

    /** Throws NullPointerException before init, as SugarContext does. */
    public static DaSugarContext getSugarContext() {
        if (sInstance == null) {
            throw new NullPointerException("DaSugarContext.init(context) has not been called");
        }
        return sInstance;
    }

    public SugarDb getSugarDb() {
        try {
            Method method = SugarContext.class.getDeclaredMethod("getSugarDb");
            method.setAccessible(true);
            return (SugarDb) method.invoke(mSugarContext);
        } catch (Exception e) {
            throw new IllegalStateException("Sugar database helper not reachable", e);
        }
    }

    public static void terminate() {
        SugarContext.terminate();
        sInstance = null;
    }
}
