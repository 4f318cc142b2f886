/*
 * Wraps one public boolean, isNeedRefresh, set by the constructor.
 */
package com.obvovo.fitnessstronghold.javabean;

public class Refresh {
    public boolean isNeedRefresh;
    public Refresh(boolean isNeedRefresh) {
        this.isNeedRefresh = isNeedRefresh;
    }
}
