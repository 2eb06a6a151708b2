/*
 * Hands each click on a View to DialogHelper._lambda$null$22, together with the single subscriber
 * fixed when create built this listener.
 */
package com.tornevo.carpino.utils;

import android.view.View;

import rx.Subscriber;

final class SubscriberClickListener72 implements View.OnClickListener {
    private final Subscriber subscriber;

    private SubscriberClickListener72(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static View.OnClickListener create(Subscriber subscriber) {
        return new SubscriberClickListener72(subscriber);
    }

    @Override
    public void onClick(View view) {
        DialogHelper._lambda$null$22(this.subscriber, view);
    }
}
