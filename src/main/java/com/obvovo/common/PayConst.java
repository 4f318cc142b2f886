/*
 * Payment constants with two helpers. The constants cover pay states, pay modes, product package
 * ids, activation states and two message codes. getProductName maps a package id to a string
 * resource, and log writes info-level lines under LOG_TAG.
 */
package com.obvovo.common;

import android.util.Log;

public class PayConst {
    /**
     * 打印日志标识
     */
    public static final String LOG_TAG = "MiGU_LOG";
    /**
     * 支付状态
     */
    public static final int PAY_STATE_FAILURE = 0;
    public static final int PAY_STATE_SUCCESS = 1;
    /**
     * 收到是否已支付过消息
     */
    public static final int REP_IS_PAY = 500 + 29;
    /**
     * 发送查询支付状态请求
     */
    public static final int REQ_PAY_STATE = 256 + 17;
    /**
     * 支付模式
     */
    public static final int PAY_MODE_WECHAT = 1;
    public static final int PAY_MODE_ALIPAY = 2;
    /**
     * 产品包
     */
    public static final int PAY_PACKAGE_YEAR = 1;
    public static final int PAY_PACKAGE_QUARTER = 2;
    public static final int PAY_PACKAGE_MONTH = 3;
    /**
     * 激活状态
     */
    public static final int LOGIN_ACTIVATE_SUCCESS = 1;
    public static final int LOGIN_ACTIVATE_FAILURE = 0;

    /**
     * Returns a resource id rather than text, so resolve it with a Context. For example, 2 gives
     * package_vip_all_quarter, while any id outside 1 to 3, such as 0, gives
     * package_vip_all_known.
     */
    public static int getProductName(int productId) {
        switch (productId) {
            case PAY_PACKAGE_YEAR:
                return R.string.package_vip_all_year;
            case PAY_PACKAGE_QUARTER:
                return R.string.package_vip_all_quarter;
            case PAY_PACKAGE_MONTH:
                return R.string.package_vip_all_month;
        }
        return R.string.package_vip_all_known;
    }

    public static void log(String msg) {
        Log.i(LOG_TAG, msg);
    }
}
