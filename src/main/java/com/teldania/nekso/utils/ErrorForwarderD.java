/*
 * Wraps an RxJava Subscriber as an Action1 over Throwable. Every error passed to call is forwarded
 * as is to that Subscriber's onError.
 */
package com.teldania.nekso.utils;

import rx.Subscriber;
import rx.functions.Action1;

final class ErrorForwarderD implements Action1<Throwable> {
  private final Subscriber subscriber;
  private ErrorForwarderD(final Subscriber subscriber) {
    this.subscriber = subscriber;
  }
  public static Action1<Throwable> create(final Subscriber subscriber) {
    return new ErrorForwarderD(subscriber);
  }

  @Override
  public void call(Throwable throwable) {
    this.subscriber.onError(throwable);
  }
}
