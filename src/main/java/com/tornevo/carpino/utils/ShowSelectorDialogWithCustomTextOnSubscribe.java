/*
 * On each subscription, hands an activity, an array of SendMessageToPassengerAdapter, an item
 * list, a selections array and a checked array, with the subscriber, to
 * DialogHelper.lambdaShowSelectorDialogWithCustomText.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;
import com.tornevo.carpino.adapters.SendMessageToPassengerAdapter;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

final class ShowSelectorDialogWithCustomTextOnSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;
  /**
   * These arrays and the list are held by reference and are the same kinds of values that
   * DialogClickListener and ItemSelectedListener carry. When the same instances are passed to
   * them, changes made through one holder are seen by the others.
   */
  private final SendMessageToPassengerAdapter[] adapters;
  private final ArrayList items;
  private final int[] selections;
  private final Boolean[] checked;

  private ShowSelectorDialogWithCustomTextOnSubscribe(DefaultActivity activity,
      SendMessageToPassengerAdapter[] adapters, ArrayList items, int[] selections,
      Boolean[] checked) {
    this.activity = activity;
    this.adapters = adapters;
    this.items = items;
    this.selections = selections;
    this.checked = checked;
  }

  public static Observable.OnSubscribe create(DefaultActivity activity,
      SendMessageToPassengerAdapter[] adapters, ArrayList items, int[] selections,
      Boolean[] checked) {
    return new ShowSelectorDialogWithCustomTextOnSubscribe(activity, adapters, items, selections,
        checked);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper.lambdaShowSelectorDialogWithCustomText(activity, adapters, items, selections,
        checked, (Subscriber) subscriber);
  }
}
