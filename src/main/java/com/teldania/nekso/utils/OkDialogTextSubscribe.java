/*
 * Adapts an activity, two strings and an int to RxJava's Observable.OnSubscribe. Each subscription
 * forwards them, in constructor order, with the subscriber last, to a DialogHelper static method.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Observable;
import rx.Subscriber;

final class OkDialogTextSubscribe implements Observable.OnSubscribe {
  private final DefaultActivity arg$1;
  private final String arg$2;
  private final String arg$3;
  private final int arg$4;

  /**
   * Both text arguments are String, so passing them in the wrong order compiles but sends each to
   * the other's place in DialogHelper.
   */
  private OkDialogTextSubscribe(DefaultActivity activity, String text, String otherText, int value) {
    this.arg$1 = activity;
    this.arg$2 = text;
    this.arg$3 = otherText;
    this.arg$4 = value;
  }

  public static Observable.OnSubscribe lambdaFactory$(DefaultActivity activity, String text, String otherText, int value) {
    return new OkDialogTextSubscribe(activity, text, otherText, value);
  }

  @Override
  public void call(Object subscriber) {
    DialogHelper._lambda$showOkDialog$3(this.arg$1, this.arg$2, this.arg$3, this.arg$4, (Subscriber)subscriber);
  }
}
