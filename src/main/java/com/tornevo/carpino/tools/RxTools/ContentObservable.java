package com.tornevo.carpino.tools.RxTools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.reactivex.Observable;

/**
 * Turns broadcasts into an Observable of the received Intents.
 */
public final class ContentObservable {

    private ContentObservable() {
    }

    /**
     * Registers a receiver for the filter on subscribe and unregisters it on dispose. The receiver
     * is registered without a handler, so Intents are emitted on the main thread whatever
     * scheduler the subscription runs on. The stream never completes by itself.
     */
    public static Observable<Intent> fromBroadcast(Context context, IntentFilter filter) {
        // Each subscriber registers its own receiver, so two subscriptions receive each broadcast
        // twice.
        return Observable.create(emitter -> {
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    emitter.onNext(intent);
                }
            };
            // The cancellable is set before registering, so if registerReceiver throws it still
            // runs. The catch then absorbs the unregister of a receiver that was never registered.
            emitter.setCancellable(() -> {
                // Callers dispose with unsubscribeOn, so this can run after the context was
                // destroyed and its receivers already dropped.
                try {
                    context.unregisterReceiver(receiver);
                } catch (IllegalArgumentException ignored) {
                }
            });
            context.registerReceiver(receiver, filter);
        });
    }
}
