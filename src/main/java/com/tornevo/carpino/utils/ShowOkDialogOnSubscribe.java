/*
 * Captures an activity, a title resource ID, a message string and a button resource ID, and on
 * every subscription sends them with the subscriber to DialogHelper.lambdaShowOkDialog.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class ShowOkDialogOnSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;
  private final int titleRes;
  /**
   * The message is a ready String while the title and button are resource IDs, so a message built
   * at run time can be shown under a fixed title.
   */
  private final String message;
  private final int buttonRes;

  private ShowOkDialogOnSubscribe(DefaultActivity activity, int titleRes, String message,
      int buttonRes) {
    this.activity = activity;
    this.titleRes = titleRes;
    this.message = message;
    this.buttonRes = buttonRes;
  }

  public static Observable.OnSubscribe create(DefaultActivity activity, int titleRes,
      String message, int buttonRes) {
    return new ShowOkDialogOnSubscribe(activity, titleRes, message, buttonRes);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper.lambdaShowOkDialog(activity, titleRes, message, buttonRes, (Subscriber) subscriber);
  }
}
