/*
 * Wraps an RxJava Subscriber as an Action1 over Throwable, so any error given to call goes
 * straight to that Subscriber's onError.
 */
package com.teldania.nekso.utils;

import rx.Subscriber;
import rx.functions.Action1;

final class ErrorForwarder implements Action1<Throwable> {
  private final Subscriber subscriber;
  private ErrorForwarder(final Subscriber subscriber) {
    this.subscriber = subscriber;
  }
  public static Action1<Throwable> create(final Subscriber subscriber) {
    return new ErrorForwarder(subscriber);
  }

  @Override
  public void call(Throwable throwable) {
    this.subscriber.onError(throwable);
  }
}
