/*
 * Works like the OK dialog source in this package but takes the title as a String too. Each
 * subscription passes the activity, title, message, button resource ID and subscriber to
 * DialogHelper.lambdaShowOkDialogWithTitle.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class ShowOkDialogWithTitleOnSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;
  private final String title;
  private final String message;
  /**
   * Only the button label remains a resource ID.
   */
  private final int buttonRes;

  private ShowOkDialogWithTitleOnSubscribe(DefaultActivity activity, String title, String message,
      int buttonRes) {
    this.activity = activity;
    this.title = title;
    this.message = message;
    this.buttonRes = buttonRes;
  }

  public static Observable.OnSubscribe create(DefaultActivity activity, String title,
      String message, int buttonRes) {
    return new ShowOkDialogWithTitleOnSubscribe(activity, title, message, buttonRes);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper.lambdaShowOkDialogWithTitle(activity, title, message, buttonRes,
        (Subscriber) subscriber);
  }
}
