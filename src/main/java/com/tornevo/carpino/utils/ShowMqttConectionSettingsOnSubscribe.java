/*
 * On each subscription, forwards the stored activity, the text given at creation and the
 * subscriber to DialogHelper.lambdaShowMqttConectionSettings, so nothing runs before subscribe.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class ShowMqttConectionSettingsOnSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;
  /**
   * No null or empty check is done here, so the value reaches the helper exactly as given.
   */
  private final String text;

  private ShowMqttConectionSettingsOnSubscribe(DefaultActivity activity, String text) {
    this.activity = activity;
    this.text = text;
  }

  public static Observable.OnSubscribe create(DefaultActivity activity, String text) {
    return new ShowMqttConectionSettingsOnSubscribe(activity, text);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper.lambdaShowMqttConectionSettings(activity, text, (Subscriber) subscriber);
  }
}
