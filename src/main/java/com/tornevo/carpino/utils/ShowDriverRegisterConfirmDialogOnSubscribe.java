/*
 * Packs an activity and four resource IDs into an RxJava OnSubscribe. Each subscription forwards
 * them, with the subscriber, to DialogHelper.lambdaShowDriverRegisterConfirmDialog, so the dialog
 * appears only when the Observable is subscribed.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class ShowDriverRegisterConfirmDialogOnSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;
  /**
   * The title, message and both button labels are int resource IDs taken in this order, so
   * swapping any two in create still compiles but routes the wrong text.
   */
  private final int titleRes;
  private final int messageRes;
  private final int positiveRes;
  private final int negativeRes;

  private ShowDriverRegisterConfirmDialogOnSubscribe(DefaultActivity activity, int titleRes,
      int messageRes, int positiveRes, int negativeRes) {
    this.activity = activity;
    this.titleRes = titleRes;
    this.messageRes = messageRes;
    this.positiveRes = positiveRes;
    this.negativeRes = negativeRes;
  }

  public static Observable.OnSubscribe create(DefaultActivity activity, int titleRes, int messageRes,
      int positiveRes, int negativeRes) {
    return new ShowDriverRegisterConfirmDialogOnSubscribe(activity, titleRes, messageRes, positiveRes,
        negativeRes);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper.lambdaShowDriverRegisterConfirmDialog(activity, titleRes, messageRes,
        positiveRes, negativeRes, (Subscriber) subscriber);
  }
}
