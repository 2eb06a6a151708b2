/*
 * Adapts an activity, an int, a string and another int to RxJava's Observable.OnSubscribe. Each
 * subscription forwards them, in that order, plus the subscriber to a DialogHelper static method.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class OkDialogSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity arg$1;
  private final int arg$2;
  private final String arg$3;
  private final int arg$4;

  /**
   * Because the string sits between the two ints, the compiler catches a misplaced string, but
   * swapping the two ints goes unnoticed.
   */
  private OkDialogSubscribe(DefaultActivity activity, int value, String text, int otherValue) {
    this.arg$1 = activity;
    this.arg$2 = value;
    this.arg$3 = text;
    this.arg$4 = otherValue;
  }

  public static Observable.OnSubscribe lambdaFactory$(DefaultActivity activity, int value, String text, int otherValue) {
    return new OkDialogSubscribe(activity, value, text, otherValue);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper._lambda$showOkDialog$1(this.arg$1, this.arg$2, this.arg$3, this.arg$4, (Subscriber)subscriber);
  }
}
