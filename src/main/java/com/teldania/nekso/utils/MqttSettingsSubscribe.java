/*
 * Adapts an activity and a string to RxJava's Observable.OnSubscribe. Both are captured by the
 * factory, and each subscription forwards activity, string and the new subscriber to a
 * DialogHelper static method.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class MqttSettingsSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity arg$1;
  private final String arg$2;

  private MqttSettingsSubscribe(DefaultActivity activity, String text) {
    this.arg$1 = activity;
    this.arg$2 = text;
  }

  public static Observable.OnSubscribe lambdaFactory$(DefaultActivity activity, String text) {
    return new MqttSettingsSubscribe(activity, text);
  }

  @Override
  public void call(Object subscriber) {
    // The subscriber is cast from Object and always comes last.
    DialogHelper._lambda$showMqttConectionSettings$24(this.arg$1, this.arg$2, (Subscriber)subscriber);
  }
}
