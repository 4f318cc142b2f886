package com.obvovo.common.user;

import android.os.Environment;

/**
 * Total and free bytes of the internal data volume and of the external storage.
 */
public class StorageSizeUtil {

    /**
     * True when external storage is mounted.
     */
    public static boolean externalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableInternalMemorySize() {
        return Environment.getDataDirectory().getUsableSpace();
    }

    public static long getTotalInternalMemorySize() {
        return Environment.getDataDirectory().getTotalSpace();
    }

    /**
     * 0 when external storage is not mounted.
     */
    public static long getAvailableExternalMemorySize() {
        return externalMemoryAvailable() ? Environment.getExternalStorageDirectory().getUsableSpace() : 0;
    }

    public static long getTotalExternalMemorySize() {
        return externalMemoryAvailable() ? Environment.getExternalStorageDirectory().getTotalSpace() : 0;
    }
}
