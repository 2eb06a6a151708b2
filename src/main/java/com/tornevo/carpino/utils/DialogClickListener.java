/*
 * Adapts a View click into a call to DialogHelper.lambdaOnClick, passing the six values captured
 * at creation plus the clicked view. The constructor is private, so the static create method is
 * the only way to build one.
 */
package com.tornevo.carpino.utils;

import android.view.View;
import android.widget.EditText;

import com.tornevo.carpino.activities.DefaultActivity;

import java.util.ArrayList;

import rx.Subscriber;

final class DialogClickListener implements View.OnClickListener {
  private final Boolean[] checked;
  private final int[] selections;
  private final ArrayList items;
  private final EditText input;
  private final DefaultActivity activity;
  private final Subscriber subscriber;

  private DialogClickListener(Boolean[] checked, int[] selections, ArrayList items, EditText input,
      DefaultActivity activity, Subscriber subscriber) {
    this.checked = checked;
    this.selections = selections;
    this.items = items;
    this.input = input;
    this.activity = activity;
    this.subscriber = subscriber;
  }

  public static View.OnClickListener create(Boolean[] checked, int[] selections, ArrayList items,
      EditText input, DefaultActivity activity, Subscriber subscriber) {
    return new DialogClickListener(checked, selections, items, input, activity, subscriber);
  }

  @Override
  public void onClick(View v) {
    // Each click passes the same stored references, so the helper sees the arrays' and list's
    // current contents, not a snapshot taken at creation.
    DialogHelper.lambdaOnClick(checked, selections, items, input, activity, subscriber, v);
  }
}
