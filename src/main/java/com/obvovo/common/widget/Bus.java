/*
 * Lazily creates one shared Guava EventBus on the first getOttoBus call and returns that same
 * instance afterwards.
 */
package com.obvovo.common.widget;

import com.google.common.eventbus.EventBus;

public class Bus {
    private static EventBus sInstance;

    public static EventBus getOttoBus(){
        if(sInstance == null){
            sInstance = new EventBus();
        }
        return sInstance;
    }
}
