/*
 * Wraps an activity as an RxJava Action1 that takes a Boolean result and passes it, with the
 * captured activity, to a DialogHelper static method.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.functions.Action1;

final class UnsupportedDialogAction implements Action1 {
  private final DefaultActivity arg$1;

  private UnsupportedDialogAction(DefaultActivity activity) {
    this.arg$1 = activity;
  }

  public static Action1 lambdaFactory$(DefaultActivity activity) {
    return new UnsupportedDialogAction(activity);
  }

  @Override
  public void call(Object result) {
    // The incoming value is cast to Boolean, so any other type throws ClassCastException.
    DialogHelper._lambda$showUnsupportedDialog$59(this.arg$1, (Boolean)result);
  }
}
