/*
 * Turns a View click into a call on DialogHelper._lambda$null$30, passing the subscriber captured
 * by create first and the clicked view second.
 */
package com.tornevo.carpino.utils;

import android.view.View;

import rx.Subscriber;

final class SubscriberClickListener58 implements View.OnClickListener {
    private final Subscriber subscriber;

    private SubscriberClickListener58(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static View.OnClickListener create(Subscriber subscriber) {
        return new SubscriberClickListener58(subscriber);
    }

    @Override
    public void onClick(View view) {
        DialogHelper._lambda$null$30(this.subscriber, view);
    }
}
