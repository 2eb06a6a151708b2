/*
 * An RxJava OnSubscribe that, on every subscription, hands the stored activity and the new
 * subscriber to DialogHelper.lambdaShowAlwaysFinishActivitiesOptionDialog, so nothing is shown
 * until something subscribes.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class ShowAlwaysFinishActivitiesOptionDialogOnSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;

  private ShowAlwaysFinishActivitiesOptionDialogOnSubscribe(DefaultActivity activity) {
    this.activity = activity;
  }

  public static Observable.OnSubscribe create(DefaultActivity activity) {
    return new ShowAlwaysFinishActivitiesOptionDialogOnSubscribe(activity);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper.lambdaShowAlwaysFinishActivitiesOptionDialog(activity, (Subscriber) subscriber);
  }
}
