/*
 * Sends whatever error it is called with to the subscriber captured by create, through that
 * subscriber's onError.
 */
package com.tornevo.carpino.utils;

import rx.Subscriber;
import rx.functions.Action1;

final class SubscriberErrorAction75 implements Action1 {
    private final Subscriber subscriber;

    private SubscriberErrorAction75(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action1 create(Subscriber subscriber) {
        return new SubscriberErrorAction75(subscriber);
    }

    @Override
    public void call(Object error) {
        // The cast to Throwable rejects any other type with ClassCastException.
        this.subscriber.onError((Throwable) error);
    }
}
