/*
 * Adapts an activity and a string to RxJava's Observable.OnSubscribe. Both are captured by the
 * factory, and each subscription forwards activity, string and subscriber, in that order, to a
 * DialogHelper static method.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class MqttReconnectSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity arg$1;
  private final String arg$2;

  private MqttReconnectSubscribe(DefaultActivity activity, String text) {
    this.arg$1 = activity;
    this.arg$2 = text;
  }

  public static Observable.OnSubscribe lambdaFactory$(DefaultActivity activity, String text) {
    return new MqttReconnectSubscribe(activity, text);
  }

  @Override
  public void call(Object subscriber) {
    // The string is passed on exactly as given to the factory, including null.
    DialogHelper._lambda$showMqttConnectionReconnect$26(this.arg$1, this.arg$2, (Subscriber)subscriber);
  }
}
