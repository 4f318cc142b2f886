package com.obvovo.common.http;

import rx.functions.Func1;

/**
 * Unwraps a HttpResult to its data. A failed status is thrown as HttpException, which
 * HttpSubscriber passes on to onError.
 */
public class HttpRequestFunc<T> implements Func1<HttpResult<T>, T> {
  @Override
  public T call(HttpResult<T> httpResult) {
    if (httpResult.status == null) {
      throw new HttpException(HttpStatus.HTTP_DATA_ERROR, "no status");
    }
    if (httpResult.status.code != HttpStatus.HTTP_RESPONSE_SUCCEED) {
      throw new HttpException(httpResult.status.code, httpResult.status.msg);
    }
    return httpResult.data;
  }
}
