/*
 * Collects small RxJava function and action factories that connect Android intents, views, maps,
 * services and sessions to observable chains. Most methods only return a lambda that closes over
 * their arguments, so nothing happens until an operator such as map, subscribe or
 * onErrorResumeNext calls it. The intent converters read one serializable extra and yield null
 * instead of throwing. textCounter is the one method that subscribes by itself, and it returns the
 * live Subscription for the caller to unsubscribe.
 */
package com.tornevo.carpino.utils;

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

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.activities.DefaultActivity;
import com.tornevo.carpino.business.OnObserverFailure;
import com.tornevo.carpino.models.AcceptRequest;
import com.tornevo.carpino.models.ActorLocation;
import com.tornevo.carpino.models.Geolocation;
import com.tornevo.carpino.models.RideRequest;
import com.tornevo.carpino.models.Session;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

public class RxHelper extends com.tornevo.rx.RxHelper {

    /**
     * The validity flag passes through unchanged, so this can sit in a map just before a filter.
     * The pair's first element picks which color is applied to the text of the second element.
     */
    public static Func1<Pair<Boolean, TextView>, Boolean> applyTextValidationColor(int backgroundColorValid, int backgroundColorInvalid) {
        return booleanTextViewPair -> {
            booleanTextViewPair.second.setTextColor(booleanTextViewPair.first
                    ? backgroundColorValid
                    : backgroundColorInvalid);
            return booleanTextViewPair.first;
        };
    }

    @Nullable
    public static Func1<Intent, AcceptRequest> applyIntentToAcceptRide() {
        return intent -> {
            AcceptRequest request = null;
            // Any exception, such as a ClassCastException when the extra holds another type, is
            // swallowed and null is returned, so downstream operators must accept null.
            try {
                request = (AcceptRequest) intent.getSerializableExtra("com.tornevo.carpino.intent.data.ACCEPT_REQUEST");
            } catch (Exception e) {
            }
            return request;
        };
    }

    @Nullable
    public static Func1<Intent, RideRequest> applyIntentToRideRequest() {
        return intent -> {
            RideRequest request = null;
            // Same rule as above: a missing or mistyped extra gives null rather than an error.
            try {
                request = (RideRequest) intent.getSerializableExtra("com.tornevo.carpino.intent.data.RIDE_REQUEST");
            } catch (Exception e) {
            }
            return request;
        };
    }

    @Nullable
    public static Func1<Intent, ActorLocation> applyIntentToActorLocation() {
        return intent -> {
            ActorLocation actorLocation = null;
            // Same rule as above: a missing or mistyped extra gives null rather than an error.
            try {
                actorLocation = (ActorLocation) intent.getSerializableExtra("com.tornevo.carpino.intent.data.ACTOR_LOCATION");
            } catch (Exception e) {
            }
            return actorLocation;
        };
    }

    @Nullable
    public static Func1<Intent, SmsMessage> applyIntentToSmsMessage() {
        return intent -> {
            // Only the first PDU in the pdus extra is decoded, so a multipart message yields just
            // its first part. An intent without an extras bundle gives null.
            Bundle bundle = intent.getExtras();
            return bundle != null
                    ? SmsMessage.createFromPdu((byte[]) ((Object[]) bundle.get("pdus"))[0])
                    : null;
        };
    }

    @Nullable
    public static Func1<Location, Geolocation> applyLocationToGeolocation() {
        // Only latitude and longitude are copied; altitude, accuracy and time are dropped.
        return location -> new Geolocation(location.getLatitude(), location.getLongitude());
    }

    public static Action1<Throwable> onFail(OnObserverFailure failure) {
        // Calling getClass() dereferences the argument, so a null failure throws
        // NullPointerException here, when the factory is called, rather than later when an error
        // arrives.
        failure.getClass();
        return failure::onFail;
    }

    /**
     * Notifica el error al objeto indicado y devuelve un Observable que nunca emite, por lo que la
     * secuencia no continúa despues del error.
     * <p/>
     *
     * @param failure un objeto encargado de dar respuesta al evento
     * @param <T>     tipo de la secuencia
     * @return una función para usar con onErrorResumeNext
     */
    public static <T> Func1<Throwable, Observable<? extends T>> onFailNever(OnObserverFailure failure) {
        return throwable -> {
            failure.onFail(throwable);
            return Observable.never();
        };
    }

    public static <T> Action1<T> finishActivity(DefaultActivity view) {
        // The emitted value is ignored, and every emission finishes the activity.
        return t -> view.finish();
    }

    public static Action1<GoogleMap> mapPadding(int left, int top, int right, int bottom) {
        return map -> map.setPadding(left, top, right, bottom);
    }

    public static Action0 setSwipeRefreshing(SwipeRefreshLayout swpLayout, final boolean showing) {
        // post queues setRefreshing on the layout's UI thread, so the returned action can be
        // called from any scheduler.
        return () -> swpLayout.post(() -> swpLayout.setRefreshing(showing));
    }

    public static Action1<? super CameraPosition> onCameraChange(GoogleMap.OnCameraChangeListener listener) {
        // Same early null check as in onFail.
        listener.getClass();
        return listener::onCameraChange;
    }

    public static Subscription textCounter(DefaultActivity activity, EditText txtInput, TextView txtCounter, int maxLength, Action1<Throwable> error) {
        return RxTextView.textChangeEvents(txtInput)
                .observeOn(AndroidSchedulers.mainThread())
                .map(TextViewTextChangeEvent::text)
                .map(CharSequence::toString)
                .flatMap(text -> {
                    // When the text passes maxLength, a DEL key press is sent to remove a
                    // character and never() drops this event. The deletion fires a new change
                    // event, which then updates the counter. With maxLength 10, typing an 11th
                    // character deletes one and the counter ends at 0.
                    if (text.length() > maxLength) {
                        // Borra el caracter que excede el limite
                        new BaseInputConnection(txtInput, true)
                                .sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        activity.vibrate();
                        return Observable.<String>never();
                    }
                    // Only accepted text reaches the counter, which shows the characters left, for
                    // example 3 when 7 of 10 are used.
                    return Observable.just(text);
                })
                .subscribe(text -> txtCounter.setText(String.valueOf(maxLength - text.length())), error);
    }

    public static Action1<Session> cacheSession() {
        return session -> {
            // Tokens and user id go into application-wide state, and the same id is set as the
            // Crashlytics user identifier.
            NeksoApplication.setCurrentToken(session.token());
            NeksoApplication.setRefreshToken(session.getRefreshToken());
            NeksoApplication.setUserId(session.getId());
            Crashlytics.setUserIdentifier(session.getId());
        };
    }

    public static <T> Func1<T, Observable<Boolean>> invalidateSession(DefaultActivity activity) {
        // The incoming value is ignored and the chain switches to the activity's invalidateSession
        // observable, so this is meant for flatMap.
        return t -> activity.invalidateSession();
    }

    public static Subscription onUnsubscribeService(Context context, ServiceConnection serviceConnection) {
        return Subscriptions.create(() -> {
            try {
                // The service is unbound when the subscription is unsubscribed. Any throwable,
                // such as the one raised for a connection that is not bound, is ignored, so
                // unsubscribing can't crash.
                context.unbindService(serviceConnection);
            } catch (Throwable ignored) {}
        });
    }
}
