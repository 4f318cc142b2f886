/*
 * Maps an HttpResult to a value: a nonzero status code throws HttpException with the server's code
 * and message, otherwise a new SimpleRequestModel is returned and data is ignored.
 */
package com.obvovo.common.http;

import com.obvovo.common.bean.SimpleRequestModel;

import rx.functions.Func1;

public class HttpRequestSimpleFunc<T> implements Func1<HttpResult<T>, T> {
  @Override
  public T call(HttpResult<T> httpResult) {
    if (httpResult.status.code != 0) {
      throw new HttpException(httpResult.status.code, httpResult.status.msg);
    }
    return (T) new SimpleRequestModel();
  }
}
