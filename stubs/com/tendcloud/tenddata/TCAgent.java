// Stand-in for TalkingData's TCAgent (statistics SDK): nothing is sent anywhere; every report is
// logged under the tag "TCAgent" and kept in RECORDS so it can be seen.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each reporting method only builds one text line from its arguments and passes it to record, and
 * the shorter onEvent calls give a null label and params. Only event lines print the global
 * key-values, sorted by key.
 */
public class TCAgent {
    private static final String TAG = "TCAgent";

    /** Every report in the order made, one line each. */
    public static final List<String> RECORDS = Collections.synchronizedList(new ArrayList<String>());

    /** Global key-values, attached to every event. */
    private static final Map<String, Object> sGlobalKV = Collections.synchronizedMap(new TreeMap<String, Object>());

    private static void record(String line) {
        Log.i(TAG, line);
        RECORDS.add(line);
    }

    public static void init(Context context, String appKey, String channel) {
        record("init appKey=" + appKey + " channel=" + channel);
    }

    public static void setReportUncaughtExceptions(boolean report) {
        record("reportUncaughtExceptions=" + report);
    }

    public static void setGlobalKV(String key, Object value) {
        sGlobalKV.put(key, value);
        record("setGlobalKV " + key + "=" + value);
    }

    public static void removeGlobalKV(String key) {
        sGlobalKV.remove(key);
        record("removeGlobalKV " + key);
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
        record("login " + accountId + " " + type + " " + name);
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, null);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, String> params) {
        record("event " + eventId + " label=" + label + " params=" + params + " global=" + sGlobalKV);
    }

    public static void onPageStart(Context context, String pageName) {
        record("pageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        record("pageEnd " + pageName);
    }

    public static void onPlaceOrder(String accountId, Order order) {
        record("placeOrder " + accountId + " " + order);
    }

    public static void onOrderPaySucc(String accountId, String payType, Order order) {
        record("orderPaySucc " + accountId + " " + payType + " " + order);
    }
}
