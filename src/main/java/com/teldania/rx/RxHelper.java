/*
 * Static factories for RxJava 1 functions and actions used in operator chains. Some functions
 * ignore their input and return a fixed value, boolean, observable or subscription; others map an
 * Intent to its action or a string extra. Some turn an error into a never-ending, empty or null
 * result, and others swallow results and errors. Two more helpers unsubscribe a nullable
 * Subscription and reuse a CompositeSubscription only while it is still subscribed. No state is
 * kept between calls.
 */
package com.teldania.rx;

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

/**
 * Help with around with RX related stuff
 */
public class RxHelper {

    @NonNull
    public static Func1<Intent,String> applyIntentToAction(){
        return intent -> intent.getAction();
    }

    @NonNull
    public static <T> Func1<T,Boolean> applyToBoolean(boolean value){
        return t -> value;
    }

    @NonNull
    public static <T> Func1<Serializable, Observable<T>> applyTo(Observable<T> observable) {
        // The input is ignored, so any Serializable value, for example a click event, is swapped
        // for the same observable each time.
        return nothing -> observable;
    }

    @NonNull
    public static <T> Func1<Serializable, T> applyTo(T value) {
        return nothing -> value;
    }

    @NonNull
    public static <T> Func1<T, Subscription> applyToSubscription(Subscription value){
        return t -> value;
    }

    @Nullable
    public static Func1<Intent,String> applyIntentToString(@NonNull final String s) {
        // Any exception raised by the lookup, including the NullPointerException from a null
        // intent, makes the function return null, as a missing key does.
        return  intent -> {
            String result = null;
            try {
                result = intent.getStringExtra(s);
            }catch (Exception e){
                //catch nothing
            }
            return result;
        };
    }

    public static void unsubscribeIfNotNull(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Once a CompositeSubscription is unsubscribed, anything added to it is unsubscribed at once,
     * so callers should store the returned instance back before adding to it.
     */
    public static CompositeSubscription getNewCompositeSubIfUnsubscribed(CompositeSubscription compositeSubscription) {
        if (compositeSubscription == null || compositeSubscription.isUnsubscribed()) {
            return new CompositeSubscription();
        } else {
            return compositeSubscription;
        }

    }

    public static <T> Action1<T> emptyResult() {
        return result -> {
        };
    }

    public static Action1<Throwable> emptyError() {
        return error -> {
        };
    }

    /**
     * For onErrorResumeNext: the stream stays open without emitting or completing, whereas
     * errorEmpty completes it at once.
     */
    public static <T> Func1<Throwable, Observable<? extends T>> errorNever() {
        return throwable -> {
            return Observable.never();
        };
    }

    public static <T> Func1<Throwable, Observable<? extends T>> errorEmpty() {
        return throwable -> {
            return Observable.empty();
        };
    }

    public static <T> Func1<Throwable, T> errorNull() {
        return throwable -> {
            return null;
        };
    }

    /**
     * For flatMap or concatMap: a list [a, b] becomes a stream that emits a, then b, then
     * completes.
     */
    public static <T> Func1<List<T>, Observable<T>> from() {

        return list -> {
            return Observable.from(list);
        };

    }
}
