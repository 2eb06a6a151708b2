/*
 * On every subscription, calls DialogHelper.lambdaShowMockLocationSettingsDialog with the activity
 * given to create and the subscriber.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class ShowMockLocationSettingsDialogOnSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;

  private ShowMockLocationSettingsDialogOnSubscribe(DefaultActivity activity) {
    this.activity = activity;
  }

  public static Observable.OnSubscribe create(DefaultActivity activity) {
    return new ShowMockLocationSettingsDialogOnSubscribe(activity);
  }

  @Override
  public void call(Object subscriber) {
    // The cast is needed because the raw interface receives Object, and a fresh call happens for
    // each subscriber.
    DialogHelper.lambdaShowMockLocationSettingsDialog(activity, (Subscriber) subscriber);
  }
}
