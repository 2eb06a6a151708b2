/*
 * Wraps an activity as an RxJava Func1 that maps a Boolean to whatever DialogHelper returns for
 * that activity and value.
 */
package com.teldania.nekso.utils;

import com.teldania.nekso.activities.DefaultActivity;

import rx.functions.Func1;

final class PermissionSnackBarFunc implements Func1 {
  private final DefaultActivity arg$1;

  private PermissionSnackBarFunc(DefaultActivity activity) {
    this.arg$1 = activity;
  }

  public static Func1 lambdaFactory$(DefaultActivity activity) {
    return new PermissionSnackBarFunc(activity);
  }

  @Override
  public Object call(Object granted) {
    // The input is cast to Boolean, so any other type throws ClassCastException.
    return DialogHelper._lambda$showPermissionSnackBar$29(this.arg$1, (Boolean)granted);
  }
}
