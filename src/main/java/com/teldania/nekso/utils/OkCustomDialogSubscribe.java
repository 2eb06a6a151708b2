/*
 * Adapts an activity and three ints to RxJava's Observable.OnSubscribe. Each subscription forwards
 * the stored values, in constructor order, plus the subscriber to a DialogHelper static method.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class OkCustomDialogSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity arg$1;
  private final int arg$2;
  private final int arg$3;
  private final int arg$4;

  /**
   * All three numbers are int, so swapping any two at a factory call still compiles but hands
   * DialogHelper the wrong values. For example, passing (a, 1, 2, 3) yields value 1, secondValue 2
   * and thirdValue 3.
   */
  private OkCustomDialogSubscribe(DefaultActivity activity, int value, int secondValue, int thirdValue) {
    this.arg$1 = activity;
    this.arg$2 = value;
    this.arg$3 = secondValue;
    this.arg$4 = thirdValue;
  }

  public static Observable.OnSubscribe lambdaFactory$(DefaultActivity activity, int value, int secondValue, int thirdValue) {
    return new OkCustomDialogSubscribe(activity, value, secondValue, thirdValue);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper._lambda$showOkCustomDialog$6(this.arg$1, this.arg$2, this.arg$3, this.arg$4, (Subscriber)subscriber);
  }
}
