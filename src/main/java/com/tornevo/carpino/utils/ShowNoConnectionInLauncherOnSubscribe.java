/*
 * Unlike its siblings, this stores a plain Activity rather than a DefaultActivity, and on each
 * subscription passes that activity and the subscriber to
 * DialogHelper.lambdaShowNoConnectionInLauncher.
 */
package com.tornevo.carpino.utils;

import android.app.Activity;

import rx.Observable;
import rx.Subscriber;

final class ShowNoConnectionInLauncherOnSubscribe implements Observable.OnSubscribe {
  private final Activity activity;

  private ShowNoConnectionInLauncherOnSubscribe(Activity activity) {
    this.activity = activity;
  }

  public static Observable.OnSubscribe create(Activity activity) {
    return new ShowNoConnectionInLauncherOnSubscribe(activity);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper.lambdaShowNoConnectionInLauncher(activity, (Subscriber) subscriber);
  }
}
