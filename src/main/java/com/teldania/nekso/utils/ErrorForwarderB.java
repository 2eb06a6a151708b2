/*
 * Wraps an RxJava Subscriber as an Action1 over Throwable. Each error passed to call is forwarded
 * unchanged to that Subscriber's onError.
 */
package com.teldania.nekso.utils;

import rx.Subscriber;
import rx.functions.Action1;

final class ErrorForwarderB implements Action1<Throwable> {
  private final Subscriber subscriber;
  private ErrorForwarderB(final Subscriber subscriber) {
    this.subscriber = subscriber;
  }
  public static Action1<Throwable> create(final Subscriber subscriber) {
    return new ErrorForwarderB(subscriber);
  }

  @Override
  public void call(Throwable throwable) {
    this.subscriber.onError(throwable);
  }
}
