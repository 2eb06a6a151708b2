/*
 * Static helpers, added to a base RxHelper, supply RxJava functions and actions for the app's
 * screens. They pull serializable payloads or SMS PDUs out of broadcast intents, route errors to
 * an OnObserverFailure, drive UI pieces such as map padding, swipe refresh and an input length
 * counter, and cache a session. Most methods do no work when called. They return a lambda that a
 * chain later passes to map, flatMap, doOnNext or subscribe. OngoingWait is the exception: it
 * builds a whole stream that pairs a wait dialog with the first status action.
 */
package com.teldania.nekso.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.SmsMessage;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.R;
import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.business.OnObserverFailure;
import com.teldania.nekso.models.AcceptRequest;
import com.teldania.nekso.models.ActorLocation;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.models.Session;
import com.teldania.rx.android.content.ContentObservable;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class RxHelper extends com.teldania.rx.RxHelper {

    public static Func1<Pair<Boolean, TextView>, Boolean> applyTextValidationColor(
            final int validColor,
            final int invalidColor
    ) {
        return valid -> {
            // The colour is set as a side effect and the flag passes through unchanged, so this
            // can sit in a map step of a validation chain.
            valid.second.setTextColor(valid.first ? validColor : invalidColor);

            return valid.first;
        };
    }

    @Nullable
    public static Func1<Intent, AcceptRequest> applyIntentToAcceptRide() {
        return intent -> {
            AcceptRequest ride;

            // A missing extra or a failed cast yields null rather than an error, so later steps
            // must handle a null value. The next two functions behave the same way.
            try {
                ride = (AcceptRequest) intent.getSerializableExtra(
                        "com.teldania.nekso.intent.data.ACCEPT_REQUEST"
                );
            } catch (Exception ex) {
                ride = null;
            }

            return ride;
        };
    }

    @Nullable
    public static Func1<Intent, RideRequest> applyIntentToRideRequest() {
        return intent -> {
            RideRequest ride;

            try {
                ride = (RideRequest) intent.getSerializableExtra(
                        "com.teldania.nekso.intent.data.RIDE_REQUEST"
                );
            } catch (Exception ex) {
                ride = null;
            }

            return ride;
        };
    }

    @Nullable
    public static Func1<Intent, ActorLocation> applyIntentToActorLocation() {
        return intent -> {
            ActorLocation location;

            try {
                location = (ActorLocation) intent.getSerializableExtra(
                        "com.teldania.nekso.intent.data.ACTOR_LOCATION"
                );
            } catch (Exception ex) {
                location = null;
            }

            return location;
        };
    }

    @Nullable
    public static Func1<Intent, SmsMessage> applyIntentToSmsMessage() {
        return intent -> {
            SmsMessage message = null;
            Bundle extras = intent.getExtras();

            // With no extras the result is null. Otherwise only the first PDU is decoded, so later
            // segments of a multipart message are not included.
            if (extras != null) {
                Object[] pdus = (Object[]) extras.get("pdus");

                message = SmsMessage.createFromPdu((byte[]) pdus[0]);
            }

            return message;
        };
    }

    @Nullable
    public static Func1<Location, Geolocation> applyLocationToGeolocation() {
        // Only latitude and longitude are kept. Accuracy, altitude and time from the Location are
        // dropped.
        return location -> new Geolocation(location.getLatitude(), location.getLongitude());
    }

    public static Observable<String> OngoingWait(DefaultActivity ctx, Observable<String> ongoing) {
        // This emits a Subscription, which the combiner below unsubscribes once an action arrives.
        Observable<Subscription> dialogWait = DialogHelper.showWaitDialog(ctx, R.string.dlg_title_couponbook)
                .subscribeOn(AndroidSchedulers.mainThread());
        // Stop and pause broadcasts are reduced to their action strings through
        // applyIntentToAction, so they can merge with the caller's string stream.
        Observable<String> sstatus = ContentObservable.fromBroadcast(
                ctx,
                Functions.getIntentFilter(
                        "com.teldania.nekso.driver.intent.action.STOP_SERVICE",
                        "com.teldania.nekso.driver.intent.action.PAUSE_SERVICE"
                )
        )
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(RxHelper.applyIntentToAction());

        // combineLatest emits only after both sources have emitted. take(1) lets only the first
        // action, from a broadcast or from ongoing, through. The subscription received with it is
        // unsubscribed before the action is passed on.
        return Observable
                .combineLatest(
                        dialogWait,
                        Observable.merge(sstatus, ongoing).take(1),
                        (subscription, action) -> {
                            unsubscribeIfNotNull(subscription);

                            return action;
                        }
                );
    }

    /**
     * Returns a method to throw a failure using the observer
     *
     * @param observer The {@link OnObserverFailure} to notify the failure
     *
     * @return The method to throw the error
     */
    public static Action1<Throwable> onFail(OnObserverFailure observer) {
        // The error goes to the observer and is not rethrown, so this suits the error slot of
        // subscribe.
        return observer::onFail;
    }

    /**
     * Returns a method to transform the error in never using a side effect
     *
     * @param observer The {@link OnObserverFailure} to notify the failure
     * @param <T>      The Type of the base Observable
     *
     * @return The method to transform the error
     */
    public static <T> Func1<Throwable, Observable<? extends T>> onFailNever(OnObserverFailure observer) {
        // After reporting, the stream is replaced by one that never emits or completes. Downstream
        // subscribers therefore keep waiting and never see onError.
        return throwable -> {
            observer.onFail(throwable);

            return Observable.never();
        };
    }

    public static <T> Action1<T> finishActivity(DefaultActivity ctx) {
        // The emitted value is ignored; any emission closes the activity.
        return output -> ctx.finish();
    }

    public static Action1<GoogleMap> mapPadding(int left, int top, int right, int bottom) {
        return map -> map.setPadding(left, top, right, bottom);
    }

    public static Action0 setSwipeRefreshing(final SwipeRefreshLayout swpLayout, final boolean refreshing) {
        // Posting to the view queue makes setRefreshing run on the UI thread after pending work.
        // The returned action can therefore run on any thread.
        return () -> swpLayout.post(() -> swpLayout.setRefreshing(refreshing));
    }

    public static Action1<? super CameraPosition> onCameraChange(final GoogleMap.OnCameraChangeListener listener) {
        return listener::onCameraChange;
    }

    public static Subscription textCounter(final DefaultActivity ctx, final EditText txtInput, final TextView txtCounter, final int maxLength, final Action1<Throwable> onFail) {
        // For example, with maxLength 140, typing a 141st character sends a simulated delete key,
        // which fires a new event with 140 characters, and the device vibrates. The 141-character
        // event is swallowed by never(), so the counter shows 0 rather than -1.
        return RxTextView.textChangeEvents(txtInput)
                .observeOn(AndroidSchedulers.mainThread())
                .map(TextViewTextChangeEvent::text)
                .map(CharSequence::toString)
                .flatMap(text -> {
                    Observable<String> obs;

                    if(text.length() > maxLength) {
                        BaseInputConnection textFieldInputConnection = new BaseInputConnection(txtInput, true);

                        // Only the key-down event is sent; that alone removes one character
                        // through the input connection.
                        textFieldInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        ctx.vibrate();

                        obs = Observable.never();
                    } else {
                        obs = Observable.just(text);
                    }

                    return obs;
                })
                .subscribe(
                        text -> txtCounter.setText(String.valueOf(maxLength - text.length())),
                        onFail
                );
    }

    /**
     * Adds the session to cache
     *
     * @return The method to cache the session
     */
    public static Action1<Session> cacheSession() {
        // The same session id serves as the user id, the analytics user id and the crash report
        // identifier.
        return session -> {
            NeksoApplication.setCurrentToken(session.token());
            NeksoApplication.setRefreshToken(session.getRefreshToken());
            NeksoApplication.setUserId(session.getId());
            NeksoApplication.setGAUserId(session.getId());

            Crashlytics.setUserIdentifier(session.getId());
        };
    }

    public static <T> Func1<T, Observable<Boolean>> invalidateSession(DefaultActivity ctx) {
        // The input value is discarded. The stream continues with whatever ctx.invalidateSession()
        // emits.
        return t -> ctx.invalidateSession();
    }

    public static Subscription onUnsubscribeService(final Context ctx, final ServiceConnection connection) {
        // Unbinding happens when the subscription is unsubscribed, which ties the service binding
        // to the subscription's lifetime.
        return Subscriptions.create(
                () -> {
                    // Any throwable from unbinding, such as for a connection that is no longer
                    // bound, is swallowed so that unsubscribing cannot fail.
                    try {
                        ctx.unbindService(connection);
                    } catch (Throwable ignored) {}
                }
        );
    }

}
