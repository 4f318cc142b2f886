/*
 * Numeric result codes: 0 marks success, and HttpSubscriber uses 1000 when wrapping a failure that
 * is not an HttpException.
 */
package com.obvovo.common.http;

public class HttpStatus {
  public static final int HTTP_RESPONSE_SUCCEED = 0;
  public static final int HTTP_REQUEST_ERROR = 1000;
  public static final int HTTP_DATA_ERROR = 1001;
}
