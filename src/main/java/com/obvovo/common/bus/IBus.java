/*
 * Integer state codes for pay and repay events, kept distinct.
 */
package com.obvovo.common.bus;

public interface IBus {
    /**
     * 支付状态
     */
    int STATE_PAY = 4;
    int STATE_REPAY = 5;
}
