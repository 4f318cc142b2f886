// Stand-in for TalkingData's Order (statistics SDK): an order the app reports as placed or paid.
package com.tendcloud.tenddata;

public class Order {
    private final String mOrderId;
    private final int mTotal;
    private final String mCurrencyType;

    private Order(String orderId, int total, String currencyType) {
        mOrderId = orderId;
        mTotal = total;
        mCurrencyType = currencyType;
    }

    public static Order createOrder(String orderId, int total, String currencyType) {
        return new Order(orderId, total, currencyType);
    }

    @Override
    public String toString() {
        return "Order{" + mOrderId + ", " + mTotal + " " + mCurrencyType + "}";
    }
}
