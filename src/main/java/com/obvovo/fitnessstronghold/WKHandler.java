package com.obvovo.fitnessstronghold;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its outer object weakly, so pending messages do not keep a
 * finished activity alive. Subclasses read mOuterClass.get() and do nothing when it is null.
 */
public class WKHandler<T> extends Handler {

    protected final WeakReference<T> mOuterClass;

    public WKHandler(T outerClass) {
        super(Looper.getMainLooper());
        mOuterClass = new WeakReference<>(outerClass);
    }
}
