package com.obvovo.common.bean;

/**
 * The user as /api/user and /api/wxuser answer it. activate is 1 once the login code was
 * scanned; formal is 1 for a paid user; over_time is the expiry in milliseconds.
 */
public class UserInfoBean {
    private int activate;
    private int uid;
    private String name;
    private String headimg;
    private String access_token;
    private int formal;
    private int paytimes;
    private long over_time;
    private double price;

    public int getActivate() {
        return activate;
    }

    public int getUid() {
        return uid;
    }

    public String getUserName() {
        return name;
    }

    public String getUserIcon() {
        return headimg;
    }

    public String getAccess_token() {
        return access_token;
    }

    public int getFormal() {
        return formal;
    }

    public int getPaytimes() {
        return paytimes;
    }

    public long getOver_time() {
        return over_time;
    }

    /** Price of the last paid order. */
    public double getPrice() {
        return price;
    }
}
