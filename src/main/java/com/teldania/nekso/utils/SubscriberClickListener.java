/*
 * A View click listener that holds only an RxJava Subscriber. Each click passes that Subscriber
 * and the clicked View to DialogHelper._lambda$null$27.
 */
package com.teldania.nekso.utils;

import android.view.View;

import rx.Subscriber;

final class SubscriberClickListener implements View.OnClickListener {
  private final Subscriber subscriber;
  private SubscriberClickListener(final Subscriber subscriber) {
    this.subscriber = subscriber;
  }
  public static View.OnClickListener create(final Subscriber subscriber) {
    return new SubscriberClickListener(subscriber);
  }

  @Override
  public void onClick(View v) {
    DialogHelper._lambda$null$27(subscriber, v) ;
  }
}
