/*
 * Adapts an activity, an int, a boolean and a string array to RxJava's Observable.OnSubscribe.
 * Each subscription forwards these, in constructor order, with the subscriber to a DialogHelper
 * static method.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class SelectorArraySubscribe implements Observable.OnSubscribe {
  private final DefaultActivity arg$1;
  private final int arg$2;
  private final boolean arg$3;
  private final String[] arg$4;

  private SelectorArraySubscribe(DefaultActivity activity, int value, boolean flag, String[] items) {
    this.arg$1 = activity;
    this.arg$2 = value;
    this.arg$3 = flag;
    // Only the array reference is stored, so changes made to the array after construction are what
    // DialogHelper sees at subscription time.
    this.arg$4 = items;
  }

  public static Observable.OnSubscribe lambdaFactory$(DefaultActivity activity, int value, boolean flag, String[] items) {
    return new SelectorArraySubscribe(activity, value, flag, items);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper._lambda$showSelectorDialog$55(this.arg$1, this.arg$2, this.arg$3, this.arg$4, (Subscriber)subscriber);
  }
}
