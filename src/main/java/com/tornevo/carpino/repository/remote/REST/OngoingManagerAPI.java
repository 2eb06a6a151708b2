/*
 * Sends the driver's answers to in-ride requests for waiting, a second destination and a round
 * trip, and fetches all such events for a ride. Each call is an RxJava Single on the io scheduler.
 * Each respond call PUTs the given object as the JSON body and emits the object of the same type
 * parsed from the response. None of these calls chains a retry or adds an Authorization header,
 * and every failure goes through the CommonAPI error mapper.
 */
package com.tornevo.carpino.repository.remote.REST;

import com.tornevo.carpino.repository.LocalModel.Session;
import com.tornevo.carpino.repository.LocalModel.ongoing_manager.AllOngoingEvents;
import com.tornevo.carpino.repository.LocalModel.ongoing_manager.RoundTrip;
import com.tornevo.carpino.repository.LocalModel.ongoing_manager.SecondDestination;
import com.tornevo.carpino.repository.LocalModel.ongoing_manager.Waiting;
import com.tornevo.carpino.repository.remote.BI.OngoingManagerBI;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public class OngoingManagerAPI extends CommonAPI implements OngoingManagerBI{
    public static final String TAG = OngoingManagerAPI.class.getName();

    private OngoingManagerWebService service;

    public OngoingManagerAPI(String url, String apikey, Single<Session> securitySession) {
        super(url, apikey, securitySession);
    }

    @Override
    protected void init(Retrofit retrofit) {
        this.service = retrofit.create(OngoingManagerWebService.class);
    }


    @Override
    public Single<Waiting> respondingToWaitingRequest(Waiting waiting) {
        // With no retry stage, a failed PUT is not resent and its error reaches the mapper after
        // the first failure.
        return service.respondToWaitingRequest(waiting)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(super.errorMapper());
    }



    @Override
    public Single<SecondDestination> respondingToSecondDestinationRequest(SecondDestination secondDestination) {
        return service.respondToSecondDestinationRequest(secondDestination)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(super.errorMapper());
    }


    @Override
    public Single<RoundTrip> respondingToRoundTripRequest(RoundTrip roundTrip) {
        return service.respondToRoundTripRequest(roundTrip)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(super.errorMapper());
    }

    @Override
    public Single<AllOngoingEvents> getAllEvents(String rideId) {
        // rideId fills the events/{rideId} path segment.
        return service.getEvents(rideId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(super.errorMapper());
    }

    /**
     * Paths resolve against the base URL given to the constructor, and each PUT endpoint returns
     * the same type it takes as its body.
     */
    public interface OngoingManagerWebService {

        @GET("events/{rideId}")
        Single<AllOngoingEvents> getEvents(@Path("rideId") String rideId);

        @PUT("waiting")
        Single<Waiting> respondToWaitingRequest(@Body Waiting waiting);

        @PUT("secondDestination")
        Single<SecondDestination> respondToSecondDestinationRequest(@Body SecondDestination secondDestination);

        @PUT("roundTrip")
        Single<RoundTrip> respondToRoundTripRequest(@Body RoundTrip roundTrip);

    }
}
