/*
 * Serves as a View click listener that carries an RxJava Subscriber, a DefaultActivity and a
 * String. Each click passes all three, plus the clicked View, to DialogHelper._lambda$null$25.
 */
package com.teldania.nekso.utils;

import android.view.View;

import com.teldania.nekso.activities.DefaultActivity;

import rx.Subscriber;

final class ActivityTextClickListener implements View.OnClickListener {
  private final Subscriber subscriber;
  private final DefaultActivity activity;
  private final String text;
  private ActivityTextClickListener(final Subscriber subscriber, final DefaultActivity activity, final String text) {
    this.subscriber = subscriber;
    this.activity = activity;
    this.text = text;
  }
  /**
   * The text is fixed at creation, so repeated clicks forward the same string each time.
   */
  public static View.OnClickListener create(final Subscriber subscriber, final DefaultActivity activity, final String text) {
    return new ActivityTextClickListener(subscriber, activity, text);
  }

  @Override
  public void onClick(View v) {
    DialogHelper._lambda$null$25(subscriber, activity, text, v) ;
  }
}
