/*
 * Packages an unsubscribe of one captured subscriber as an RxJava Action0, so a stream callback
 * can end that subscription when invoked.
 */
package com.tornevo.carpino.utils;

import rx.Subscriber;
import rx.functions.Action0;

final class SubscriberUnsubscribeAction74 implements Action0 {
    private final Subscriber subscriber;

    private SubscriberUnsubscribeAction74(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action0 create(Subscriber subscriber) {
        return new SubscriberUnsubscribeAction74(subscriber);
    }

    @Override
    public void call() {
        this.subscriber.unsubscribe();
    }
}
