/*
 * Turns SharedPreferences change callbacks into an Observable of the keys that changed. Each
 * subscriber gets its own listener, which is unregistered when that subscriber unsubscribes. The
 * stream never completes on its own.
 */
package com.teldania.rx.android.content;

import android.content.SharedPreferences;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

class OnSubscribeSharedPreferenceChange implements Observable.OnSubscribe<String> {
    private final SharedPreferences sharedPreferences;

    public OnSubscribeSharedPreferenceChange(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        // The lambda parameter shadows the field; every change emits its key to this subscriber
        // only.
        SharedPreferences.OnSharedPreferenceChangeListener listener = (sharedPreferences, key) ->
                subscriber.onNext(key);

        // The same listener instance is captured here, so unsubscribing removes exactly the one
        // registered below.
        subscriber.add(Subscriptions.create(() -> sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)));

        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }
}
