/*
 * Adapts an activity, an ArrayAdapter and an int to RxJava's Observable.OnSubscribe. Each
 * subscription forwards the three, in that order, with the subscriber last, to a DialogHelper
 * static method.
 */
package com.teldania.nekso.utils;

import android.widget.ArrayAdapter;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class SelectorSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity arg$1;
  private final ArrayAdapter arg$2;
  private final int arg$3;

  private SelectorSubscribe(DefaultActivity activity, ArrayAdapter adapter, int value) {
    this.arg$1 = activity;
    this.arg$2 = adapter;
    this.arg$3 = value;
  }

  public static Observable.OnSubscribe lambdaFactory$(DefaultActivity activity, ArrayAdapter adapter, int value) {
    return new SelectorSubscribe(activity, adapter, value);
  }

  @Override
  public void call(Object subscriber) {
    // The adapter passed on is the same instance given to the factory, so its current contents are
    // what DialogHelper gets.
    DialogHelper._lambda$showSelectorDialog$51(this.arg$1, this.arg$2, this.arg$3, (Subscriber)subscriber);
  }
}
