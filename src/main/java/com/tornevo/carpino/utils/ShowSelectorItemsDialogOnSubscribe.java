/*
 * Forwards a title resource ID, a multi-choice flag and a String array of items, with the activity
 * and subscriber, to DialogHelper.lambdaShowSelectorDialogItems each time the Observable is
 * subscribed.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class ShowSelectorItemsDialogOnSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;
  private final int titleRes;
  private final boolean multiChoice;
  /**
   * The array is not copied, so edits the caller makes to it before subscription change what the
   * helper receives.
   */
  private final String[] items;

  private ShowSelectorItemsDialogOnSubscribe(DefaultActivity activity, int titleRes,
      boolean multiChoice, String[] items) {
    this.activity = activity;
    this.titleRes = titleRes;
    this.multiChoice = multiChoice;
    this.items = items;
  }

  public static Observable.OnSubscribe create(DefaultActivity activity, int titleRes,
      boolean multiChoice, String[] items) {
    return new ShowSelectorItemsDialogOnSubscribe(activity, titleRes, multiChoice, items);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper.lambdaShowSelectorDialogItems(activity, titleRes, multiChoice, items,
        (Subscriber) subscriber);
  }
}
