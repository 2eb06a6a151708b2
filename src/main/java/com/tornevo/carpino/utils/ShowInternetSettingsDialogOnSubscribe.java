/*
 * Each subscription passes the stored activity and the subscriber to
 * DialogHelper.lambdaShowInternetSettingsDialog, so subscribing twice runs it twice.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class ShowInternetSettingsDialogOnSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;

  private ShowInternetSettingsDialogOnSubscribe(DefaultActivity activity) {
    this.activity = activity;
  }

  public static Observable.OnSubscribe create(DefaultActivity activity) {
    return new ShowInternetSettingsDialogOnSubscribe(activity);
  }

  @Override
  public void call(Object subscriber) {
    // The raw OnSubscribe interface declares call(Object), hence the cast back to Subscriber.
    DialogHelper.lambdaShowInternetSettingsDialog(activity, (Subscriber) subscriber);
  }
}
