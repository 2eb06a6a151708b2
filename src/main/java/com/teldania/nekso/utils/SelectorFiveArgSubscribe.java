/*
 * Adapts an activity, an int, a string array and two more ints to RxJava's Observable.OnSubscribe.
 * Each subscription forwards all five, in constructor order, with the subscriber last, to a
 * DialogHelper static method.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class SelectorFiveArgSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity arg$1;
  private final int arg$2;
  private final String[] arg$3;
  private final int arg$4;
  private final int arg$5;

  /**
   * The three ints share a type, so only the array's position is checked by the compiler. For
   * instance, the factory call (a, 0, items, 5, 7) gives value 0, secondValue 5 and thirdValue 7.
   */
  private SelectorFiveArgSubscribe(DefaultActivity activity, int value, String[] items, int secondValue, int thirdValue) {
    this.arg$1 = activity;
    this.arg$2 = value;
    this.arg$3 = items;
    this.arg$4 = secondValue;
    this.arg$5 = thirdValue;
  }

  public static Observable.OnSubscribe lambdaFactory$(DefaultActivity activity, int value, String[] items, int secondValue, int thirdValue) {
    return new SelectorFiveArgSubscribe(activity, value, items, secondValue, thirdValue);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper._lambda$showSelectorDialog$58(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, (Subscriber)subscriber);
  }
}
