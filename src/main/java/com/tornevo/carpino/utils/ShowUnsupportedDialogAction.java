/*
 * An RxJava Action1 that takes a Boolean and passes it, with the stored activity, to
 * DialogHelper.lambdaShowUnsupportedDialog, returning nothing.
 */
package com.tornevo.carpino.utils;

import com.tornevo.carpino.activities.DefaultActivity;

import rx.functions.Action1;

final class ShowUnsupportedDialogAction implements Action1 {
  private final DefaultActivity activity;

  private ShowUnsupportedDialogAction(DefaultActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(DefaultActivity activity) {
    return new ShowUnsupportedDialogAction(activity);
  }

  @Override
  public void call(Object shouldShow) {
    // A non-Boolean value throws a ClassCastException at this cast.
    DialogHelper.lambdaShowUnsupportedDialog(activity, (Boolean) shouldShow);
  }
}
