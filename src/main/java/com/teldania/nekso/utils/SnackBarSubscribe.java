/*
 * Adapts an activity, an int, a boolean and another int to RxJava's Observable.OnSubscribe. Each
 * subscription forwards these, in constructor order, with the subscriber to a DialogHelper static
 * method.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class SnackBarSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity arg$1;
  private final int arg$2;
  private final boolean arg$3;
  private final int arg$4;

  /**
   * The boolean between the two ints keeps them apart in the signature, but the compiler will not
   * catch the two ints being given in the wrong order.
   */
  private SnackBarSubscribe(DefaultActivity activity, int value, boolean flag, int otherValue) {
    this.arg$1 = activity;
    this.arg$2 = value;
    this.arg$3 = flag;
    this.arg$4 = otherValue;
  }

  public static Observable.OnSubscribe lambdaFactory$(DefaultActivity activity, int value, boolean flag, int otherValue) {
    return new SnackBarSubscribe(activity, value, flag, otherValue);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper._lambda$showSnackBar$28(this.arg$1, this.arg$2, this.arg$3, this.arg$4, (Subscriber)subscriber);
  }
}
