/*
 * Implements the session business interface on top of a Retrofit web service. It covers login by
 * email or phone, activation codes, token refresh, device and settings updates, configuration,
 * password changes and version checks. Most public methods build an Observable that runs the HTTP
 * call on the io scheduler, retries through the inherited retry policy and converts failures with
 * the inherited errorMapper. Calls that need an auth header first take a value from
 * getAuthorization and flatMap it into the request, and several of these are also wrapped in
 * executeAndRecoverToken. The private SessionWebService interface declares the endpoints, and init
 * must create it before any request method runs.
 */
package com.tornevo.carpino.rest;

import android.util.Base64;
import android.util.Log;

import com.tornevo.carpino.business.SessionBI;
import com.tornevo.carpino.exceptions.NeksoException;
import com.tornevo.carpino.exceptions.ServerUnavailableException;
import com.tornevo.carpino.exceptions.UnauthorizedException;
import com.tornevo.carpino.exceptions.UnexpectedException;
import com.tornevo.carpino.models.Config;
import com.tornevo.carpino.models.DeviceInfo;
import com.tornevo.carpino.models.ErrorResponse;
import com.tornevo.carpino.models.FacebookInfo;
import com.tornevo.carpino.models.GcmValidation;
import com.tornevo.carpino.models.Session;
import com.tornevo.carpino.models.Settings;
import com.tornevo.carpino.models.UserProfile;
import com.tornevo.carpino.rest.models.PhoneValidate;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public class SessionAPI extends CommonAPI implements SessionBI {

    /**
     * Fills the {path} URL segment of most endpoints; the auth/... endpoints do not use it.
     */
    private final String mFlavorPath;

    /**
     * Retrofit proxy for SessionWebService. It stays null until init runs, so every request method
     * depends on init having been called with the client first.
     */
    private SessionWebService service;

    /**
     * Log tag used by hasNewVersion.
     */
    private static String TAG = SessionAPI.class.getName();

    /**
     * url and blankAuthorization go to CommonAPI unchanged; flavorPath is kept for the {path}
     * segments.
     */
    public SessionAPI(String url, Observable<String> blankAuthorization, String flavorPath) {
        super(url, blankAuthorization, null);
        mFlavorPath = flavorPath;
    }

    @Override
    protected void init(Retrofit client) {
        // Builds the request implementations from the annotations on SessionWebService.
        service = client.create(SessionWebService.class);
    }

    @Override
    public Observable<Session> login(String userName, String password, String role,String appVersion) {
        // An identifier containing @ is treated as an email and sent as-is on the generate
        // overload without auth_type; anything else takes the phone branch. Credentials go in an
        // HTTP Basic header as Base64 of user:password, with NO_WRAP so no line break lands inside
        // the header value. retry sits before onErrorResumeNext, so retries see the raw failure
        // and resubscribe to the whole request.
        if (userName.contains("@"))
            return service.generate("Basic " + Base64.encodeToString((userName + ":" + password).getBytes(), Base64.NO_WRAP)
                    , DeviceInfo.Platform.ANDROID, role, appVersion)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                    .onErrorResumeNext(errorMapper());
        else {
            // Phone normalization: a leading 09 is replaced by +98, so 09121234567 becomes
            // +989121234567, and a leading 9 gets +98 prepended, so 9121234567 also becomes
            // +989121234567. The two checks cannot both match, since one needs a leading 0 and the
            // other a leading 9. Any other input, such as one already starting with +98, is sent
            // unchanged.
            String phone = userName;
            if (userName.startsWith("09")) {
                phone = "+98" + userName.substring(1);
            }
            if (userName.startsWith("9")) {
                phone = "+98" + userName;
            }
            // Same request as the email branch, but with auth_type PHONE on the overload that
            // carries that query parameter.
            return service.generate("Basic " + Base64.encodeToString((phone + ":" + password).getBytes(), Base64.NO_WRAP)
                    , DeviceInfo.Platform.ANDROID, role, appVersion, "PHONE")
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                    .onErrorResumeNext(errorMapper());
        }
    }
    @Override
    public Observable<Session> loginNew(String userName, String password, String role,String  appVersion) {
        // Uses the same phone normalization as login, but every identifier is treated as a phone,
        // even one containing @, and the request is a POST to auth/login.
        String phone = userName;
        if (userName.startsWith("09")) {
            phone = "+98" + userName.substring(1);
        }
        if (userName.startsWith("9")) {
            phone = "+98" + userName;
        }
        return service.loginNew("Basic " + Base64.encodeToString((phone + ":" + password).getBytes(), Base64.NO_WRAP)
                , DeviceInfo.Platform.ANDROID, role, appVersion, "PHONE")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper());
    }

    @Override
    public Observable<Void> getActivationCode(String username, String role, String appVersion) {
        String phone = username;
        if (username.startsWith("09")) {
            phone = "+98" + username.substring(1);
        }
        if (username.startsWith("9")) {
            phone = "+98" + username;
        }
        // Only the phone is encoded in the Basic header, with no colon and no password.
        return service.generateActivationCode("Basic " + Base64.encodeToString((phone).getBytes(), Base64.NO_WRAP)
                , DeviceInfo.Platform.ANDROID, role, appVersion, "PHONE")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper());
    }

    @Override
    public Observable<GcmValidation> checkGcmTokenValidation(String fcmToken) {
        // The flatMap issues one request for each value getAuthorization emits. This chain retries
        // but skips errorMapper, so failures reach the subscriber in whatever form the call raised
        // them.
        return getAuthorization()
                .flatMap(s -> service.checkGcmTokenValidation(mFlavorPath, s, fcmToken))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY));
    }

    @Override
    public Observable<Void> updateDeviceInfo(String userId, DeviceInfo deviceInfo) {
        Log.e("loginMarshMallo: ", "Step111+1");
        // The whole chain is handed to the base class's executeAndRecoverToken. subscribeOn sits
        // on the inner request, so the HTTP call runs on the io scheduler wherever
        // getAuthorization emits.
        return super.executeAndRecoverToken(
                getAuthorization()
                        .flatMap(authorization ->
                                service.updateDeviceInfo(mFlavorPath, userId, authorization, deviceInfo)
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                        )
                        .doOnNext(s -> {
                            Log.e("loginMarshMallo: ", "Step111");
                        })
                        .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(errorMapper())
        );
    }

    @Override
    public Observable<Session> facebookLogin(String id, String accessToken, String role, String appVersion) {
        // Sends no authorization header: the Facebook account id and access token travel as query
        // parameters, and the platform goes in the type parameter.
        return service.generateFacebook(id, accessToken, role, DeviceInfo.Platform.ANDROID, appVersion)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper());
    }

    @Override
    public Observable<UserProfile> getUserInfo(FacebookInfo facebookInfo) {
        // Sends the FacebookInfo as the POST body, without any authorization header.
        return service.getUserInfo(facebookInfo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper());
    }

    @Override
    public Observable<Void> recoverPassword(String identity) {
        // Unauthenticated; identity is sent as the phone query parameter under the flavor path.
        return service.recoverPassword(mFlavorPath, identity)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper());
    }

    @Override
    public Observable<Config> getConfig() {
        // Authorized GET of {path}/configuration, wrapped in executeAndRecoverToken with retry and
        // errorMapper inside the wrapper.
        return super.executeAndRecoverToken(
                getAuthorization()
                        .flatMap(authorization -> service.getConfig(mFlavorPath, authorization)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                        )
                        .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(errorMapper())
        );
    }

    @Override
    public Observable<Settings> settings(String id, Settings settings) {
        // The Settings object goes as the PUT body to {path}/{id}/preferences, and the Settings
        // the server returns is emitted.
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.settings(mFlavorPath, id, authorization, settings)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper()));
    }

    @Override
    public Observable<Void> changePassword(String id, String oldPassword, String newPassword) {
        // The old and new passwords travel as the form fields currentPassword and newPassword, not
        // as query parameters.
        return super.executeAndRecoverToken(getAuthorization()
                .flatMap(authorization -> service.changePassword(mFlavorPath, id, authorization, oldPassword, newPassword)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper()));
    }

    @Override
    public Observable<Void> verify(String phone, String email, boolean newUser) {
        // Authorized but not wrapped in executeAndRecoverToken; phone, email and newUser become
        // query parameters of a POST to {path}/validate.
        return getAuthorization()
                .flatMap(s -> service.verify(mFlavorPath, s, phone, email, newUser)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper());
    }

    @Override
    public Observable<Session> refreshToken(String refreshToken, String appVersion) {
        // Sends the current authorization together with the refresh token, with platform as the
        // literal string ANDROID rather than the DeviceInfo.Platform enum used elsewhere. It is
        // not wrapped in executeAndRecoverToken.
        return getAuthorization()
                .flatMap(authorization -> service.refresh(authorization, refreshToken, appVersion, "ANDROID")
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .doOnNext(session -> {
                            // the session carries tokens, so only the event is logged
                            Log.e("refreshTokenAPI: ", "session refreshed");
                        }))
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper());
    }

    @Override
    public Observable<Boolean> checkVersion(String role, String versionName) {
        // Each emitted item is mapped to true through applyToBoolean(true). The 406 check runs
        // after errorMapper so it sees the mapped NeksoException. Every other error is passed on
        // unchanged.
        return service.checkVersion(versionName, role)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .map(applyToBoolean(true))
                .onErrorResumeNext(exception -> {
                    // 406 means the app version is no longer accepted
                    if (exception instanceof NeksoException && ((NeksoException) exception).getCode() == 406)
                        return Observable.just(false);
                    else
                        return Observable.error(exception);
                });
    }

    @Override
    public Observable<Boolean> hasNewVersion(String role, String currentAppVersion) {
        // Hits the same auth/version/check endpoint as checkVersion, but with a Response wrapper,
        // so a non-2xx status arrives as a value to inspect rather than as an error. This chain
        // has no retry.
        return service.hasNewVersion(role, DeviceInfo.Platform.ANDROID, currentAppVersion)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(errorMapper())
                .flatMap(r -> {
                    final Observable<Boolean> returnObservable;
                    // Only status 200 yields true; another success code such as 204 yields false.
                    if (r.isSuccessful()) {
                        returnObservable = Observable.just(r.code() == 200);
                    } else {
                        // The exception type is chosen from the HTTP status. If the error body
                        // parses, its code and message replace the defaults.
                        NeksoException exception = NeksoException.create(r.code());
                        ErrorResponse error = CommonAPI.readError(r.errorBody().byteStream());
                        if (error != null) {
                            exception.setCode(error.getCode());
                            exception.setDetailMessage(error.getMessage());
                        }
                        if (exception instanceof UnauthorizedException) {
                            Log.e(TAG, "FUNCTION : hasNewVersion => ERROR => UnauthorizedException");
                            returnObservable = Observable.error(exception);
                        } else if (exception instanceof ServerUnavailableException || exception instanceof UnexpectedException) {
                            // Server-unavailable and unexpected failures count as no new version
                            // instead of failing the caller.
                            returnObservable = Observable.just(false);
                        } else {
                            returnObservable = Observable.error(exception);
                        }
                    }
                    return returnObservable;
                })
                .onErrorResumeNext(ex -> {
                    // Final catch: every error except UnauthorizedException becomes false. That
                    // includes the errors rethrown above and transport failures mapped by
                    // errorMapper, so unauthorized is the only error a subscriber can receive.
                    if (ex instanceof UnauthorizedException)
                        return Observable.error(ex);
                    else
                        return Observable.just(false);
                });
    }

    @Override
    public Observable<Config> validate(String id) {
        // GET {path}/{id}/validate returns a Config, wrapped in executeAndRecoverToken with retry
        // and errorMapper like getConfig.
        return super.executeAndRecoverToken(
                getAuthorization()
                        .flatMap(authorization -> service.validate(mFlavorPath, id, authorization)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                        )
                        .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(errorMapper())
        );
    }

    @Override
    public Observable<Boolean> isPhoneValide(String deviceId) {
        // Unauthenticated lookup by device id with no retry and no errorMapper, so transport
        // failures reach the subscriber as raised. The status_code inside the response body
        // decides the result: 200 emits the isValid flag from its data, and any other value emits
        // false.
        return service.isMobileValidate(mFlavorPath, deviceId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(phoneValidate -> {
                    if (phoneValidate.getStatus_code() == 200)
                        return Observable.just(phoneValidate.getData().getIsValid());
                    else
                        return Observable.just(false);
                });
    }

    /**
     * Retrofit endpoint declarations. Header and Query arguments are added on each call, and Path
     * arguments fill the braces in the URL.
     */
    private interface SessionWebService {

        /**
         * Overload without auth_type, used only by the email branch of login.
         */
        @GET("auth/token")
        Observable<Session> generate(@Header("Authorization") String authorization,
                                     @Query("platform") DeviceInfo.Platform platform,
                                     @Query("role") String role,
                                     @Query("app_version") String appVersion);

        /**
         * Overload with auth_type, used by the phone branch of login.
         */
        @GET("auth/token")
        Observable<Session> generate(@Header("Authorization") String authorization,
                                     @Query("platform") DeviceInfo.Platform platform,
                                     @Query("role") String role,
                                     @Query("app_version") String appVersion,
                                     @Query("auth_type") String authType);

        /**
         * Called by getActivationCode with a Basic header that holds only the encoded phone.
         */
        @GET("auth/activate")
        Observable<Void> generateActivationCode(@Header("Authorization") String authorization,
                                                @Query("platform") DeviceInfo.Platform platform,
                                                @Query("role") String role,
                                                @Query("app_version") String appVersion,
                                                @Query("auth_type") String authType);

        /**
         * Same parameters as the auth_type overload of generate, but sent as a POST to auth/login.
         */
        @POST("auth/login")
        Observable<Session> loginNew(@Header("Authorization") String authorization,
                                     @Query("platform") DeviceInfo.Platform platform,
                                     @Query("role") String role,
                                     @Query("app_version") String appVersion,
                                     @Query("auth_type") String authType);

        /**
         * Takes no authorization header; the device id is a path segment.
         */
        @GET("{path}/deviceValidation/{deviceId}")
        Observable<PhoneValidate> isMobileValidate(@Path("path") String path,
                                                   @Path("deviceId") String deviceId);

        @GET("auth/facebook")
        Observable<Session> generateFacebook(@Query("account_id") String accountId,
                                             @Query("access_token") String accessToken,
                                             @Query("role") String role,
                                             @Query("type") DeviceInfo.Platform type,
                                             @Query("app_version") String appVersion);

        /**
         * Called by getUserInfo with no authorization header.
         */
        @POST("auth/facebook/info")
        Observable<UserProfile> getUserInfo(@Body FacebookInfo facebookInfo);

        @GET("{path}/configuration")
        Observable<Config> getConfig(@Path("path") String path,
                                     @Header("Authorization") String authorization);

        /**
         * Declared as plain Observable of Void, so a non-2xx status surfaces as an error;
         * checkVersion relies on this for its 406 case.
         */
        @GET("auth/version/check")
        Observable<Void> checkVersion(@Query("app_version") String appVersion, @Query("role") String role);

        /**
         * The identity passed to recoverPassword is sent as the phone query parameter.
         */
        @GET("{path}/password/reset")
        Observable<Void> recoverPassword(@Path("path") String path, @Query("phone") String phone);

        /**
         * FormUrlEncoded is required for the Field parameters to be sent as a form body.
         */
        @PUT("{path}/{id}/password")
        @FormUrlEncoded
        Observable<Void> changePassword(@Path("path") String path,
                                        @Path("id") String id,
                                        @Header("Authorization") String authorization,
                                        @Field("currentPassword") String currentPassword,
                                        @Field("newPassword") String newPassword);

        /**
         * Takes newUser as a boolean query parameter.
         */
        @POST("{path}/validate")
        Observable<Void> verify(@Path("path") String path,
                                @Header("Authorization") String authorization,
                                @Query("phone") String phone,
                                @Query("email") String email,
                                @Query("new_user") boolean newUser);

        /**
         * platform is a String here, unlike the enum parameters elsewhere.
         */
        @GET("auth/refresh")
        Observable<Session> refresh(@Header("Authorization") String authorization,
                                    @Query("refresh_token") String refreshToken,
                                    @Query("app_version") String appVersion,
                                    @Query("platform") String platform);

        /**
         * The DeviceInfo object is sent as the PUT body.
         */
        @PUT("{path}/{id}/device")
        Observable<Void> updateDeviceInfo(@Path("path") String path,
                                          @Path("id") String id,
                                          @Header("Authorization") String authorization,
                                          @Body DeviceInfo deviceInfo);

        /**
         * Returns the Settings that the server sends back.
         */
        @PUT("{path}/{id}/preferences")
        Observable<Settings> settings(@Path("path") String path,
                                      @Path("id") String id,
                                      @Header("Authorization") String authorization,
                                      @Body Settings settings);

        /**
         * Same URL as checkVersion; the Response type lets hasNewVersion read the status code and
         * error body itself.
         */
        @GET("auth/version/check")
        Observable<Response<Void>> hasNewVersion(@Query("role") String role,
                                                 @Query("platform") DeviceInfo.Platform platform,
                                                 @Query("app_version") String appVersion);

        /**
         * Answers with a Config, like the configuration endpoint.
         */
        @GET("{path}/{id}/validate")
        Observable<Config> validate(@Path("path") String path,
                                    @Path("id") String id,
                                    @Header("Authorization") String authorization);

        /**
         * The FCM token is placed in the URL path, after the authorization header.
         */
        @GET("{path}/isValidLogin/{gcmToken}")
        Observable<GcmValidation> checkGcmTokenValidation(@Path("path") String path,
                                                          @Header("Authorization") String authorization,
                                                          @Path("gcmToken") String fcmToken);
    }


}
