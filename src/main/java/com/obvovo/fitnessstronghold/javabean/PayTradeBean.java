package com.obvovo.fitnessstronghold.javabean;

/**
 * Answer of /api/pay/wxtrade and /api/pay/alitrade: the order id and the URL shown as the pay QR
 * code.
 */
public class PayTradeBean {
    private String orderid;
    private String code_url;

    public String getOrderid() {
        return orderid;
    }

    public String getCode_url() {
        return code_url;
    }
}
