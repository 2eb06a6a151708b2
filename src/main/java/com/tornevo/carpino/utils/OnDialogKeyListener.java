/*
 * Routes a dialog's key events to DialogHelper.lambdaOnKey with the stored subscriber and returns
 * its result as Android's key-handled flag: true consumes the event, and false lets the dialog
 * handle it normally.
 */
package com.tornevo.carpino.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

import rx.Subscriber;

final class OnDialogKeyListener implements DialogInterface.OnKeyListener {
  private final Subscriber subscriber;

  private OnDialogKeyListener(Subscriber subscriber) {
    this.subscriber = subscriber;
  }

  public static DialogInterface.OnKeyListener create(Subscriber subscriber) {
    return new OnDialogKeyListener(subscriber);
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    return DialogHelper.lambdaOnKey(subscriber, dialog, keyCode, event);
  }
}
