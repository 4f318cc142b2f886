/*
 * Adapts an RxJava Subscriber to an HttpResultSubscriber, forwarding each event and turning every
 * error into an HttpException before it reaches the listener.
 */
package com.obvovo.common.http;

import rx.Subscriber;

public class HttpSubscriber<T> extends Subscriber<T> {
  private static HttpResultSubscriber defaultSubscriber = new HttpResultSubscriber() {
    @Override
    public void onNext(Object o) {

    }

    @Override
    public void onError(HttpException e) {

    }
  };

  private HttpResultSubscriber mSubscriberListener = defaultSubscriber;

  /**
   * A null listener is replaced by the shared one that ignores events, so the forwarding methods
   * never need a null check.
   */
  public HttpSubscriber(HttpResultSubscriber mSubscriberListener) {
    this.mSubscriberListener = mSubscriberListener != null ? mSubscriberListener : defaultSubscriber;
  }

  @Override
  public void onStart() {
    super.onStart();
    mSubscriberListener.onStart();
  }

  @Override
  public void onCompleted() {
    mSubscriberListener.onCompleted();
  }

  @Override
  public void onError(Throwable e) {
    // Errors that are not already HttpException, such as IO failures, are wrapped with code
    // HTTP_REQUEST_ERROR, their message and the original throwable as cause.
    if (e instanceof HttpException) {
      mSubscriberListener.onError((HttpException) e);
    } else {
      HttpException exception = new HttpException(HttpStatus.HTTP_REQUEST_ERROR, e.getMessage(), e);
      mSubscriberListener.onError(exception);
    }
  }

  @Override
  public void onNext(T t) {
    mSubscriberListener.onNext(t);
  }

  public void unSubscribe() {
    if (!isUnsubscribed()) unsubscribe();
  }
}
