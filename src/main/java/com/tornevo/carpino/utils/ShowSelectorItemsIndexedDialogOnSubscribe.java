/*
 * Each subscription passes the activity, title resource ID, items, a selected index and a maximum
 * selection count, plus the subscriber, to DialogHelper.lambdaShowSelectorDialogItemsIndexed.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class ShowSelectorItemsIndexedDialogOnSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;
  private final int titleRes;
  private final String[] items;
  /**
   * Neither selectedIndex nor maxSelection is checked here against items.length, so out-of-range
   * values reach the helper unchanged.
   */
  private final int selectedIndex;
  private final int maxSelection;

  private ShowSelectorItemsIndexedDialogOnSubscribe(DefaultActivity activity, int titleRes,
      String[] items, int selectedIndex, int maxSelection) {
    this.activity = activity;
    this.titleRes = titleRes;
    this.items = items;
    this.selectedIndex = selectedIndex;
    this.maxSelection = maxSelection;
  }

  public static Observable.OnSubscribe create(DefaultActivity activity, int titleRes,
      String[] items, int selectedIndex, int maxSelection) {
    return new ShowSelectorItemsIndexedDialogOnSubscribe(activity, titleRes, items, selectedIndex,
        maxSelection);
  }

  @Override
  public void call(Object subscriber) {
    // The cast is required because the raw OnSubscribe interface declares call(Object).
    DialogHelper.lambdaShowSelectorDialogItemsIndexed(activity, titleRes, items, selectedIndex,
        maxSelection, (Subscriber) subscriber);
  }
}
