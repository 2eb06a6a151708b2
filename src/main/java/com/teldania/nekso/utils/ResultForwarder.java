/*
 * Wraps an RxJava Subscriber as an Action1 over Boolean. Each result given to call is emitted to
 * that Subscriber through onNext, passed as is, null included.
 */
package com.teldania.nekso.utils;

import rx.Subscriber;
import rx.functions.Action1;

final class ResultForwarder implements Action1<Boolean> {
  private final Subscriber subscriber;
  private ResultForwarder(final Subscriber subscriber) {
    this.subscriber = subscriber;
  }
  public static Action1<Boolean> create(final Subscriber subscriber) {
    return new ResultForwarder(subscriber);
  }

  @Override
  public void call(Boolean result) {
    this.subscriber.onNext(result);
  }
}
