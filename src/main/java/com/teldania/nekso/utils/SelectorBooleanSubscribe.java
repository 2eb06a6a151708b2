/*
 * Adapts an activity, a boolean, an ArrayAdapter and an int to RxJava's Observable.OnSubscribe.
 * Each subscription forwards them, in that order, with the subscriber last, to a DialogHelper
 * static method.
 */
package com.teldania.nekso.utils;

import android.widget.ArrayAdapter;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class SelectorBooleanSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity arg$1;
  private final boolean arg$2;
  private final ArrayAdapter arg$3;
  private final int arg$4;

  private SelectorBooleanSubscribe(DefaultActivity activity, boolean flag, ArrayAdapter adapter, int value) {
    this.arg$1 = activity;
    this.arg$2 = flag;
    // The adapter instance is shared, not copied, so items added to or removed from it before a
    // subscription are reflected in what DialogHelper receives.
    this.arg$3 = adapter;
    this.arg$4 = value;
  }

  public static Observable.OnSubscribe lambdaFactory$(DefaultActivity activity, boolean flag, ArrayAdapter adapter, int value) {
    return new SelectorBooleanSubscribe(activity, flag, adapter, value);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper._lambda$showSelectorDialog$53(this.arg$1, this.arg$2, this.arg$3, this.arg$4, (Subscriber)subscriber);
  }
}
