/*
 * On each subscription, passes the activity, the text from create and the subscriber to
 * DialogHelper.lambdaShowMqttConnectionReconnect, and the text is neither checked nor changed
 * here.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class ShowMqttConnectionReconnectOnSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;
  private final String text;

  private ShowMqttConnectionReconnectOnSubscribe(DefaultActivity activity, String text) {
    this.activity = activity;
    this.text = text;
  }

  public static Observable.OnSubscribe create(DefaultActivity activity, String text) {
    return new ShowMqttConnectionReconnectOnSubscribe(activity, text);
  }

  @Override
  public void call(Object subscriber) {
    // The cast back to Subscriber is needed because the raw interface declares call(Object).
    DialogHelper.lambdaShowMqttConnectionReconnect(activity, text, (Subscriber) subscriber);
  }
}
