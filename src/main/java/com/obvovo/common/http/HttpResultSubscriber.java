/*
 * Callback set for one request: onStart and onCompleted default to doing nothing, while onError
 * and onNext must be implemented.
 */
package com.obvovo.common.http;

public abstract class HttpResultSubscriber<T> {
  public void onStart() {}
  public void onCompleted() {}
  public abstract void onError(HttpException e);
  public abstract void onNext(T t);
}
