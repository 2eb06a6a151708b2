/*
 * On every subscription, sends the stored activity, ArrayAdapter and title resource ID, along with
 * the subscriber, to DialogHelper.lambdaShowSelectorDialogAdapter.
 */
package com.tornevo.carpino.utils;

import android.widget.ArrayAdapter;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class ShowSelectorAdapterDialogOnSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity activity;
  /**
   * The adapter is kept by reference, so items added to or removed from it after create are what
   * the helper sees at subscribe time.
   */
  private final ArrayAdapter adapter;
  private final int titleRes;

  private ShowSelectorAdapterDialogOnSubscribe(DefaultActivity activity, ArrayAdapter adapter,
      int titleRes) {
    this.activity = activity;
    this.adapter = adapter;
    this.titleRes = titleRes;
  }

  public static Observable.OnSubscribe create(DefaultActivity activity, ArrayAdapter adapter,
      int titleRes) {
    return new ShowSelectorAdapterDialogOnSubscribe(activity, adapter, titleRes);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper.lambdaShowSelectorDialogAdapter(activity, adapter, titleRes,
        (Subscriber) subscriber);
  }
}
