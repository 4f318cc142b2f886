package com.obvovo.common.utils;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a statistics provider: pages, events, user data and payments. It also catches crashes
 * of the app and hands them, with custom information, to the listener set by
 * {@link #setCustomStatListener}.
 */
public abstract class IStat {

    /** Label sent when an event carries no value. */
    public static final String UNKNOWN = "unknown";

    private volatile ICustomStatListener mCustomStatListener;
    private boolean mCrashHandlerSet;

    /**
     * 统计名称
     */
    protected abstract String getStatName();

    public void onResume(Activity context) {
    }

    public void onPause(Activity context) {
    }

    public abstract void configUserData(Context context);

    public abstract void tryInit(Context context, String appkey);

    public abstract void onEvent(String id, Map.Entry<String, String>... kv);

    public abstract void onEvent(String id, String value);

    public abstract void onEvent(String id);

    public abstract void onPageStart(Context context, String pageName);

    public abstract void onPageEnd(Context context, String pageName);

    public abstract void userOrderPay(Context context, OrderPayModel model);

    /**
     * Sets the listener told of every uncaught exception. The first call puts a default uncaught
     * exception handler in front of the one installed before (for example Bugly's), which still
     * runs after the listener.
     */
    public synchronized void setCustomStatListener(ICustomStatListener listener) {
        mCustomStatListener = listener;
        if (mCrashHandlerSet) {
            return;
        }
        mCrashHandlerSet = true;
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                ICustomStatListener crashListener = mCustomStatListener;
                if (crashListener != null) {
                    crashListener.onCrash(throwable, getCrashCustomInfo(thread));
                }
            } finally {
                if (next != null) {
                    next.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * Custom information of a crash: the statistics provider and the crashed thread.
     */
    private Map<String, String> getCrashCustomInfo(Thread thread) {
        Map<String, String> info = new HashMap<>();
        info.put("stat", getStatName());
        info.put("thread", thread.getName());
        return info;
    }

    /**
     * Implemented by the Application that sends payment stats.
     */
    public interface IOrderPayStat {
        void sendOrderPayStat(OrderPayModel orderPayModel);
    }

    /**
     * A payment: VIP expiry before and after it (ms) and the price in yuan.
     */
    public static class OrderPayModel {
        public long oldVipDate;
        public long newVipDate;
        public int price;
    }

    /**
     * Told of a crash with the custom information to attach to its report.
     */
    public interface ICustomStatListener {
        void onCrash(Throwable throwable, Map<String, String> crashCustomInfo);
    }
}
