/*
 * An RxJava Func1 that maps a Boolean input to whatever DialogHelper.lambdaShowPermissionSnackBar
 * returns for the stored activity.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.functions.Func1;

final class ShowPermissionSnackBarFunc implements Func1 {
  private final DefaultActivity activity;

  private ShowPermissionSnackBarFunc(DefaultActivity activity) {
    this.activity = activity;
  }

  public static Func1 create(DefaultActivity activity) {
    return new ShowPermissionSnackBarFunc(activity);
  }

  @Override
  public Object call(Object requestingPermission) {
    // A non-Boolean input fails this cast with a ClassCastException before the helper is reached.
    return DialogHelper.lambdaShowPermissionSnackBar(activity, (Boolean) requestingPermission);
  }
}
