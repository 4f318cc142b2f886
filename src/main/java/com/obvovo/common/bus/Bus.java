/*
 * Lazily creates one Guava EventBus and returns that same instance from every getOttoBus call, so
 * all posters and subscribers share it.
 */
package com.obvovo.common.bus;

import com.google.common.eventbus.EventBus;

public class Bus {
    /**
     * 事件总线
     */
    private static EventBus sInstance;

    public static EventBus getOttoBus() {
        if (sInstance == null) {
            synchronized (Bus.class) {
                if (sInstance == null) {
                    sInstance = new EventBus();
                }
            }
        }
        return sInstance;
    }
}
