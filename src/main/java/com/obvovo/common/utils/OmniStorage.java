package com.obvovo.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Picks where the app keeps its cache: external storage when it can be written, else internal.
 */
public class OmniStorage {

    private static final String CACHE_FOLDER = "http";

    public boolean mExternalStorageAvailable;
    public boolean mExternalStorageWriteable;

    private final Context mContext;

    public OmniStorage(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Reads the external storage state.
     */
    public void init() {
        String state = Environment.getExternalStorageState();
        mExternalStorageWriteable = Environment.MEDIA_MOUNTED.equals(state);
        mExternalStorageAvailable = mExternalStorageWriteable
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * The "http" cache folder, created if missing; null when it cannot be created.
     */
    public File getCacheDir() {
        File base = mExternalStorageWriteable ? mContext.getExternalCacheDir() : null;
        if (base == null) {
            mExternalStorageWriteable = false;
            base = mContext.getCacheDir();
        }
        File dir = new File(base, CACHE_FOLDER);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
