package com.obvovo.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its owner (usually an activity) only weakly, so pending messages
 * do not keep it alive. Subclasses read the owner with mOuterClass.get(), which may be null.
 */
public class NoLeakHandler<T> extends Handler {

    protected final WeakReference<T> mOuterClass;

    public NoLeakHandler(T outerClassInstance) {
        super(Looper.getMainLooper());
        mOuterClass = new WeakReference<>(outerClassInstance);
    }
}
