/*
 * Integer codes for request and result exchanges: a default request code plus login and
 * pay-package result codes.
 */
package com.obvovo.common.core;

public class DaProviderConts {

    public static final int FOR_RESULT_DEFAULT_REQUEST_CODE = 512;

    //登录Result resultCode
    public static final int FOR_RESULT_LOGIN = 1;
    //支付包
    public static final int FOR_RESULT_PAY_PACKAGE = 2;
}
