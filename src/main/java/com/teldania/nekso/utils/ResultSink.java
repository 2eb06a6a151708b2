/*
 * Wraps an RxJava Subscriber as an Action1 over Boolean, so each value given to call is sent
 * unchanged to its onNext.
 */
package com.teldania.nekso.utils;

import rx.Subscriber;
import rx.functions.Action1;

final class ResultSink implements Action1<Boolean> {
  private final Subscriber subscriber;
  private ResultSink(final Subscriber subscriber) {
    this.subscriber = subscriber;
  }
  public static Action1<Boolean> create(final Subscriber subscriber) {
    return new ResultSink(subscriber);
  }

  @Override
  public void call(Boolean result) {
    this.subscriber.onNext(result);
  }
}
