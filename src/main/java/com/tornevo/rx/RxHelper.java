/*
 * Builds small RxJava 1 functions and actions for stream pipelines: mappers that ignore their
 * input and return a fixed value, extractors for an Intent's action or string extra, no-op
 * callbacks, and error handlers that turn a failure into a never-ending, empty or null result. It
 * also handles subscription cleanup by unsubscribing a possibly null Subscription and replacing a
 * CompositeSubscription that is already unsubscribed. The class holds no fields, so no state is
 * shared between calls.
 */
package com.tornevo.rx;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class RxHelper {
    @NonNull
    public static Func1<Intent, String> applyIntentToAction(){
        return Intent::getAction;
    }

    @NonNull
    public static <T> Func1<T, Boolean> applyToBoolean(boolean bool) {
        return t -> bool;
    }

    @NonNull
    public static <T> Func1<Serializable, Observable<T>> applyTo(Observable<T> observable) {
        return aVoid -> observable;
    }

    @NonNull
    public static <T> Func1<Serializable, T> applyTo(T result) {
        return aVoid -> result;
    }

    @NonNull
    public static <T> Func1<T, Subscription> applyToSubscription(Subscription result) {
        return aVoid -> result;
    }

    /**
     * The function yields null when the extra is absent or when reading it throws; for example, a
     * null intent raises an exception that is swallowed here.
     */
    @Nullable
    public static Func1<Intent, String> applyIntentToString(@NonNull String stringName){
        return intent ->{
            String result = null;

            try {
                result =  intent.getStringExtra(stringName);
            } catch (Exception ignored) {}

            return result;
        };
    }

    public static void unsubscribeIfNotNull(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public static CompositeSubscription getNewCompositeSubIfUnsubscribed(CompositeSubscription subscription) {
        // A CompositeSubscription that is already unsubscribed also unsubscribes anything added to
        // it later, so callers must keep the returned instance rather than the argument.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = new CompositeSubscription();
        }
        return subscription;
    }

    public static <T> Action1<T> emptyResult() {
        return aVoid -> {
        };
    }

    public static Action1<Throwable> emptyError() {
        return throwable -> {
        };
    }

    /**
     * After an error the stream neither emits nor terminates, unlike errorEmpty, which completes
     * with no items.
     */
    public static <T> Func1<Throwable,Observable<? extends T>> errorNever(){
        return throwable -> Observable.never();
    }

    public static <T> Func1<Throwable,Observable<? extends T>> errorEmpty(){
        return throwable -> Observable.empty();
    }

    public static <T> Func1<Throwable,T> errorNull(){
        return throwable -> null;
    }

    /**
     * Expands each list into an Observable that emits its elements in order, suited to flatMap.
     */
    public static <T> Func1<List<T>, Observable<T>> from() {
        return Observable::from;
    }
}
