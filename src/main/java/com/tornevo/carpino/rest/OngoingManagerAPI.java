/*
 * Sends a ride's in-progress answers (waiting, second destination and round trip) to the server
 * with PUT, and fetches all events for a ride with GET, through a Retrofit interface. Each public
 * method waits for an authorization value from getAuthorization. For each value it issues one web
 * call on the IO scheduler and hands the resulting Observable to the inherited
 * executeAndRecoverToken. The service field is only set in init, so init must have run with the
 * Retrofit adapter before any public method's result is subscribed.
 */
package com.tornevo.carpino.rest;

import android.util.Log;

import com.tornevo.carpino.business.OngoingManagerBI;
import com.tornevo.carpino.models.Session;
import com.tornevo.carpino.models.ongoing_manager.AllOngoingEvents;
import com.tornevo.carpino.models.ongoing_manager.RoundTrip;
import com.tornevo.carpino.models.ongoing_manager.SecondDestination;
import com.tornevo.carpino.models.ongoing_manager.Waiting;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;
import rx.schedulers.Schedulers;

public class OngoingManagerAPI extends CommonAPI implements OngoingManagerBI {

    public static final String TAG = OngoingManagerAPI.class.getName();

    /**
     * Retrofit proxy built in init; it is null until then, so a request made earlier fails with a
     * NullPointerException when the flatMap lambda runs.
     */
    private OngoingManagerAPI.OngoingManagerWebService service;

    public OngoingManagerAPI(String baseUrl, Observable<String> authorization, Observable<Session> refreshToken) {
        super(baseUrl, authorization, refreshToken);
    }

    @Override
    protected void init(Retrofit restAdapter) {
        service = restAdapter.create(OngoingManagerWebService.class);
    }

    @Override
    public Observable<Waiting> respondingToWaitingRequest(Waiting waiting) {
        Log.e(TAG, "FUNCTION : respondingToWaitingRequest");
        // The request is deferred until getAuthorization emits; subscribeOn and unsubscribeOn keep
        // both the HTTP call and its cancellation off the caller's thread.
        return super.executeAndRecoverToken(
                getAuthorization().flatMap(auth -> service.respondToWaitingRequest(waiting).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()))
        );
    }

    @Override
    public Observable<SecondDestination> respondingToSecondDestinationRequest(SecondDestination secondDestination) {
        Log.e(TAG, "FUNCTION : respondingToSecondDestinationRequest");

        return super.executeAndRecoverToken(
                getAuthorization().flatMap(auth -> service.respondToSecondDestinationRequest(secondDestination).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()))
        );
    }

    @Override
    public Observable<RoundTrip> respondingToRoundTripRequest(RoundTrip roundTrip) {
        Log.e(TAG, "FUNCTION : respondingToRoundTripRequest");

        return super.executeAndRecoverToken(
                getAuthorization().flatMap(auth -> service.respondToRoundTripRequest(roundTrip).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()))
        );
    }

    @Override
    public Observable<AllOngoingEvents> getAllEvents(String rideId) {
        Log.e(TAG, "FUNCTION : getAllEvents");
        // The ride id is substituted into the path, so an id of r42 requests events/r42 relative
        // to the base URL.
        return super.executeAndRecoverToken(
                getAuthorization().flatMap(auth -> service.getEvents(rideId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()))
        );
    }

    /**
     * Relative paths are resolved against the base URL given to the constructor, and each PUT
     * sends its argument as the request body.
     */
    public interface OngoingManagerWebService {

        @PUT("waiting")
        Observable<Waiting> respondToWaitingRequest(@Body Waiting waiting);

        @PUT("secondDestination")
        Observable<SecondDestination> respondToSecondDestinationRequest(@Body SecondDestination secondDestination);

        @PUT("roundTrip")
        Observable<RoundTrip> respondToRoundTripRequest(@Body RoundTrip roundTrip);

        @GET("events/{rideId}")
        Observable<AllOngoingEvents> getEvents(@Path("rideId") String rideId);

    }

}
