/*
 * Singleton IStat implementation that forwards analytics to the TCAgent SDK. tryInit must run
 * first: it stores the application context, starts the agent with the app key and channel, and
 * reports the current user. Until then the onEvent variants do nothing. The page and order calls
 * skip that check and call the agent directly. configUserData re-syncs the user id on init, on
 * each page start and on each order.
 */
package com.seldetec.up.stat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tendcloud.tenddata.Order;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;
import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.common.utils.ChannelUtil;
import com.obvovo.common.utils.DaDateUtils;
import com.obvovo.common.utils.IStat;

import java.util.HashMap;
import java.util.Map;

/**
 * Providers talkingData statistics
 */
public class StatHelper extends IStat {

    /** Log TAG */
    private static final String TAG = "TDLog";
    /**
     * Key set on the agent through setGlobalKV while a user id is non-zero, and removed otherwise.
     */
    private static final String TC_GLOBAL_KV_USER_ID = "user_id";
    private static final String CURRENCY_TYPE_CNY = "CNY";
    private static StatHelper sInstance;
    private static boolean sIsInit = false;

    private boolean mIsLogin;
    private Context mContext;

    /**
     * Private so that getInstance is the only way to get the shared object.
     */
    private StatHelper() {

    }

    /**
     * 统计名称
     *
     * @return
     */
    @Override
    protected String getStatName() {
        return "talkingdata";
    }

    public static StatHelper getInstance() {
        if (sInstance == null) {
            synchronized (StatHelper.class) {
                if (sInstance == null) {
                    sInstance = new StatHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Both must hold. tryInit sets mContext before sIsInit, so true means the agent has been
     * started.
     */
    private boolean checkInit() {
        return sIsInit && mContext != null;
    }

    @Override
    public void onResume(Activity context) {
        super.onResume(context);
        Log.i(TAG, "TalkingData statistical , onResume() method.");
    }

    @Override
    public void onPause(Activity context) {
        super.onPause(context);
        Log.i(TAG, "TalkingData statistical , onPause() method.");
    }

    /**
     * 配置用户数据,登录登出等
     *
     * @param context {@link Context}
     */
    @Override
    public void configUserData(Context context) {
        if (context != null) {
            boolean isLogin = UserInfoUtils.isLogined(context);
            int userId = UserInfoUtils.getUserId(context);

            // A user id of 0 counts as logged out: the user_id global is removed and no onLogin is
            // sent.
            if (userId != 0) {
                Log.i(TAG, "TalkingData add configUserData ,Key = user_id, value = " + userId);
                TCAgent.setGlobalKV(TC_GLOBAL_KV_USER_ID, userId);
                String userName = UserInfoUtils.getUserFirstName(context);
                // Reports the id as a registered account, with the user's first name as its
                // display name.
                TCAgent.onLogin(String.valueOf(userId), TDAccount.AccountType.REGISTERED, userName);
            } else {
                TCAgent.removeGlobalKV(TC_GLOBAL_KV_USER_ID);
                Log.i(TAG, "TalkingData remove configUserData ,Key = user_id");
            }
            mIsLogin = isLogin;
        }
    }

    /**
     * 初始化统计
     *
     * @param context {@link Context}
     * @param appkey  统计Key
     */
    @Override
    public void tryInit(Context context, String appkey) {
        // Guarded by the static flag, so later calls are ignored even with a different appkey.
        if (!sIsInit) {
            // Keeps the application context rather than the caller's Activity, so the singleton
            // does not retain a screen.
            mContext = context.getApplicationContext();
            String channel = ChannelUtil.getChannel(context);
            TCAgent.init(mContext, appkey, channel);
            TCAgent.setReportUncaughtExceptions(false);
            configUserData(context);
            // Set last, so checkInit stays false if any step above throws.
            sIsInit = true;
            Log.i(TAG, "TalkingData init done.");
        }
    }

    /**
     * 触发事件统计
     *
     * @param id {@link String :事件ID}
     * @param kv 需要统计的数据，键值对
     */
    @Override
    final public void onEvent(String id, Map.Entry<String, String>... kv) {
        if (checkInit() && !TextUtils.isEmpty(id)) {
            // Calling with no pairs passes an empty array and still sends the event with an empty
            // map; only an explicit null array is skipped.
            if (kv == null) {
                return;
            }
            Map<String, String> eventParams = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : kv) {
                eventParams.put(entry.getKey(), entry.getValue());
            }
            Log.i(TAG, "Send a TDGA statistics : " + id + " === " + eventParams.toString());
            // The label is User_Login or Not_Login, read fresh from UserInfoUtils on each call.
            String label = UserInfoUtils.isLogined(mContext) ? "User_Login" : "Not_Login";
            TCAgent.onEvent(mContext, id, label, eventParams);
        }
    }

    /**
     * 触发事件统计
     *
     * @param id {@link String :事件ID}
     */
    @Override
    public void onEvent(String id, String value) {
        if (checkInit() && !TextUtils.isEmpty(id)) {
            // A null or empty value is reported as the UNKNOWN label from IStat.
            String label = TextUtils.isEmpty(value) ? UNKNOWN : value;
            Map<String, String> eventParams = new HashMap<String, String>();
            Log.i(TAG, "Send a TDGA statistics : " + id + " === " + label);
            TCAgent.onEvent(mContext, id, label);
        }
    }

    /**
     * 触发事件统计
     *
     * @param id {@link String :事件ID}
     */
    @Override
    public void onEvent(String id) {
        if (checkInit() && !TextUtils.isEmpty(id)) {
            Log.i(TAG, "Send a TDGA statistics : " + id);
            TCAgent.onEvent(mContext, id);
        }
    }

    @Override
    public void onPageStart(Context context, String pageName) {
        // Not gated by checkInit, so this reaches the agent even before tryInit; it then re-syncs
        // the user id global.
        TCAgent.onPageStart(context, pageName);
        configUserData(context);
    }

    @Override
    public void onPageEnd(Context context, String pageName) {
        TCAgent.onPageEnd(context, pageName);
    }

    @Override
    public void userOrderPay(Context context, OrderPayModel model) {
        // Re-syncs the user id before the order is built, so the report carries the current user.
        configUserData(context);
        int userId = UserInfoUtils.getUserId(context);
        String originOrderId = String.valueOf(userId);
        long nowTime = System.currentTimeMillis();
        int days = 0;
        // The day span is computed only when both VIP dates are set; otherwise days stays 0.
        if (model.oldVipDate != 0 && model.newVipDate != 0) {
            days = DaDateUtils.compareIntervalDay(model.oldVipDate, model.newVipDate);
        }
        // The order id is userId_days_millis. For example, user 42 extending by 20 days at time T
        // gives 42_20_T.
        String orderId = new StringBuffer()
                .append(originOrderId)
                .append("_")
                .append(days)
                .append("_")
                .append(nowTime).toString();

        // A zero price is replaced by a price chosen from the day span. For example, 5 days gives
        // 10, 20 gives 30, 40 gives 69, 90 gives 99 and 400 gives 100.
        if (model.price == 0) {
            int price = 10;
            if (days < 8) {
                price = 10;
            } else if (days > 7 && days < 30) {
                price = 30;
            } else if (days > 30 && days < 65) {
                price = 69;
            } else if (days > 65 && days < 366) {
                price = 99;
            } else {
                price = 100;
            }
            model.price = price;
        }

        // The composed order id travels inside Order, while the place and pay events are keyed by
        // the bare user id.
        Order order = Order.createOrder(orderId, model.price, CURRENCY_TYPE_CNY);
        TCAgent.onPlaceOrder(originOrderId, order);//下单
        // Payment success is reported right after placement, so call this only once a payment has
        // succeeded.
        TCAgent.onOrderPaySucc(originOrderId, "online_pay", order);//支付成功
        Log.i(TAG, "TalkingDate OrderPay. userId = " + originOrderId);
        Log.i(TAG, "TalkingDate OrderPay. orderId = " + orderId);
        Log.i(TAG, "TalkingDate OrderPay. price = " + model.price);
        Log.i(TAG, "TalkingDate OrderPay. Done.=============");
    }
}
