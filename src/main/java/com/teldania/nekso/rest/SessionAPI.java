/*
 * Implements the session operations over HTTP: each public method builds a call from the private
 * SessionWebService interface, subscribes and unsubscribes it on the io scheduler, and applies the
 * inherited retry policy and error mapper. Calls that need an authorization value take it from the
 * Observable given to the constructor and flatMap it into the request. All of those except verify
 * and refreshToken are also wrapped in executeAndRecoverToken. Endpoints with a {path} prefix
 * receive mFlavorPath as that segment, and the service field is only filled by init, so init must
 * have run before any public method is used.
 */
package com.teldania.nekso.rest;

import android.util.Base64;

import com.teldania.nekso.business.SessionBI;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.ServerUnavailableException;
import com.teldania.nekso.exceptions.UnexpectedException;
import com.teldania.nekso.models.Config;
import com.teldania.nekso.models.DeviceInfo;
import com.teldania.nekso.models.ErrorResponse;
import com.teldania.nekso.models.FacebookInfo;
import com.teldania.nekso.models.Session;
import com.teldania.nekso.models.Settings;
import com.teldania.nekso.models.UserProfile;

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
     * Retrofit-generated client; assigned only in init and dereferenced by every public method, so
     * a call before init fails with a NullPointerException.
     */
    private SessionWebService service;
    /**
     * Substituted into the {path} segment of the flavor-scoped endpoints (validate, device,
     * password, configuration, preferences, verify).
     */
    private final String mFlavorPath;

    /**
     * The authorization Observable goes to the superclass and is read back through
     * getAuthorization by the authenticated calls below.
     */
    public SessionAPI(String domain, Observable<String> authorization, String flavorPath) {
        super(domain, authorization, null);
        mFlavorPath = flavorPath;
    }

    @Override
    protected void init(Retrofit adapter) {
        // Retrofit turns the annotated interface methods into HTTP calls against the given
        // adapter.
        service = adapter.create(SessionWebService.class);
    }

    @Override
    public Observable<Session> login(String usernameOrPhone, String password, String role, String appVersion) {
        Observable<Session> response;
        // An identifier containing "@" is sent as given, through the four-argument generate, so no
        // auth_type query parameter is added; anything else is sent as a phone with
        // auth_type=PHONE.
        if (usernameOrPhone.contains("@"))
            response = service.generate("Basic " + Base64.encodeToString(
                (usernameOrPhone + ":" + password).getBytes(), Base64.NO_WRAP), //password auth
                DeviceInfo.Platform.ANDROID,
                role, appVersion)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn (Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext (super.errorMapper());
        else {
            // Normalize local phone numbers to the +98 international form
            String usernameOrPhone2 = usernameOrPhone;
            // Both checks test the original string, not the rewritten one, and a value cannot
            // match both, so at most one rewrite happens: "09121234567" drops its leading 0 and
            // becomes "+989121234567".
            if (usernameOrPhone.startsWith("09"))
                usernameOrPhone2 = "+98" + usernameOrPhone.substring (1);
            // "9121234567" gains the prefix directly and also becomes "+989121234567"; values such
            // as "+98912…" or "0212…" are sent unchanged.
            if (usernameOrPhone.startsWith("9"))
                usernameOrPhone2 = "+98" + usernameOrPhone;

            // The credentials become a Basic header: "user:password" encoded with NO_WRAP so the
            // Base64 text has no line breaks that would corrupt the header value.
            response = service.generate( "Basic " + Base64.encodeToString(
                    (usernameOrPhone2 + ":" + password).getBytes(), Base64.NO_WRAP), //password auth
                    DeviceInfo.Platform.ANDROID,
                    role, appVersion, "PHONE")
                     .subscribeOn(Schedulers.io())
                     .unsubscribeOn (Schedulers.io())
                     .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                     .onErrorResumeNext (super.errorMapper());
        }
        return response;
    }

    @Override
    public Observable<Session> facebookLogin(String facebookId, String facebookToken, String role, String appVersion) {
        // Facebook login needs no prior authorization; note the platform goes into the "type"
        // query parameter here, not "platform".
        return service.generateFacebook(
            facebookId, facebookToken,
            role,
                DeviceInfo.Platform.ANDROID, appVersion)
            .subscribeOn(Schedulers.io())
                .unsubscribeOn (Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }

    @Override
    public Observable<UserProfile> getUserInfo(FacebookInfo facebookInfo) {
        // Posts the FacebookInfo as the JSON body and returns the resulting profile without any
        // authorization header.
        return service.getUserInfo(facebookInfo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn (Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }

    @Override
    public Observable<Void> recoverPassword(String email) {
        // Password recovery is unauthenticated and only scoped by the flavor path and the email
        // query parameter.
        return service.recoverPassword(mFlavorPath, email)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn (Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }

    @Override
    public Observable<Void> updateDeviceInfo(String id, DeviceInfo deviceInfo) {
        // retry sits after flatMap, so a retry resubscribes to getAuthorization as well and each
        // attempt fetches a fresh authorization value before repeating the PUT.
        return super.executeAndRecoverToken
        (
            this.getAuthorization()
                .flatMap
                    (
                        authorization -> service.updateDeviceInfo(mFlavorPath, id, authorization, deviceInfo)
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn (Schedulers.io())
                    )
                .retry (super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
        );
    }

    @Override
    public Observable<Config> getConfig() {
        // Same pattern as updateDeviceInfo: authorization first, then the request, with retry and
        // error mapping applied to the combined chain before token recovery wraps it.
        return super.executeAndRecoverToken(
        this.getAuthorization()
                .flatMap(authorization -> service.getConfig(mFlavorPath, authorization)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn (Schedulers.io())
                        )
                .retry (super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper()));
    }

    @Override
    public Observable<Settings> settings(String id, Settings settings) {
        // Sends the Settings object as the PUT body and emits the server's version of the
        // settings.
        return super.executeAndRecoverToken(
                this.getAuthorization()
                        .flatMap(authorization -> service.settings(mFlavorPath, id, authorization, settings)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn (Schedulers.io())
                        )
                        .retry (super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper()));
    }

    @Override
    public Observable<Void> changePassword(String id, String currentPassword, String newPassword) {
        // The two passwords travel as form fields in the request body, not in the URL, because the
        // endpoint is declared form-encoded.
        return super.executeAndRecoverToken(
                this.getAuthorization()
                        .flatMap(authorization -> service.changePassword(mFlavorPath, id, authorization, currentPassword, newPassword)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn (Schedulers.io())
                        )
                        .retry (super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper()));
    }

    @Override
    public Observable<Void> verify(String phone, String email, boolean newUser) {
        // Uses the authorization value but, unlike the flavor calls above, is not passed through
        // executeAndRecoverToken.
        return this.getAuthorization()
                .flatMap (authorization -> service.verify(mFlavorPath, authorization, phone, email, newUser)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }

    @Override
    public Observable<Session> refreshToken(String refreshToken, String appVersion) {
        // Also outside executeAndRecoverToken; the refresh token itself is sent as a query
        // parameter alongside the current authorization header.
        return this.getAuthorization()
                .flatMap (authorization -> service.refresh(authorization, refreshToken, appVersion)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()))
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper());
    }

    @Override
    public Observable<Boolean> checkVersion(String role, String appVersion) {
        // After the usual error mapping, success goes through applyToBoolean(true); a mapped
        // NeksoException with code 406 becomes false, and any other error is re-emitted unchanged.
        return
            service.checkVersion(appVersion, role)
                   .subscribeOn(Schedulers.io())
                   .unsubscribeOn(Schedulers.io())
                   .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                   .onErrorResumeNext(super.errorMapper())
                   .map(super.applyToBoolean(true))
                   .onErrorResumeNext(ex -> ex instanceof NeksoException && ((NeksoException) ex).getCode() == 406 ? Observable.just(false) : Observable.error(ex));
    }

    @Override
    public Observable<Boolean> hasNewVersion(String role, String version) {
        // Requests Response<Void>, so non-2xx statuses arrive as values to inspect rather than as
        // errors, and no retry is applied here.
        return service.hasNewVersion(role, DeviceInfo.Platform.ANDROID, version)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(super.errorMapper())
                .flatMap(response -> {
                    Observable<Boolean> result;
                    // isSuccessful covers every 2xx status, but only 200 yields true: a 204 reply,
                    // for example, emits false.
                    if (response.isSuccessful()) {
                        result = Observable.just(response.code() == 200);
                    } else {
                        // The exception type comes from the HTTP status, and its code and message
                        // are then replaced by the server's error body when readError can parse
                        // one.
                        NeksoException errorOccurred = NeksoException.create(response.code());
                        ErrorResponse errorResponse = CommonAPI.readError(response.errorBody().byteStream());
                        if (errorResponse != null) {
                            errorOccurred.setCode(errorResponse.getCode());
                            errorOccurred.setDetailMessage(errorResponse.getMessage());
                        }
                        // Server-unavailable and unexpected failures count as "no new version"
                        // rather than as errors.
                        result = errorOccurred instanceof ServerUnavailableException || errorOccurred instanceof UnexpectedException ?
                                Observable.just(false) : Observable.error(errorOccurred);
                    }
                    // The trailing onErrorResumeNext turns any error still emitted, from the
                    // request or from this block, into false, so subscribers only ever see true or
                    // false.
                    return result;
                })
                .onErrorResumeNext(ex-> Observable.just(false));
    }

    @Override
    public Observable<Config> validate(String id) {
        // Emits a Config for the given user id on success, wrapped in token recovery like the
        // other flavor-scoped calls.
        return super.executeAndRecoverToken(
                this.getAuthorization()
                        .flatMap(authorization -> service.validate(mFlavorPath, id, authorization)
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn (Schedulers.io())
                                )
                        .retry (super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                        .onErrorResumeNext(super.errorMapper()));
    }

    /**
     * Declares the HTTP endpoints; Retrofit reads these annotations to build requests, so paths
     * and parameter names here must match the server exactly.
     */
    private interface SessionWebService {

        /**
         * Email login: credentials go only in the Authorization header, with platform, role and
         * version as query parameters.
         */
        @GET ("auth/token") Observable<Session> generate(
                @Header("Authorization") String authorization,
                @Query("platform") DeviceInfo.Platform type,
                @Query("role") String clientType,
                @Query("app_version") String version);

        /**
         * Same endpoint as the overload above plus an auth_type query parameter, used for phone
         * logins.
         */
        @GET ("auth/token") Observable<Session> generate(
                @Header("Authorization") String authorization,
                @Query("platform") DeviceInfo.Platform type,
                @Query("role") String clientType,
                @Query("app_version") String version,
                @Query("auth_type") String authType);

        /**
         * Declared with a Void body, so callers only learn success or failure, not any payload.
         */
        @GET ("auth/version/check")
        Observable<Void> checkVersion(
                @Query("app_version") String version,
                @Query("role") String clientType);

        @GET ("auth/refresh")
        Observable<Session> refresh(
                @Header("Authorization") String authorization,
                @Query("refresh_token") String refreshToken,
                @Query("app_version") String version);

        @GET ("auth/facebook")
        Observable<Session> generateFacebook (
                @Query("account_id") String accountId,
                @Query("access_token") String token,
                @Query("role") String clientType,
                @Query("type") DeviceInfo.Platform type,
                @Query("app_version") String version);

        @POST ("auth/facebook/info")
        Observable<UserProfile> getUserInfo (@Body FacebookInfo facebookInfo);

        /**
         * Retrofit substitutes and URL-encodes both path placeholders, so the flavor and user id
         * must be single segments.
         */
        @GET ("{path}/{id}/validate")
        Observable<Config> validate(
                @Path("path") String flavor,
                @Path("id") String userId,
                @Header("Authorization") String authorization);

        /**
         * The DeviceInfo is serialized as the request body by the adapter's converter.
         */
        @PUT ("{path}/{id}/device")
        Observable<Void> updateDeviceInfo(
                @Path ("path") String path,
                @Path("id") String id,
                @Header("Authorization") String authorization,
                @Body DeviceInfo deviceInfo);

        /**
         * Unlike most flavor endpoints, this one sends no Authorization header.
         */
        @GET ("{path}/password/reset")
        Observable<Void> recoverPassword (
                @Path ("path") String flavor,
                @Query("email") String email);

        @GET ("{path}/configuration")
        Observable<Config> getConfig(
                @Path ("path") String flavor,
                @Header("Authorization") String authorization);

        @PUT ("{path}/{id}/preferences")
        Observable<Settings> settings(@Path ("path") String flavor,
                                      @Path("id") String id,
                                      @Header("Authorization") String authorization,
                                      @Body Settings settings);

        @FormUrlEncoded
        @PUT ("{path}/{id}/password")
        Observable<Void> changePassword (@Path("path") String flavor,
                                         @Path("id") String id,
                                         @Header("Authorization") String authorization,
                                         @Field("currentPassword") String currentPassword,
                                         @Field("newPassword") String newPassword);

        /**
         * The new_user flag is sent as the text true or false in the query string.
         */
        @POST ("{path}/validate")
        Observable<Void> verify(
                @Path("path") String flavor,
                @Header("Authorization") String authorization,
                @Query("phone") String phone,
                @Query("email") String email,
                @Query("new_user") boolean newUser);

        /**
         * Shares the version-check path with checkVersion but sends the platform too and returns
         * the raw Response, so the caller can read the status code and error body.
         */
        @GET
        ("auth/version/check")
        Observable<Response<Void>> hasNewVersion(
                @Query("role") String clientType,
                @Query("platform") DeviceInfo.Platform type,
                @Query("app_version") String version);
    }
}
