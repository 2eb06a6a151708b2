/*
 * An OnSubscribe that, on each subscription, forwards the activity, a multi-choice flag, an
 * ArrayAdapter and a selected index, with the subscriber, to
 * DialogHelper.lambdaShowSelectorDialogAdapterFlag.
 */
package com.tornevo.carpino.utils;

import android.widget.ArrayAdapter;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class ShowSelectorAdapterFlagDialogOnSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;
  private final boolean multiChoice;
  private final ArrayAdapter adapter;
  /**
   * No range check is made here against the adapter's item count.
   */
  private final int selectedIndex;

  private ShowSelectorAdapterFlagDialogOnSubscribe(DefaultActivity activity, boolean multiChoice,
      ArrayAdapter adapter, int selectedIndex) {
    this.activity = activity;
    this.multiChoice = multiChoice;
    this.adapter = adapter;
    this.selectedIndex = selectedIndex;
  }

  public static Observable.OnSubscribe create(DefaultActivity activity, boolean multiChoice,
      ArrayAdapter adapter, int selectedIndex) {
    return new ShowSelectorAdapterFlagDialogOnSubscribe(activity, multiChoice, adapter,
        selectedIndex);
  }

  @Override
  public void call(Object subscriber) {
    // Because the adapter is held by reference, its contents at subscription time, not at create
    // time, are what gets passed.
    DialogHelper.lambdaShowSelectorDialogAdapterFlag(activity, multiChoice, adapter, selectedIndex,
        (Subscriber) subscriber);
  }
}
