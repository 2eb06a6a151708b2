/*
 * Each subscription calls DialogHelper.lambdaShowSnackBar with the stored activity, message
 * resource ID, duration flag and action resource ID, plus the subscriber.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class ShowSnackBarOnSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;
  private final int messageRes;
  /**
   * The duration is kept as a boolean, so callers can choose between only two settings.
   */
  private final boolean longDuration;
  private final int actionRes;

  private ShowSnackBarOnSubscribe(DefaultActivity activity, int messageRes, boolean longDuration,
      int actionRes) {
    this.activity = activity;
    this.messageRes = messageRes;
    this.longDuration = longDuration;
    this.actionRes = actionRes;
  }

  public static Observable.OnSubscribe create(DefaultActivity activity, int messageRes,
      boolean longDuration, int actionRes) {
    return new ShowSnackBarOnSubscribe(activity, messageRes, longDuration, actionRes);
  }

  @Override
  public void call(Object subscriber) {
    // The arguments keep the constructor's order: message, then duration flag, then action.
    DialogHelper.lambdaShowSnackBar(activity, messageRes, longDuration, actionRes,
        (Subscriber) subscriber);
  }
}
