/*
 * Adapts an activity to RxJava's Observable.OnSubscribe. The activity is captured once by the
 * factory, and each subscription passes it, together with the new subscriber, to a DialogHelper
 * static method.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class LocationSettingsSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity arg$1;

  private LocationSettingsSubscribe(DefaultActivity activity) {
    this.arg$1 = activity;
  }

  public static Observable.OnSubscribe lambdaFactory$(DefaultActivity activity) {
    return new LocationSettingsSubscribe(activity);
  }

  @Override
  public void call(Object subscriber) {
    // Every subscription reuses the same captured activity.
    DialogHelper._lambda$showLocationSettingsDialog$41(this.arg$1, (Subscriber)subscriber);
  }
}
