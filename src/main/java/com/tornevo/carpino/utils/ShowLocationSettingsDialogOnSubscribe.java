/*
 * Defers DialogHelper.lambdaShowLocationSettingsDialog until subscription, then calls it with the
 * stored activity and the subscriber.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class ShowLocationSettingsDialogOnSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;

  private ShowLocationSettingsDialogOnSubscribe(DefaultActivity activity) {
    this.activity = activity;
  }

  public static Observable.OnSubscribe create(DefaultActivity activity) {
    return new ShowLocationSettingsDialogOnSubscribe(activity);
  }

  @Override
  public void call(Object subscriber) {
    // RxJava hands a Subscriber as the argument, so this cast holds for any subscription made
    // through the Observable.
    DialogHelper.lambdaShowLocationSettingsDialog(activity, (Subscriber) subscriber);
  }
}
