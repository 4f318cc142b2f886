package com.obvovo.common.utils;

/**
 * Sizes bitmaps to the memory the app may use.
 */
public class AppMemoryListener {

    /** Heap limit from which full-size bitmaps are decoded. */
    private static final long FULL_SIZE_HEAP = 128L * 1024 * 1024;

    /**
     * Returns the size unchanged on a heap of 128 MB or more; below that the size shrinks in
     * proportion to the heap limit, down to half.
     */
    public static int getBitmapSize(int size) {
        long maxHeap = Runtime.getRuntime().maxMemory();
        if (maxHeap >= FULL_SIZE_HEAP) {
            return size;
        }
        float ratio = Math.max(0.5f, maxHeap / (float) FULL_SIZE_HEAP);
        return Math.round(size * ratio);
    }
}
