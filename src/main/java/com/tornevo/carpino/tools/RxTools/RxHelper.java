/*
 * Static factories for the small RxJava functions and consumers that app streams pass to operators
 * such as map, subscribe and onErrorResumeNext. Some adapt broadcast Intents into typed payloads,
 * some replace errors with silent streams, and some run side effects such as recoloring a view,
 * padding a map, caching a session or finishing an activity. Each call returns a new lambda, and
 * most ignore or pass through their input.
 */
package com.tornevo.carpino.tools.RxTools;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Pair;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.repository.LocalModel.AcceptRequest;
import com.tornevo.carpino.repository.LocalModel.ActorLocation;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.RideRequest;
import com.tornevo.carpino.repository.LocalModel.Session;
import com.tornevo.carpino.repository.remote.BI.OnObserverFailure;
import com.tornevo.carpino.ui.activities.DefaultActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.Serializable;
import java.util.List;

public class RxHelper {

    /**
     * Maps every item to the same fixed value, whatever the input, e.g. turning a click stream
     * into a stream of true.
     */
    public static <T> Function<T, Boolean> applyToBoolean(boolean value) {
        return t -> value;
    }

    /**
     * Ignores the emitted item and always returns the same Observable, for use in flatMap to
     * switch to a prepared stream.
     */
    public static <T> Function<Serializable, Observable<T>> applyTo(Observable<T> t) {
        return Serializable -> t;
    }

    public static <T> Function<Serializable, T> applyTo(T t) {
        return Serializable -> t;
    }

    public static <T> Function<T, Disposable> applyToSubscription(Disposable disposable) {
        return Serializable -> disposable;
    }

    /**
     * Any exception from reading the extra becomes null instead of an error in the stream. RxJava
     * 2 rejects null from a mapper, so callers still get a failure downstream.
     */
    public static Function<Intent, String> applyIntentToString(final String key) {
        return intent -> {
            try {
                return intent.getStringExtra(key);
            } catch (Exception e) {
                return null;
            }
        };
    }

    public static Function<Intent, String> applyIntentToAction() {
        return Intent::getAction;
    }

    public static void unsubscribeIfNotNull(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Does not change the argument, so the caller must store the returned container.
     */
    public static CompositeDisposable getNewCompositeSubIfUnsubscribed(CompositeDisposable subscription) {
        if (subscription == null || subscription.isDisposed()) {
            return new CompositeDisposable();
        }
        return subscription;
    }

    public static <T> Consumer<T> emptyResult() {
        return result -> {
        };
    }

    public static Consumer<Throwable> emptyError() {
        return throwable -> {
        };
    }

    /**
     * Swallows the error and never emits or completes, so the subscriber stays attached without
     * seeing an error.
     */
    public static <T> Function<Throwable, Observable<? extends T>> errorNever() {
        return throwable -> Observable.never();
    }

    /**
     * Swallows the error and completes at once, ending the stream normally.
     */
    public static <T> Function<Throwable, Observable<? extends T>> errorEmpty() {
        return throwable -> Observable.empty();
    }

    public static <T> Function<Throwable, T> errorNull() {
        return throwable -> null;
    }

    public static <T> Function<List<T>, Observable<T>> from() {
        return Observable::fromIterable;
    }

    /**
     * The color is set as a side effect, and the validation result is passed on unchanged so the
     * chain can keep filtering on it.
     */
    public static Function<Pair<Boolean, TextView>, Boolean> applyTextValidationColor(int trueColor, int falseColor) {
        return booleanTextViewPair1 -> {
            booleanTextViewPair1.second.setTextColor(booleanTextViewPair1.first ? trueColor : falseColor);
            return booleanTextViewPair1.first;
        };
    }

    /**
     * A missing extra gives null from getSerializableExtra, and a wrong type gives a
     * ClassCastException, which is turned into null here.
     */
    public static Function<Intent, AcceptRequest> applyIntentToAcceptRide() {
        return intent -> {
            try {
                return (AcceptRequest) intent.getSerializableExtra("com.tornevo.carpino.intent.data.ACCEPT_REQUEST");
            } catch (Exception e) {
                return null;
            }
        };
    }

    public static Function<Intent, RideRequest> applyIntentToRideRequest() {
        return intent -> {
            try {
                return (RideRequest) intent.getSerializableExtra("com.tornevo.carpino.intent.data.RIDE_REQUEST");
            } catch (Exception e) {
                return null;
            }
        };
    }

    public static Function<Intent, ActorLocation> applyIntentToActorLocation() {
        return intent -> {
            try {
                return (ActorLocation) intent.getSerializableExtra("com.tornevo.carpino.intent.data.ACTOR_LOCATION");
            } catch (Exception e) {
                return null;
            }
        };
    }

    /**
     * Reads only the first PDU in the "pdus" extra. Missing extras give null, but a missing "pdus"
     * entry is not caught here and throws inside the mapper.
     */
    public static Function<Intent, SmsMessage> applyIntentToSmsMessage() {
        return intent -> {
            SmsMessage sms;
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                sms = SmsMessage.createFromPdu((byte[]) pdus[0]);
                return sms;
            }
            return null;
        };
    }

    public static Function<Location, Geolocation> applyLocationToGeolocation() {
        return location -> new Geolocation(location.getLatitude(), location.getLongitude());
    }

    public static Consumer<Throwable> onFail(OnObserverFailure onFailObserver) {
        return onFailObserver::onFail;
    }

    /**
     * Reports the error to the observer, then suspends the stream rather than ending it.
     */
    public static <T> Function<Throwable, Observable<? extends T>> onFailNever(OnObserverFailure onFailObserver) {
        return throwable -> {
            onFailObserver.onFail(throwable);
            return Observable.never();
        };
    }

    public static <T> Consumer<T> finishActivity(DefaultActivity activity) {
        return t -> activity.finish();
    }

    public static Consumer<GoogleMap> mapPadding(int left, int top, int right, int bottom) {
        return googleMap -> googleMap.setPadding(left, top, right, bottom);
    }

    public static Consumer<? super CameraPosition> onCameraChange(GoogleMap.OnCameraChangeListener onCameraChangeListener) {
        return onCameraChangeListener::onCameraChange;
    }

    /**
     * Copies the session's tokens and id into the application's static state and tags crash
     * reports with the user id. This must run before later requests read the current token.
     */
    public static Consumer<Session> cacheSession() {
        return session -> {
            NeksoApplication.setCurrentToken(session.token());
            NeksoApplication.setRefreshToken(session.getRefreshToken());
            NeksoApplication.setUserId(session.getId());
            Crashlytics.setUserIdentifier(session.getId());
        };
    }

    public static <T> Function<T, Observable<Boolean>> invalidateSession(DefaultActivity activity) {
        return t -> activity.invalidateSession();
    }

    /**
     * Wraps the unbind in a Disposable so the service binding ends with the subscription.
     * unbindService throws if the connection is not bound, so a second dispose or an unbound
     * connection is ignored.
     */
    public static Disposable onUnsubscribeService(Context context, ServiceConnection serviceConnection) {
        return Disposables.fromAction(() -> {
            try {
                context.unbindService(serviceConnection);
            } catch (Throwable t) {
                // ignored
            }
        });
    }
}
