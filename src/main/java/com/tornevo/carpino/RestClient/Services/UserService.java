package com.tornevo.carpino.RestClient.Services;

import com.tornevo.carpino.NeksoDelegate;
import com.tornevo.carpino.repository.remote.REST.CommonAPI;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * UserService
 * <br><br>
 * This class contains user api endpoints, e.g. checking whether an entry exists
 *
 */
public class UserService extends CommonAPI {

    private static final String RESULT_STATUS_OK = "OK";

    // entry types that can be checked
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_NATIONAL_CODE = "nationalCode";
    public static final String TYPE_PHONE = "phone";
    // user roles to check against
    private static final String ROLE_PASSENGER = "passengers";
    /**
     * Role values are plural path segments, matching the {role} placeholder.
     */
    private static final String ROLE_DRIVER = "drivers";

    private UserApi service;

    public UserService() {
        super(NeksoDelegate.baseUrl());
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(UserApi.class);
    }

    private interface UserApi{
        /**
         * Each parameter fills one path segment, so the entry travels in the URL rather than in a
         * body.
         */
        @GET("{role}/{checkType}/{entry}/exists")
        Completable checkEntryExistance(
                @Path("role") String role,
                @Path("checkType") String checkType,
                @Path("entry") String entry);
    }

    /**
     * this method checks an entry's existence in it's type e.g user's nationalCode.
     * @param role passenger or driver
     * @param entryType TYPE_EMAIL or TYPE_NATIONAL_CODE or ...
     * @param entry data
     * @return <b>true</b> if the exists request succeeds and <b>false</b> if it fails
     */
    public Observable<Boolean> checkEntry(
            String role,
            String entryType,
            String entry) {
        // A successful response, even with an empty body, turns into true; only an error path
        // yields false.
        return service
                .checkEntryExistance(role,entryType,entry)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(1)
                .andThen(Observable.just(true))
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Throwable throwable) {
                        // Any error, including a network failure after the retry, is reported as
                        // false, so false cannot tell "entry absent" apart from "request failed".
                        return Observable.just(false);
                    }
                });
    }
}
