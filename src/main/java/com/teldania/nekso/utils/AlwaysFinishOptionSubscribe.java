/*
 * Adapts an activity to RxJava's Observable.OnSubscribe: the activity is captured once through the
 * static factory, and each subscription hands that activity and the new subscriber to a
 * DialogHelper static method.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class AlwaysFinishOptionSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity arg$1;

  private AlwaysFinishOptionSubscribe(DefaultActivity activity) {
    this.arg$1 = activity;
  }

  public static Observable.OnSubscribe lambdaFactory$(DefaultActivity activity) {
    return new AlwaysFinishOptionSubscribe(activity);
  }

  @Override
  public void call(Object subscriber) {
    // The raw argument is cast to Subscriber, so anything else throws ClassCastException before
    // DialogHelper runs.
    DialogHelper._lambda$showAlwaysFinishActivitiesOptionDialog$49(this.arg$1, (Subscriber)subscriber);
  }
}
